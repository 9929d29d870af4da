/*
 * Checks that Credentials can be copied and cleared, and that CachedCredentials keeps one set of
 * credentials for the process.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CredentialsTest
{
    @Test
    void cloneCopiesAndClearEmpties()
    {
        Credentials credentials = new Credentials("alice", "secret");
        credentials.setAttribute("host", "example");
        // The copy is taken before clearing, so it must keep the username, password and host
        // attribute while the original is emptied.
        Credentials copy = (Credentials) credentials.clone();
        credentials.clearCredentials();

        assertEquals("", credentials.getUsername());
        assertEquals("", credentials.getPassword());
        assertNull(credentials.getAttribute("host"));
        // After clearing, the two-argument getter falls back to its default, here none.
        assertEquals("none", credentials.getAttributeAsString("host", "none"));
        assertEquals("alice", copy.getUsername());
        assertEquals("secret", copy.getPassword());
        assertEquals("example", copy.getAttributeAsString("host"));
    }

    @Test
    void cachedCredentialsAreSharedByTheProcess()
    {
        // CachedCredentials is used only through static calls, so both getters see the values set
        // here, and clearing empties them for every later caller.
        CachedCredentials.setCredentials("bob", "pw");
        assertEquals("bob", CachedCredentials.getAllCredentials().getUsername());
        assertEquals("pw", CachedCredentials.getCredentials().getPassword());
        CachedCredentials.clearCredentials();
        assertEquals("", CachedCredentials.getUsername());
    }
}
