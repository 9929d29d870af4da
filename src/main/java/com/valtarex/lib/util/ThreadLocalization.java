/*
 * Keeps locale and time zone settings for each thread and builds locale-aware bundles from them. A
 * thread holds one ThreadLocalization in a ThreadLocal. The setters create it lazily, and it is
 * removed again once both locales and time zone are back to the defaults. The getters fall back to
 * the JVM defaults when the thread has none. getBundle passes the thread's locales to a
 * CandidateResourceBundle, which calls findBundle to load each candidate. Load results, null
 * included, are stored in a static map of per-class-loader maps, guarded by synchronized blocks.
 */
package com.valtarex.lib.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class ThreadLocalization {

    /**
     * Per-thread state; no value means the thread uses the JVM defaults.
     */
    private static final ThreadLocal current;
    private Locale[] locales;
    private TimeZone timeZone;
    /**
     * Maps each class loader to its own map from name to loaded bundle.
     */
    private static Map bundleCache;
    private static final String resourceSuffix;

    static {
        // Appended to the slash-separated path when a bundle is loaded as a properties resource.
        resourceSuffix = xorDecode(toXorChars(""));
        current = new ThreadLocal();
        bundleCache = new HashMap();
    }

    private ThreadLocalization() {
        locales = null;
        timeZone = null;
    }

    public static void setLocale(Locale locale)
    {
        Locale[] tmpLocales = null;
        // A null locale becomes a null array, which applyLocales treats as a reset to the default.
        if (locale == null)
        {
            tmpLocales = null;
        }
        else
        {
            // create local array containing the passed in locale
            tmpLocales = new Locale[1];
            tmpLocales[0] = locale;
        }

        setLocales(tmpLocales);
    }

    public static void setLocales(Locale newLocales[])
    {
        ThreadLocalization user = (ThreadLocalization) current.get();

        if (user == null)
        {
            // Thread is not already globalized, but it
            // should be now that we're setting locales.
            // We're lazy with the globalization process; we
            // only set an object on the thread if the
            // application cares.
            user = new ThreadLocalization();
            current.set(user);
        }

        // applyLocales may remove this object from the thread again if the new locales count as
        // the default.
        user.applyLocales(newLocales);
    }

    public static void setTimeZone(TimeZone timezone)
    {
        ThreadLocalization threadUser = (ThreadLocalization) current.get();

        if (threadUser == null)
        {
            // Thread is not already globalized, but it
            // should be now that we're setting a time zone.
            // We're lazy with the globalization process; we
            // only set an object on the thread if the
            // application cares.
            threadUser = new ThreadLocalization();
            current.set(threadUser);
        }

        // applyTimeZone may remove this object from the thread again if the zone counts as the
        // default.
        threadUser.applyTimeZone(timezone);
    }

    public static Locale getLocale()
    {
        ThreadLocalization threadUser = (ThreadLocalization) current.get();

        if (threadUser == null)
        {
            return Locale.getDefault();
        }
        // applyLocales stores only non-empty arrays, so index 0 exists.
        return threadUser.currentLocales()[0];
    }

    public static Locale[] getLocales()
    {
        ThreadLocalization threadUser = (ThreadLocalization) current.get();

        if (threadUser == null)
        {
            // A new array is built on each call, so the caller holds no shared default array.
            Locale tmpLocales[] = new Locale[1];
            tmpLocales[0] = Locale.getDefault();
            return tmpLocales;
        }
        return threadUser.currentLocales();
    }

    public static TimeZone getTimeZone()
    {
        ThreadLocalization threadUser = (ThreadLocalization) current.get();

        if (threadUser == null)
        {
            return TimeZone.getDefault();
        }
        return threadUser.currentTimeZone();
    }

    public static ResourceBundle getBundle(String s)
    {
        return getBundle(s, Thread.currentThread().getContextClassLoader());
    }

    public static ResourceBundle getBundle(String rootBundleName, ClassLoader loader)
    {
        // Candidate names are computed in the constructor, so a later setLocales on this thread
        // does not change the returned bundle.
        return new CandidateResourceBundle(rootBundleName, getLocales(), loader);
    }

    private TimeZone currentTimeZone()
    {
        if (timeZone != null)
        {
            return timeZone;
        }
        return TimeZone.getDefault();
    }

    private Locale[] currentLocales()
    {
        if (locales != null)
        {
            return locales;
        }
        Locale tmpLocales[] = new Locale[1];
        tmpLocales[0] = Locale.getDefault();
        return tmpLocales;
    }

    private void applyTimeZone(TimeZone timezone)
    {
        // A null zone, or one equal to the default, clears the override; if locales are also
        // unset, the thread's entry is dropped and the getters return the JVM defaults.
        if (timezone == null || timezone.equals(TimeZone.getDefault()))
        {
            timeZone = null;
            // Only reached through the static setters on the object taken from current, so this
            // clears the calling thread's own entry.
            if (locales == null) current.set(null);
            return;
        }
        timeZone = timezone;
    }

    private void applyLocales(Locale newLocales[])
    {
        // For example, a single-element array holding Locale.getDefault() counts as a reset, but
        // two locales with the default first are kept.
        if (newLocales == null || newLocales.length == 0 || (newLocales.length == 1 &&
            newLocales[0].equals(Locale.getDefault())))
        {
            locales = null;
            if (timeZone == null) current.set(null);
            return;
        }
        // The array is stored as given, not copied, so later changes the caller makes to it show
        // up here.
        locales = newLocales;
    }

    // Bundles are cached per class loader; a bundle class is tried first, then a properties resource.
    private static ResourceBundle loadBundle(String s, ClassLoader classloader)
    {
        Map map;
        // The outer lock is held only to find or create the per-loader map; loading happens
        // outside any lock, so two threads may load the same name and the later put wins.
        synchronized(bundleCache)
        {
            map = (Map)bundleCache.get(classloader);

            if (map == null)
            {
                map = new HashMap();
                bundleCache.put(classloader, map);
            }
        }

        synchronized(map)
        {
            // containsKey rather than get, so a stored entry is returned even when its value is
            // null.
            if (map.containsKey(s))
            {
                return (ResourceBundle)map.get(s);
            }
        }

        ResourceBundle resourceBundle = null;

        if (resourceBundle == null)
        {
            try
            {
                // First tries the name as a class whose no-argument constructor yields the bundle;
                // any failure, a wrong type included, falls through to the resource lookup.
                Class<?> bundleClass = classloader.loadClass(s);
                resourceBundle = (ResourceBundle)bundleClass.newInstance();
            }
            catch (Exception exception) { }
        }

        if (resourceBundle == null)
        {
            // For example, a.b.Msgs becomes a/b/Msgs followed by resourceSuffix; s keeps this
            // rewritten value from here on.
            s = s.replace('.', '/') + resourceSuffix;
            InputStream inputstream = null;

            try
            {
                inputstream = classloader.getResourceAsStream(s);

                if (inputstream == null)
                {
                    inputstream = classloader.getResourceAsStream("" + s);
                }

                if (inputstream != null)
                {
                    resourceBundle = new PropertyResourceBundle(inputstream);
                }
            }
            catch (IOException ioexception) { }
            finally
            {
                try
                {
                    inputstream.close();
                }
                catch (Exception exception)
                {
                }
            }
        }

        synchronized(map)
        {
            map.put(s, resourceBundle);
        }

        return resourceBundle;
    }

    /**
     * Allows access from CandidateResourceBundle.
     */
    static ResourceBundle findBundle(String s, ClassLoader classloader)
    {
        // Package-level entry point that CandidateResourceBundle uses to load each candidate.
        return loadBundle(s, classloader);
    }

    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length == 1)
        {
            ac[0] ^= '.';
        }
        return ac;
    }

    /**
     * XORs each char with a char of the five-char key, chosen by index modulo 5, then interns the
     * result.
     */
    private static String xorDecode(char ac[])
    {
        for (int i = 0; i < ac.length; i++)
        {
            ac[i] ^= "<l`,."
                .charAt(i % 5);
        }
        return (new String(ac)).intern();
    }
}
