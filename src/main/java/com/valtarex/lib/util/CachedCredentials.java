package com.valtarex.lib.util;

public class CachedCredentials
{
    private static Credentials credentials = new Credentials();

    /**
     * Sets the login credentials, possibly including protocol-specific info, for the current process. Note
     * that this replaces any credentials previously set via another call to setCredentials.
     * 
     * @param credentialsIn
     *            login credentials
     */

    public static void setCredentials(Credentials credentialsIn)
    {
        credentials = credentialsIn;
    }

    /**
     * Sets the username and password for the current process. Note that these replace any username and
     * password previously set via another call to setCredentials.
     * 
     * @param cred
     *            credentials
     */

    public static void setCredentials(UsernamePassword cred)
    {
        credentials.setCredentials(cred);
    }

    /**
     * Sets the username and password for the current process. Note that these replace any username and
     * password previously set via another call to setCredentials.
     * 
     * @param username
     *            username
     * @param password
     *            password
     */

    public static void setCredentials(String username, String password)
    {
        credentials.setUsernamePassword(username, password);
    }

    /**
     * Gets the username and password of the cached credentials.
     * 
     * @return username and password of the cached credentials.
     */

    public static UsernamePassword getCredentials()
    {
        return credentials.getUsernamePassword();
    }

    /**
     * Get all the credentials.
     */
    public static Credentials getAllCredentials()
    {
        return credentials;
    }

    /**
     * Gets the username of the cached credentials.
     * 
     * @return Returns the cached username.
     */

    public static String getUsername()
    {
        return credentials.getUsername();
    }

    /**
     * Gets the password of the cached credentials.
     * 
     * @return Returns the cached password.
     */

    public static String getPassword()
    {
        return credentials.getPassword();
    }

    /**
     * Clears any credentials previously set: username and password become empty and all attributes are
     * removed.
     */

    public static void clearCredentials()
    {
        credentials.clearCredentials();
    }
}
