/*
 * Builds a minimal jar holding a version.properties entry in a temporary directory, then checks
 * that no VersionInfo getter returns null for it and that VersionInfo's main runs without
 * throwing.
 */
package com.valtarex.lib.debug;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VersionInfoTest
{
    @TempDir
    Path dir;

    @Test
    void answersEveryGetterForAJar() throws Exception
    {
        Path jar = dir.resolve("product.jar");
        // try-with-resources closes the jar before VersionInfo opens it, so the entry is fully
        // written.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile())))
        {
            out.putNextEntry(new JarEntry("version.properties"));
            out.write("version=1.2\n".getBytes());
        }
        VersionInfo info = new VersionInfo(jar.toString());
        assertNotNull(info.getCompanyName());
        assertNotNull(info.getArchiveName());
        assertNotNull(info.getPackage());
        assertNotNull(info.getFilename());
        assertNotNull(info.getVersion());
        assertNotNull(info.getDateBuilt());
        // main is called with no arguments.
        assertDoesNotThrow(() -> VersionInfo.main(new String[0]));
    }
}
