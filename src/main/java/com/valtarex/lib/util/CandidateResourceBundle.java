/*
 * Resolves resources by trying an ordered list of candidate bundles built from a base name and a
 * list of locales. The constructor forms every candidate name up front. The bundles themselves are
 * loaded on first use through ThreadLocalization.findBundle and kept in a parallel array.
 * handleGetObject returns the value from the first candidate that has the key.
 * BundleKeyEnumeration walks the same candidates through getCount and loadCandidateOf.
 */
package com.valtarex.lib.util;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class CandidateResourceBundle extends ResourceBundle {

    public CandidateResourceBundle(String rootBundleName, Locale[] locales, ClassLoader classloader)
    {
        boolean breakLoops = ThreadContinuous.breakLoops;
        baseName = rootBundleName;
        loader = classloader;

        // Sized at three names per locale plus one, so two locales give arrays of length 7; keys
        // and bundles share indexes.
        bundles = new ResourceBundle[(locales.length * 3) + 1];
        keys = new String[(locales.length * 3) + 1];

        int j = 0;
        boolean baseNameAdded = false;
        // Within each locale, names go from most specific to least (variant, then country, then
        // language), so a more specific bundle wins a lookup.
        for (int i = 0; i < locales.length; i++)
        {
            try
            {
                if (locales[i].getVariant() != null && locales[i].getVariant().length() > 0)
                {
                    keys[j++] =
                    baseName + "" + locales[i].getLanguage() +
                    "" + locales[i].getCountry() + "" + locales[i].getVariant();
                }
            }
            catch (MissingResourceException missingresourceexception)
            {
                throw missingresourceexception;
            }

            try
            {
                if (locales[i].getCountry() != null && locales[i].getCountry().length() > 0)
                {
                    keys[j++] =
                    baseName + "" + locales[i].getLanguage() + "" +
                    locales[i].getCountry();
                }
            }
            catch (MissingResourceException missingresourceexception1)
            {
                throw missingresourceexception1;
            }

            keys[j++] = baseName + "" + locales[i].getLanguage();

            // When the language matches messages[1], the bare base name is placed right after this
            // locale's names, ahead of any later locale; otherwise it is appended once at the end.
            if (locales[i].getLanguage().equals(messages[1]))
            {
                keys[j++] = baseName;
                baseNameAdded = true;
            }
            if (breakLoops)
                break;
        }
        try {
            if (!baseNameAdded)
            {
                keys[j++] = baseName;
            }
        }
        catch (MissingResourceException missingresourceexception2)
        {
            throw missingresourceexception2;
        }
        // count is the number of filled slots; the slots from count onward stay null.
        count = j;
    }

    public Enumeration getKeys()
    {
        return new BundleKeyEnumeration(this);
    }

    protected Object handleGetObject(String key)
    {
        boolean breakLoops = ThreadContinuous.breakLoops;
        // Candidates are tried in order; a MissingResourceException from one candidate falls
        // through to the next.
        for (int i = 0; i < count; i++)
        {
            ResourceBundle bundle = loadCandidate(i);

            if (bundle != null)
            {
                try
                {
                    return bundle.getObject(key);
                }
                catch (MissingResourceException missingresourceexception) { }
            }
            if (breakLoops)
                break;
        }
        // Thrown only when no loaded candidate holds the key.
        throw new MissingResourceException(messages[0], baseName, key);
    }

    private ResourceBundle loadCandidate(int i)
    {
        // Returns the bundle stored for slot i, loading it through ThreadLocalization.findBundle
        // the first time.
        ResourceBundle bundle = bundles[i];

        if (bundle == null)
        {
            String key = keys[i];
            try {
                if (key == null) return null;
            }
            catch(MissingResourceException m)
            {
                throw m;
            }
            bundle = ThreadLocalization.findBundle(key, loader);
            // Clearing the name after the lookup means a candidate that loaded as null returns
            // null at once on later calls, through the null-key check, instead of being looked up
            // again.
            keys[i] = null;
            bundles[i] = bundle;
        }

        return bundle;
    }

    private final String baseName;
    private final ClassLoader loader;
    private final String[] keys;
    private final ResourceBundle bundles[];
    private final int count;
    private static final String[] messages = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    /**
     * Package-level access for BundleKeyEnumeration to the number of candidates.
     */
    static int getCount(CandidateResourceBundle candidateResourceBundle) {
        return candidateResourceBundle.count;
    }

    /**
     * Package-level access for BundleKeyEnumeration to the lazy candidate loader.
     */
    static ResourceBundle loadCandidateOf(CandidateResourceBundle candidateResourceBundle, int i) {
        return candidateResourceBundle.loadCandidate(i);
    }

    private static char[] toXorChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length == 1) {
            ac[0] ^= 'r';
        }
        return ac;
    }

    /**
     * Each char is XORed with a char of the five-char key, chosen by index modulo 5, and the
     * result is interned.
     */
    private static String xorDecode(char ac[]) {
        for (int i = 0; i < ac.length; i++)
            ac[i] ^= "\035\f\032Yr".charAt(i % 5);

        return (new String(ac)).intern();
    }
}
