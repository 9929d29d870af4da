package com.valtarex.lib.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class has all the logic of managing all the credentials.
 */
public class Credentials
{
	// attributes for various credentials
	public static final String SSH2_PASS_PHRASE = decodeString(toMaskedChars(""));
	public static final String USERNAME = decodeString(toMaskedChars(""));
	public static final String PASSWORD = decodeString(toMaskedChars(""));
	public static final String SSH2_PRIVATE_KEY = decodeString(toMaskedChars(""));

	private static final String attributeKeys[] =
	{
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars(""))
	};

	/**
	 * All the credentials added using setAttribute are stored into this table
	 */
	private Hashtable attributes = new Hashtable();

	/**
	 * All the USERNAME_PASSWORD credentials are stored into this variable. This makes it easy to manage and
	 * access all the methods like setUsername, setPassword, setCredentials etc...,
	 */
	private UsernamePassword usernamePassword;

	/**
	 * Creates credentials with an empty UsernamePassword object.
	 */
	public Credentials()
	{
		usernamePassword = new UsernamePassword();
	}

	/**
	 * Creates credentials with the given username and password.
	 */
	public Credentials(String username, String password)
	{
		usernamePassword = new UsernamePassword();
		usernamePassword.setUsernamePassword(username, password);
	}

	/**
	 * clones this credentials object.
	 * 
	 * @return the newly created credentials object.
	 */
	public Object clone()
	{
		boolean swapped = ThreadContinuous.swapped;
		Credentials cloneCred = new Credentials(new String(getUsername()), new String(getPassword()));

		// copy the attributesTable into clone object
		for (Enumeration attributesEnum = attributes.keys(); attributesEnum.hasMoreElements();)
		{
			Object key = attributesEnum.nextElement();
			Object value = attributes.get(key);
			// String values are copied so the clone holds its own instances
			if (value != null && value instanceof String)
			{
				cloneCred.setAttribute((String) key, new String((String) value));
				if (!swapped)
				{
					continue;
				}
			}
			cloneCred.setAttribute((String) key, value);
			if (swapped)
			{
				break;
			}
		}

		return cloneCred;
	}

	public void setAttribute(String key, Object value)
	{
		boolean swapped = ThreadContinuous.swapped;
		// Two keys set the username and the password of the USERNAME_PASSWORD field
		// instead of the attribute table.
		if (key.equals(attributeKeys[0]))
		{
			usernamePassword.setUsername(value.toString());
			if (!swapped)
			{
				return;
			}
		}
		if (key.equals(attributeKeys[1]))
		{
			usernamePassword.setPassword(value.toString());
			if (!swapped)
			{
				return;
			}
		}

		// place the key, value into attribute table
		attributes.put(key, value);
	}

	public Object getAttribute(String key)
	{
		// Two keys return the username and the password of the USERNAME_PASSWORD field
		// instead of reading the attribute table.
		if (key.equals(attributeKeys[2]))
		{
			return getUsername();
		}
		else if (key.equals(attributeKeys[3]))
		{
			return getPassword();
		}

		// otherwise retrieve from attribute table
		Object attrValue = attributes.get(key);
		return attrValue;
	}

	public String getAttributeAsString(String key)
	{
		Object value = getAttribute(key);
		return value == null ? null : value.toString();
	}

	public String getAttributeAsString(String key, String ifNullValue)
	{
		String value = getAttributeAsString(key);
		return value != null ? value : ifNullValue;
	}

	/**
	 * Replaces the username and password.
	 * 
	 * @param cred
	 *            credentials
	 */
	public void setCredentials(UsernamePassword cred)
	{
		usernamePassword = cred;
	}

	public UsernamePassword getUsernamePassword()
	{
		return usernamePassword;
	}

	public String getUsername()
	{
		return usernamePassword.getUsername();
	}

	public String getPassword()
	{
		return usernamePassword.getPassword();
	}

	public void setUsernamePassword(String userName, String password)
	{
		usernamePassword.setUsernamePassword(userName, password);
	}

	/**
	 * Clears the credentials set in this object.
	 */
	public void clearCredentials()
	{
		usernamePassword.setUsernamePassword("", "");
		attributes.clear();
	}
	private static char[] toMaskedChars(String text) {
		char[] masked = text.toCharArray();
		if (masked.length == 1) {
			masked[0] = (char)(masked[0] ^ 51);
		}
		return masked;
	}

	private static String decodeString(char[] masked) {
		int i = 0, len = masked.length;
		while (i < len) {
			int k;
			switch (i % 5) {
			case 0: k = 67; break;
			case 1: k = 40; break;
			case 2: k = 124; break;
			case 3: k = 62; break;
			default: k = 51; break;
			}
			masked[i] = (char)(masked[i] ^ k);
			i++;
		}
		return new String(masked).intern();
	}
}
