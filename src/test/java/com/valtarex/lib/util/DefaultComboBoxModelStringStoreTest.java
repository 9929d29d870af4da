/*
 * Checks that the string store keeps trimmed, non-empty, distinct entries up to a maximum count
 * and writes them one per line. It also checks that a file is read back under the same rules and
 * that a blank file name is refused.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefaultComboBoxModelStringStoreTest
{
    @TempDir
    Path dir;

    @Test
    void keepsDistinctStringsUpToTheMaximum() throws Exception
    {
        String file = dir.resolve("recent.txt").toString();
        DefaultComboBoxModelStringStore store = new DefaultComboBoxModelStringStore(file, true, 3);
        store.addElement("one");
        store.addElement(" two ");
        store.addElement("one");
        store.addElement("");
        store.insertElementAt("zero", 0);
        store.addElement("three");
        store.write();
        // Traced: one is added, two is added trimmed, the second one and the empty string add
        // nothing, zero goes to the front, and with a maximum of 3 the list ends as zero, one,
        // two.
        assertEquals(List.of("zero", "one", "two"), Files.readAllLines(dir.resolve("recent.txt")));

        Files.writeString(dir.resolve("recent.txt"), "a\n\nb\na\n");
        DefaultComboBoxModelStringStore reread = new DefaultComboBoxModelStringStore(file, true, 3);
        // On reading, the blank line and the repeated a are dropped, leaving a at index 0 and b at
        // index 1.
        assertEquals(2, reread.getSize());
        assertEquals("b", reread.getElementAt(1));
    }

    @Test
    void refusesAnEmptyName()
    {
        assertThrows(ExceptionInvalidArgument.class, () -> new DefaultComboBoxModelStringStore(" ", false));
    }
}
