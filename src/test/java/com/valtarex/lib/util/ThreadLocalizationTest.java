/*
 * Checks that with the thread's locale set to French, getBundle takes shared from the French
 * bundle before the base one and falls back to the base for onlybase. It also checks that getKeys
 * lists keys from both bundles.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

class ThreadLocalizationTest
{
    @Test
    void bundleChainsTheLanguageBeforeTheBase()
    {
        ThreadLocalization.setLocale(Locale.FRENCH);
        try
        {
            assertEquals(Locale.FRENCH, ThreadLocalization.getLocale());
            ResourceBundle bundle = ThreadLocalization.getBundle("tlbundle");
            assertEquals("french", bundle.getString("shared"));
            assertEquals("from base", bundle.getString("onlybase"));
            List keys = Collections.list(bundle.getKeys());
            assertTrue(keys.contains("shared") && keys.contains("onlybase"), keys.toString());
        }
        finally
        {
            // Reset to null in finally so the French locale does not carry over into other tests
            // run on this thread.
            ThreadLocalization.setLocale(null);
        }
    }
}
