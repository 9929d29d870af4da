/*
 * Checks that fixNonResizableDlg keeps a non-resizable dialog non-resizable while giving it a real
 * size, shown by it being displayable with a positive width.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class PatchTest
{
    @Test
    void packsTheDialogAndKeepsItFixed()
    {
        JDialog dialog = new JDialog();
        dialog.getContentPane().add(new JLabel("text"));
        dialog.setResizable(false);
        new Patch().fixNonResizableDlg(dialog);
        assertFalse(dialog.isResizable());
        assertTrue(dialog.isDisplayable() && dialog.getWidth() > 0);
        // Releases the window that packing made displayable, so it does not outlive the test.
        dialog.dispose();
    }
}
