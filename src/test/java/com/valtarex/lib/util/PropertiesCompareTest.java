/*
 * Runs PropertiesCompare on two small property files and captures what it prints, checking which
 * differences appear and the count it ends with.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesCompareTest
{
    @TempDir
    Path dir;

    private String compare(String... flags) throws Exception
    {
        // Four keys differ between the files: b changes from beta to gamma, c is removed, and d
        // and f are added; a, e and g match and must not be printed.
        Path first = Files.writeString(dir.resolve("first.properties"),
            "a=alpha\nb=beta\nc=removedvalue\ne=same\ng=kept\n");
        Path second = Files.writeString(dir.resolve("second.properties"),
            "a=alpha\nb=gamma\ne=same\ng=kept\nd=addedvalue\nf=otheradded\n");
        String[] args = new String[2 + flags.length];
        args[0] = first.toString();
        args[1] = second.toString();
        System.arraycopy(flags, 0, args, 2, flags.length);
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // System.out is swapped for an autoflushing buffer and restored in finally, because main
        // prints to the global stream.
        System.setOut(new PrintStream(buffer, true));
        try
        {
            PropertiesCompare.main(args);
        }
        finally
        {
            System.setOut(out);
        }
        return buffer.toString().trim();
    }

    @Test
    void printsEachDifferenceAndTheCount() throws Exception
    {
        String out = compare();
        assertTrue(out.contains("beta") && out.contains("gamma"), out);
        assertTrue(out.contains("removedvalue"), out);
        assertTrue(out.contains("addedvalue") && out.contains("otheradded"), out);
        assertFalse(out.contains("alpha") || out.contains("kept"), out);
        // The output ends with the count 4: one changed key, one removed and two added.
        assertTrue(out.endsWith("4"), out);
    }

    @Test
    void flagsLeaveOutValuesAndAddedKeysButStillCountThem() throws Exception
    {
        // Four flag arguments follow the two file names; with these values the gamma, removedvalue
        // and addedvalue texts must not appear, yet the count is still 4.
        String out = compare("false", "true", "false", "true");
        assertFalse(out.contains("gamma") || out.contains("removedvalue") || out.contains("addedvalue"), out);
        assertTrue(out.endsWith("4"), out);
    }
}
