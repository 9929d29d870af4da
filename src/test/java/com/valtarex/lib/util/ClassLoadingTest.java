/*
 * Checks that ClassLoading.forName resolves a library class to the same Class object and throws
 * ClassNotFoundException for an unknown name.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ClassLoadingTest
{
    @Test
    void loadsKnownClassesOnly() throws Exception
    {
        assertSame(ObjectManager.class, ClassLoading.forName("com.valtarex.lib.util.ObjectManager"));
        assertThrows(ClassNotFoundException.class, () -> ClassLoading.forName("com.valtarex.NoSuchClass"));
    }
}
