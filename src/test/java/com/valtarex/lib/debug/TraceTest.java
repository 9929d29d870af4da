/*
 * Exercises the tracing package: the logging entry points must run without throwing, and the
 * traced byte and character streams must forward every write, including offset slices, to the
 * wrapped stream and pass close on, rethrowing its failure.
 */
package com.valtarex.lib.debug;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class TraceTest
{
    @Test
    void loggingCallsRunWithoutError()
    {
        assertDoesNotThrow(() -> {
            // Logging starts with an empty Properties object, so no settings are supplied.
            Trace.startLogging(new Properties());
            Trace.logInfo("context", "info");
            Trace.logFine("context", "fine");
            Trace.logError("context", "error", new Exception());
            // A false assertion sits inside assertDoesNotThrow, so it must report without
            // throwing.
            Assert.assertion(false, "failed");
            Trace.stopLogging();
        });
    }

    @Test
    void streamsPassEverythingOnAndClose() throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TraceOutputStream stream = new TraceOutputStream("bytes", null, bytes);
        stream.write('a');
        stream.write(new byte[] { 'b', 'c' });
        // Offset 1 and length 2 of x, d, e, y write only d and e, giving abcde in total.
        stream.write(new byte[] { 'x', 'd', 'e', 'y' }, 1, 2);
        stream.close();
        assertArrayEquals("abcde".getBytes(), bytes.toByteArray());

        StringWriter chars = new StringWriter();
        TraceWriter writer = new TraceWriter("chars", null, chars);
        writer.write('a');
        writer.write(new char[] { 'b', 'c' });
        // The String overload with offset 1 and length 2 writes de; the next write of fg completes
        // abcdefg.
        writer.write("xdey", 1, 2);
        writer.write("fg");
        writer.close();
        assertEquals("abcdefg", chars.toString());
    }

    @Test
    void closeIsPassedOnAndItsFailureThrown()
    {
        // An anonymous writer whose close always throws, showing that TraceWriter passes the
        // exception on instead of swallowing it.
        Writer failing = new StringWriter()
        {
            public void close() throws IOException
            {
                throw new IOException("closed");
            }
        };
        assertThrows(IOException.class, () -> new TraceWriter("chars", null, failing).close());
    }
}
