/*
 * Checks that the trace settings dialog closes on both its Cancel and OK buttons, and that OK
 * leaves the assert fail-fast flag off.
 */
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
        // pack makes the dialog displayable without showing it, so closing can be seen as
        // isDisplayable turning false.
        dialog.pack();
        assertTrue(dialog.isDisplayable());
        dialog.jButtonCancel.doClick();
        assertFalse(dialog.isDisplayable());
    }

    @Test
    void saveLeavesTheAssertFlagAlone()
    {
        JDialogTraceSettings dialog = new JDialogTraceSettings(null, "trace", false);
        dialog.jComboBoxFilter.addItem("filter");
        boolean logging = Trace.loggingEnabled;
        // Logging is switched on for the save and restored in finally, because the flag is static
        // and shared with other tests.
        Trace.loggingEnabled = true;
        try
        {
            dialog.jButtonOK.doClick();
            assertFalse(dialog.isDisplayable());
            assertFalse(Assert.failFast);
        }
        finally
        {
            Trace.loggingEnabled = logging;
            // Reset unconditionally so a failing save cannot leak the flag into later tests.
            Assert.failFast = false;
        }
    }
}
