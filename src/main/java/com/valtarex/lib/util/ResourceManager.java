/*
 * Hands out one ResourceManager per base name and locale and caches each in a static map, so later
 * calls share the same bundle. The constructor fills in a default variant and then tries the
 * requested locale, the language alone and finally English, logging which one it got. getString
 * turns a missing key into a logged error and a returned string. main looks up keys given on the
 * command line.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceManager {
	private static HashMap managers = new HashMap();
	private static String defaultVariant = xorString(xorChars(""));
	private String baseName;
	private ResourceBundle bundle;

	public static ResourceManager getManager(String baseName) {
		return getManager(baseName, Locale.getDefault());
	}

	public static ResourceManager getManager(String baseName, Locale locale) {
		// Arrays.asList compares by element, so equal name and locale pairs find the same entry.
		// The key uses the locale as passed, before the default variant is filled in, so
		// setDefaultVariant does not change managers that are already cached.
		List key = Arrays.asList(baseName, locale);
		ResourceManager manager = (ResourceManager) managers.get(key);
		if (manager == null) {
			manager = new ResourceManager(baseName, locale);
			managers.put(key, manager);
		}
		return manager;
	}

	private ResourceManager(String baseName, Locale locale) {
		this.baseName = baseName;

		// trap default variant
		if ("".equals(locale.getVariant())) {
			locale = new Locale(locale.getLanguage(), locale.getCountry(), defaultVariant);
		}

		// which bundle was loaded: 0 requested locale, 1 language only, 2 English
		int match;
		try {
			// attempt to load locale
			bundle = loadBundle(baseName, locale);
			// getBundle can return a parent bundle when the exact one is absent, so the locales
			// are compared to tell a true match from a fallback; a FallbackResourceBundle is never
			// accepted here.
			if (!(bundle instanceof FallbackResourceBundle) && bundle.getLocale().equals(locale)) {
				match = 0;
			} else {
				Locale test = new Locale(locale.getLanguage(), "", locale.getVariant());
				// attempt to load locale, ignore country
				bundle = loadBundle(baseName, test);
				if (!(bundle instanceof FallbackResourceBundle) && bundle.getLocale().equals(test)) {
					match = 1;
				} else {
					// use English
					test = new Locale(Locale.ENGLISH.getLanguage(), "", locale.getVariant());
					// The English attempt is accepted whatever it returns, so match 2 also covers
					// a FallbackResourceBundle.
					bundle = loadBundle(baseName, test);
					match = 2;
				}
			}
		} catch (Throwable e) {
			Trace.logInfo(strings[10], strings[3] + baseName + strings[7] + bundle.getLocale());
			throw e;
		}

		if (match == 0) {
			Trace.logInfo(strings[11], strings[4] + baseName + strings[8] + bundle.getLocale());
		} else if (match == 1) {
			Trace.logInfo(strings[13], strings[12] + baseName + strings[9] + bundle.getLocale());
		} else {
			Trace.logInfo(strings[2], strings[5] + baseName + strings[6] + bundle.getLocale());
		}
	}

	public static void setDefaultVariant(String defaultVariant) {
		ResourceManager.defaultVariant = defaultVariant;
	}

	/**
	 * Returns a FallbackResourceBundle built for this manager instead of propagating
	 * MissingResourceException; the constructor detects it with instanceof.
	 */
	private ResourceBundle loadBundle(String baseName, Locale locale) {
		try {
			return ResourceBundle.getBundle(baseName, locale);
		} catch (MissingResourceException e) {
			return new FallbackResourceBundle(this, baseName, locale);
		}
	}

	/**
	 * A missing key is logged, and the key is returned between two fixed strings, so the caller
	 * gets a string instead of MissingResourceException.
	 */
	public String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			Trace.logError(strings[16], baseName + "" + key + "", e);
			return strings[15] + key + strings[14];
		}
	}

	public static void main(String[] args) {
		boolean controlFlag = ThreadContinuous.controlFlag;
		try {
			// printUsage exits the JVM, so args[0] below is reached only when there is at least
			// one argument.
			if (args.length == 0) {
				printUsage();
			}
			String baseName = args[0];

			ResourceManager manager = ResourceManager.getManager(baseName);
			System.out.println("\n");
			System.out.println(strings[17] + baseName + "");
			System.out.println(strings[21] + Locale.getDefault());
			System.out.println(strings[18] + manager.bundle.getLocale());
			System.out.println(strings[20]);

			// Arguments after the base name are keys. Each is printed with its value, stopping
			// after the first when controlFlag was set on entry.
			for (int i = 1; i < args.length; i++) {
				System.out.println(args[i] + strings[19] + manager.getString(args[i]) + "");
				if (controlFlag)
					break;
			}
			System.out.println("\n");
			System.exit(0);
			if (Trace.traceFlag)
				ThreadContinuous.controlFlag = !controlFlag;
		} catch (MissingResourceException e) {
			throw e;
		}
	}

	private static void printUsage() {
		System.out.println(strings[0] + ResourceManager.class.getName() + strings[1]);
		System.exit(1);
	}

	private static final java.lang.String[] strings = { "",

	"",

	"",

	"",

	"",

	"",

	"",

	"",

	"",

	"",

	"",

	"",

	"",

	"",

	"",

	"",

	"",

	"",

	"",

	"",

	"",

	"" };

	static {
		for (int i = 0; i < strings.length; i++) {
			java.lang.String s = xorString(xorChars(strings[i]));
			strings[i] = s.intern();
		}
	}

	private static char[] xorChars(java.lang.String s) {
		final char key = '*';
		char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= key;
		}

		return chars;
	}

	private static java.lang.String xorString(final char[] chars) {
		char[] masks = { 31, '4', 't', 4, '*' };
		for (char i = 0, length = (char) chars.length; i < length; i++) {
			chars[i] ^= masks[i % 5];
		}
		return new java.lang.String(chars).intern();
	}

}
