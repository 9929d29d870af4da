/*
 * Checks Win32Library in two settings. In this JVM the library must load, the default browser must
 * equal the BROWSER variable and folder paths must lie under HOME. A child JVM started with an
 * empty library path runs main, where a folder lookup must fail with ExceptionRequestFailed.
 */
package com.valtarex.lib.win32;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Win32LibraryTest
{
    @TempDir
    Path noLibrary;

    @Test
    void answersThroughTheStandIn() throws Exception
    {
        assertTrue(Win32Library.isWin32LibLoaded());
        Win32Library library = new Win32Library();
        assertEquals(System.getenv("BROWSER"), library.getDefaultBrowser());
        assertTrue(library.getSpecialFolderPath(5).startsWith(System.getenv("HOME")));
    }

    @Test
    void folderPathWithoutTheLibraryFailsAsARequest() throws Exception
    {
        // The child JVM gets the same class path but a library path set to an empty temporary
        // directory; stderr is merged into stdout so the captured output explains any failure.
        Process java = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-Djava.library.path=" + noLibrary, "-cp", System.getProperty("java.class.path"),
            Win32LibraryTest.class.getName()).redirectErrorStream(true).start();
        String output = new String(java.getInputStream().readAllBytes());
        // Exit code 0 means main caught ExceptionRequestFailed; otherwise the output is shown in
        // the failure message.
        assertEquals(0, java.waitFor(), output);
    }

    /** Runs in a JVM that finds no library: exits 0 when the call fails as a request. */
    public static void main(String[] args)
    {
        try
        {
            new Win32Library().getSpecialFolderPath(5);
        }
        catch (ExceptionRequestFailed expected)
        {
            System.exit(0);
        }
        // Reached only when the lookup returned normally, which counts as a failure.
        System.exit(1);
    }
}
