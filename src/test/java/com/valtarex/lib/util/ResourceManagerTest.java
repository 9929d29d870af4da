/*
 * Checks that ResourceManager returns the bundle's value when the key exists, and otherwise text
 * containing the key, whether the key or the whole bundle is missing.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ResourceManagerTest
{
    @Test
    void answersTheValueOrElseTheKey()
    {
        ResourceManager manager = ResourceManager.getManager("rmtest");
        assertEquals("hello", manager.getString("greeting"));
        assertTrue(manager.getString("no.such.key").contains("no.such.key"));
        // A missing bundle still yields a manager, and its lookups return text containing the key.
        assertTrue(ResourceManager.getManager("no.such.bundle").getString("greeting").contains("greeting"));
    }
}
