/*
 * Detects the running operating system from JVM system properties and caches the answer in static
 * fields. getOsId looks for substrings in a lowercased property value, and getOsName matches a
 * second property exactly, ignoring case. The is* checks compare the cached id with entries from a
 * string table. decode builds every string once, at class load, by XORing its characters with a
 * five-key cycle.
 */
package com.valtarex.lib.util;

/**
 * Class to determine current os
 */
public class OS
{
   /**
    * Shared cache for getOsId. While it is null, the lookup runs again on each call, until some
    * pattern matches.
    */
   protected static String m_szOsName = null;
   protected static String m_szOsDisplayName = null;
   public static final String WINDOWS = decode(toXorChars(""));//$NON-NLS-1$
   public static final String LINUX = decode(toXorChars(""));//$NON-NLS-1$
   public static final String SOLARIS = decode(toXorChars(""));//$NON-NLS-1$
   public static final String MACINTOSH = decode(toXorChars(""));//$NON-NLS-1$
   public static final String UNKNOWN = decode(toXorChars(""));//$NON-NLS-1$

   /**
    * Methods refer to entries by position, so reordering or inserting an entry changes which
    * property key, pattern or result each method uses.
    */
   private static final String[] strings = {
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
   };


   /**
    * Use this method to get a unique id for current operating system
    * @return Object id, or null if the os is not recognized
    */
   public static Object getOsId()
   {
      if (m_szOsName == null)
      {
         String os = System.getProperty(strings[6]);//$NON-NLS-1$
         os = os.toLowerCase();
         // The tests run in order and the first substring hit wins, so an earlier pattern found in
         // the value shadows later ones. If nothing matches, the cache stays null.
         if (os.indexOf(strings[4]) != -1)//$NON-NLS-1$
            m_szOsName = strings[11];
         else if (os.indexOf(strings[7]) != -1)//$NON-NLS-1$
            m_szOsName = strings[2];
         else if( os.indexOf(strings[3]) != -1) //$NON-NLS-1$
            m_szOsName = strings[9];
         else if (os.indexOf(strings[1]) != -1)//$NON-NLS-1$
            m_szOsName = strings[5];
         else if (os.indexOf(strings[10]) != -1)//$NON-NLS-1$
            m_szOsName = strings[8];
      }
      return m_szOsName;
   }

   public static Object getOsName()
   {
      if (m_szOsDisplayName == null)
      {
         String os = System.getProperty(strings[15]);//$NON-NLS-1$
         // Compares the whole value, ignoring case, unlike the substring tests in getOsId.
         if (os.equalsIgnoreCase(strings[17])) //$NON-NLS-1$
            m_szOsDisplayName = strings[18];//$NON-NLS-1$
         else if (os.equalsIgnoreCase(strings[20]))//$NON-NLS-1$
            m_szOsDisplayName = strings[21];//$NON-NLS-1$
         else if( os.equalsIgnoreCase(strings[19])) //$NON-NLS-1$
            m_szOsDisplayName = strings[16];//$NON-NLS-1$
      }
      return m_szOsDisplayName;
   }

   public static boolean isWindows()
   {
      try
      {
         // A null id makes equals throw NullPointerException, and the catch turns that into false.
         // isSolaris, isLinux and isMacIntosh follow the same pattern.
         return getOsId().equals(strings[14]);
      }
      catch (NullPointerException e)
      {
         return false;
      }
   }

   public static boolean isSolaris()
   {
      try
      {
         return getOsId().equals(strings[0]);
      }
      catch (NullPointerException e)
      {
         return false;
      }
   }

   public static boolean isLinux()
   {
      try
      {
         return getOsId().equals(strings[12]);
      }
      catch (NullPointerException e)
      {
         return false;
      }
   }

   public static boolean isMacIntosh()
   {
      try
      {
         return getOsId().equals(strings[13]);
      }
      catch (NullPointerException e)
      {
         return false;
      }
   }
   private static char[] toXorChars(String value) {
      char[] chars = value.toCharArray();
      // Only a one-character input gets this extra XOR with 31, and it comes before decode's own
      // per-position XOR.
      if(chars.length==1) {
          chars[0]=(char) (31 ^ chars[0]);
      } 
      return chars;
  }

  private static String decode(char[] chars) {
      int len = chars.length;
      for(int i = 0; i< len; i++) {
          // The key cycles by index modulo 5: positions 0 to 4 use 74, 87, 99, 123 and 31, and
          // position 5 starts over at 74. For example, char 65 at position 0 becomes 65 ^ 74 = 11.
          switch(i%5) {
              case 0:chars[i] = (char) (chars[i] ^ 74);break;
              case 1:chars[i] = (char) (chars[i] ^ 87);break;   
              case 2:chars[i] = (char) (chars[i] ^ 99);break;  
              case 3:chars[i] = (char) (chars[i] ^ 123);break;  
              default: chars[i] = (char) (chars[i] ^ 31);
          }
      }
      // Interning makes equal results share one instance.
      return new String(chars).intern();
  } 

}
