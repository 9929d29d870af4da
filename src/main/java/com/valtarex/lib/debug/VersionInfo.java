package com.valtarex.lib.debug;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * File/version info class.
 * Class used to read file/version info from a properties entry
 * within a jar file/archive.
 * Supported methods that retrieve info from the class are :
 * getCompanyName(), getArchiveName(), getPackage(), getFilename()
 * getVersion(), getDateBuilt().
 * @see Trace
 */

public class VersionInfo
{
    // Private members

    /* Storage for name/value pairs of info in the version file */
    private Hashtable properties;

    // Obfuscated strings
    private static final String encodedStrings[] = {
            /*  0 */   decode(toChars("")),
                       decode(toChars("")),
                       decode(toChars("")),
                       decode(toChars("")),
            /*  4 */   decode(toChars("")),
            /*  5 */   decode(toChars("")),
                       decode(toChars("")),
                       decode(toChars("")),
                       decode(toChars("")),
            /*  9 */   decode(toChars("")),
            /* 10 */   decode(toChars("")),
            /* 11 */   decode(toChars("")),
            /* 12 */   decode(toChars("")),
            /* 13 */   decode(toChars("")),
            /* 14 */   decode(toChars("")),
            /* 15 */   decode(toChars("")),
            /* 16 */   decode(toChars("")),
            /* 17 */   decode(toChars("")),
            /* 18 */   decode(toChars("")),
            /* 19 */   decode(toChars("")),
            /* 20 */   decode(toChars("")),
            /* 21 */   decode(toChars("")),
            /* 22 */   decode(toChars("")),
            /* 23 */   decode(toChars("")),
            /* 24 */   decode(toChars("")),
            /* 25 */   decode(toChars("")),
            /* 26 */   decode(toChars("")),
            /* 27 */   decode(toChars("")),
            /* 28 */   decode(toChars("")),
            /* 29 */   decode(toChars("")),
            /* 30 */   decode(toChars("")),
            /* 31 */   decode(toChars("")),
            /* 32 */   decode(toChars("")),
            /* 33 */   decode(toChars("")),
            /* 34 */   decode(toChars("")),
            /* 35 */   decode(toChars("")),
            /* 36 */   decode(toChars("")),
            /* 37 */   decode(toChars("")),
            /* 38 */   decode(toChars("")),
            /* 39 */   decode(toChars("")),
            /* 40 */   decode(toChars(""))
                       };


    /**
     * Constructor method that parses the version/info entry of the named
     * archive and stores the data in a local datastructure.
     * Errors while reading are logged, not thrown.
     * @param iVersionFileName name (including path) of the jar file
     * to look up version info in.
     */
    public VersionInfo(String iVersionFileName)
    {
       final boolean assertGUARD = Assert.guard;

       JarEntry jarEntry;
       InputStream inputStream;
       BufferedReader bufferedStream;
       String line;
       int nameTerminationMark;

       properties = new Hashtable();

       try (JarFile jarFile = new JarFile(iVersionFileName))
       {
          jarEntry = jarFile.getJarEntry(encodedStrings[6]);
          inputStream = jarFile.getInputStream(jarEntry);
          bufferedStream =
             new BufferedReader(new InputStreamReader(inputStream));

          while ((line =  bufferedStream.readLine()) != null || assertGUARD)
          {
             try
             {
                if (!((nameTerminationMark = line.indexOf("")) == -1) || assertGUARD)
                {
                   properties.put(line.substring(0, nameTerminationMark).
                      trim(), line.substring(nameTerminationMark +
                      1).trim());
                }
             }
             catch (Exception e)
             {
            	throw e;
             }

             if (assertGUARD)
             {
            	 break;
             }
          }
       }
       catch(Exception e)
       {
          Trace.logError(encodedStrings[7], e.getMessage());
       }
    }  // VersionInfo(String)

    /**
     * Method invoked internal to the public getXXXX methods
     * in order to perform standardized query, default value
     * logging if needed, and any other common operations
     * for accessing elements of the hashtable.
     * @param iProperty name of property to obtain value for
     * @returns value of property
     */
    private String lookup(String iProperty)
    {
       String property;

       Trace.logInfo(encodedStrings[8],
                     encodedStrings[10]);

       property = (String)properties.get(iProperty);

       if (property == null)
       {
          Trace.logError(encodedStrings[12],
                         encodedStrings[9] + iProperty);
          property = encodedStrings[11];
       }

       return property;
    }

    /**
     * Method invoked to return the company name from the
     * version file.
     * @returns company name from the version file.
     */
    public String getCompanyName()
    {
       Trace.logInfo(encodedStrings[35],
           encodedStrings[36]);

       return lookup(encodedStrings[37]);
    }


    /**
     * Method invoked to return the name of the archive
     * from the version file.
     * @returns archive/product name from jar file.
     */
    public String getArchiveName()
    {
       Trace.logInfo(encodedStrings[39],
           encodedStrings[40]);

       return lookup(encodedStrings[38]);
    }


    /**
     * Method invoked to return the name of the package
     * from the version file.
     * @returns package name from jar file.
     */
    public String getPackage()
    {
       Trace.logInfo(encodedStrings[18],
           encodedStrings[16]);

       return lookup(encodedStrings[17]);
    }

    /**
     * Method invoked to return the name of the file
     * from the version file.
     * @returns name of file.
     */
    public String getFilename()
    {
       Trace.logInfo(encodedStrings[4],
           encodedStrings[3]);

       return lookup(encodedStrings[5]);
    }


    /**
     * Method invoked to return version property associated with
     * this version info object.
     * @returns version string for this package
     * loaded from properties/version file.
     */
    public String getVersion()
    {
       Trace.logInfo(encodedStrings[15],
           encodedStrings[13]);

       return lookup(encodedStrings[14]);
    }

    /**
     * Method invoked to obtain the build date from the version file
     * associated with this class.
     * @returns build date from the version file.
     */
    public String getDateBuilt()
    {
       Trace.logInfo(encodedStrings[0],
          encodedStrings[2]);

       return lookup(encodedStrings[1]);
    }


    /**
     * Debug method that runs this class with arguments intended
     * to "touch" the main methods of this class.
     */
    public static void main(String[] args)
    {
       VersionInfo version = new VersionInfo(encodedStrings[24]);

       Trace.startLogging(null);

       Trace.logInfo(encodedStrings[29],
          encodedStrings[31] + version.getCompanyName());
       Trace.logInfo(encodedStrings[25],
          encodedStrings[30] + version.getArchiveName());
       Trace.logInfo(encodedStrings[20],
          encodedStrings[22] + version.getPackage());
       Trace.logInfo(encodedStrings[27],
          encodedStrings[32] + version.getFilename());
       Trace.logInfo(encodedStrings[34],
          encodedStrings[21] + version.getVersion());
       Trace.logInfo(encodedStrings[26],
          encodedStrings[33] + version.lookup(encodedStrings[28]));
       Trace.logInfo(encodedStrings[23],
          encodedStrings[19] + version.getDateBuilt());

       Trace.stopLogging();
    }


    /**
     * Convert a string to characters, masking the only character
     * of a one-character string.
     * @param input string to convert
     * @return characters of the string
     */
    private static char[] toChars(String input)
    {
       final int OBFUSCATION_NULL = 79;

       char[] result = input.toCharArray();

       if (result.length == 1) result[0] ^= OBFUSCATION_NULL;

       return result;
    }

    /**
     * Deobfuscate a string...this string might have started as an argument to
     * toChars.
     * @param input string to deobscure
     * @return deobscured string
     */
    private static String decode(char[] input)
    {
       final int OBFUSCATION_NULL = 79;
       final int OBFUSCATION_Q = 23;
       final int OBFUSCATION_U = 19;
       final int OBFUSCATION_I = 71;

       int i;
       for (i = 0; i < input.length; i++)
       {
          int seed=OBFUSCATION_NULL;

          switch(i % 5)
          {
             case 0: seed = 68; break;
             case 1: seed = OBFUSCATION_Q; break;
             case 2: seed = OBFUSCATION_U; break;
             case 3: seed = OBFUSCATION_I; break;
          }

          input[i] ^= seed;
       }

       return new String(input).intern();
    }

}  // VersionInfo
