package com.valtarex.lib.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The bundle ResourceManager falls back on when no bundle of the base name is found:
 * it holds no keys and reports the locale that was asked for.
 */
class FallbackResourceBundle extends ResourceBundle
{
    private final Locale locale;

    FallbackResourceBundle(ResourceManager manager, String baseName, Locale locale)
    {
        this.locale = locale;
    }

    public Locale getLocale()
    {
        return locale;
    }

    /**
     * With no parent, a null here makes ResourceBundle.getObject throw MissingResourceException
     * for every key, so the caller decides what a missing key shows.
     */
    protected Object handleGetObject(String key)
    {
        return null;
    }

    public Enumeration getKeys()
    {
        return Collections.emptyEnumeration();
    }
}
