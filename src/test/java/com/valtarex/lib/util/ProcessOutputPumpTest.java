/*
 * Runs a shell that writes one line each to stdout and stderr. The test then checks that the pump
 * keeps running after the output is drained, stops when interrupted, calls cleanup, and leaves
 * both streams at end of file.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ProcessOutputPumpTest
{
    /**
     * volatile because cleanup runs on the pump thread while the test thread reads the flag.
     */
    private volatile boolean cleanedUp;

    @Test
    void drainsTheOutputUntilInterrupted() throws Exception
    {
        Process process = new ProcessBuilder("sh", "-c", "echo out; echo err >&2").start();
        ProcessOutputPump pump = new ProcessOutputPump(process, true)
        {
            protected void cleanup()
            {
                super.cleanup();
                cleanedUp = true;
            }
        };
        pump.start();
        process.waitFor();
        // Waits up to 200 rounds of 10 ms for both streams to report nothing left to read.
        for (int i = 0; i < 200 && (pump.stdout.available() + pump.stderr.available()) > 0; i++)
        {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        assertTrue(pump.isAlive());
        pump.interrupt();
        pump.join(2000);

        assertFalse(pump.isAlive());
        assertTrue(cleanedUp);
        assertEquals(-1, pump.stdout.read());
        assertEquals(-1, pump.stderr.read());
    }
}
