package com.valtarex.lib.win32;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class Win32LibraryTest
{
    @Test
    void answersThroughTheStandIn() throws Exception
    {
        assertTrue(Win32Library.isWin32LibLoaded());
        Win32Library library = new Win32Library();
        assertEquals(System.getenv("BROWSER"), library.getDefaultBrowser());
        assertTrue(library.getSpecialFolderPath(5).startsWith(System.getenv("HOME")));
    }
}
