package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

public class ClassLoading
{
	private static final String[] classLoadMessages = {
			decodeString(toMaskedChars("")),	decodeString(toMaskedChars("")),
			decodeString(toMaskedChars("")),	decodeString(toMaskedChars("")),
			decodeString(toMaskedChars(""))};

	/**
	 * Find and load the requested class. If the class cannot be found on the
	 * classpath, a ClassNotFoundException will be thrown.
	 * 
	 * @param className
	 *            Name of the class to load.
	 * @return Class object Loaded Java class.
	 */
	public static Class forName(String className) throws ClassNotFoundException
	{
		Class ret = null;

		// 1. First try the class loader of this class.
		try
		{
			ret = Class.forName(className);
		}
		catch (Exception e)
		{
			Trace.logInfo(classLoadMessages[1], classLoadMessages[2] + className + classLoadMessages[4]);
		}

		// 2. If that failed, try the context class loader of the current thread.
		if (ret == null)
		{
			try
			{
				ret = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
			}
			catch (Exception e)
			{
				Trace.logInfo(classLoadMessages[3], classLoadMessages[0] + className);
				throw new ClassNotFoundException(className);
			}
		}

		return ret;
	}

	private static char[] toMaskedChars(String text) {
		char[] masked = text.toCharArray();
		if (masked.length == 1) {
			masked[0] = (char)(masked[0] ^ 109);
		}
		return masked;
	}

	private static String decodeString(char[] masked) {
		int i = 0, len = masked.length;
		while (i < len) {
			int k;
			switch (i % 5) {
			case 0: k = 108; break;
			case 1: k = 66; break;
			case 2: k = 112; break;
			case 3: k = 43; break;
			default: k = 109; break;
			}
			masked[i] = (char)(masked[i] ^ k);
			i++;
		}
		return new String(masked).intern();
	}
}
