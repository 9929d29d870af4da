package com.valtarex.lib.util;

import java.util.Base64;

public class StringUtilities
{
    /**
     * @return the standard Base64 text of the bytes, in one line
     */
    public static String encodeAsBase64(byte[] bytes)
    {
        // Padded with '=': for example 4 bytes give 8 characters, the last two '='.
        return Base64.getEncoder().encodeToString(bytes);
    }
}
