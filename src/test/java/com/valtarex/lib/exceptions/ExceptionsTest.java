/*
 * Checks that both file exceptions keep the very File and cause objects they were built with and
 * take their message from the cause.
 */
package com.valtarex.lib.exceptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class ExceptionsTest
{
    @Test
    void fileExceptionsKeepTheFileAndTheCause()
    {
        File file = new File("missing.txt");
        // No separate message is given, so getMessage must return the cause's text, cannot open.
        IOException cause = new IOException("cannot open");

        ExceptionFileNotFound notFound = new ExceptionFileNotFound(file, cause);
        assertSame(file, notFound.getFile());
        assertSame(cause, notFound.getCause());
        assertEquals("cannot open", notFound.getMessage());

        ExceptionFileNotReadable notReadable = new ExceptionFileNotReadable(file, cause);
        assertSame(file, notReadable.getFile());
        assertSame(cause, notReadable.getCause());
        assertEquals("cannot open", notReadable.getMessage());
    }
}
