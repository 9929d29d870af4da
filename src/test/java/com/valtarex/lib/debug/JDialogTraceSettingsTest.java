package com.valtarex.lib.debug;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class JDialogTraceSettingsTest
{
    @Test
    void cancelClosesTheDialog()
    {
        JDialogTraceSettings dialog = new JDialogTraceSettings(null, "trace", false);
        dialog.pack();
        assertTrue(dialog.isDisplayable());
        dialog.jButtonCancel.doClick();
        assertFalse(dialog.isDisplayable());
    }
}
