package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
Class:  PropertiesCompare

Compares two property files against each other, checking the keys and values.
This can be handy for checking if an old property file has been updated, or if a default property file
is in sync with a new application default file.

The tool provides a set of settings that can be adjusted to vary its behavior.

To run the tool stand alone with default settings, run it like this:

java PropertiesCompare ./path/file1 ./path/file2

./path/file1 is the name of the old or master file, and ./path/file2 is the name of the file to be checked against.

To customize settings, use:

java PropertiesCompare ./path/file1 ./path/file2 arg1 arg2 arg3 arg4

where the args are true/false values for each of the customizations, in order, i.e.

true false true false
*/

public class PropertiesCompare
{
   // Path to the old or master properties file.
   private String firstPath;

   // Path to the second file for comparison.
   private String secondPath;

   // Verbosity boolean.  Whether to print the actual differences.
   private boolean verbose = true;

   // Key settings.
   private boolean reportRemoved = true;
   private boolean reportAdded = true;
   private boolean reportChanged = true;

   // Count of differences found.
   private int differenceCount = 0;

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
   Constructor:  PropertiesCompare

   Sets up the default settings.
   */

   public PropertiesCompare()
   {
      this( strings[31], strings[32], true, true, true, true );
   }

   public PropertiesCompare( String first, String second, boolean verbose, boolean reportRemoved, boolean reportAdded, boolean reportChanged )
   {
      this.firstPath = first;
      this.secondPath = second;
      this.verbose = verbose;
      this.reportRemoved = reportRemoved;
      this.reportAdded = reportAdded;
      this.reportChanged = reportChanged;
   }

   /**
   Method:  performCompare

   Executes the comparison of the two property files.

   */

   public void performCompare()
   {
      Properties firstProp = null;
      Properties secondProp = null;

      // Initializations
      printSettings();

      // Get first property file loaded.
      try( FileInputStream iStream = new FileInputStream( new File( firstPath ) ) )
      {
         firstProp = new Properties();
         firstProp.load( iStream );
      }
      catch( Exception ex )
      {
         Trace.logError( strings[3], strings[2] + firstPath );  //$NON-NLS-1$
         firstProp = null;
      }

      // Get second property file loaded.
      try( FileInputStream iStream = new FileInputStream( new File( secondPath ) ) )
      {
         secondProp = new Properties();
         secondProp.load( iStream );
      }
      catch( Exception ex )
      {
         Trace.logError( strings[5], strings[0] + secondPath );   //$NON-NLS-1$
         secondProp = null;
      }

      // Validate the prop sets, and report.
      if( !validateLoaded( firstProp, secondProp ) )
         return;

      // Check old keys and values.
      try
      {
         compareFirstKeys( firstProp, secondProp );

         // Check new keys and values.
         compareSecondKeys( firstProp, secondProp );

         // Report number of changes.
         if( differenceCount > 0 )
            System.out.println( strings[1] + differenceCount ); //$NON-NLS-1$
         else
            System.out.println( strings[4] ); //$NON-NLS-1$
      }
      catch( Exception ex )
      {
         throw( ex );
      }
   }

   private void printSettings()
   {
      System.out.println( strings[11] );
      System.out.println( strings[14] );
      System.out.println( strings[19] + firstPath );
      System.out.println( strings[18] + secondPath );
      System.out.println( strings[16] + String.valueOf( verbose ) );

      System.out.println( strings[15] + String.valueOf( reportRemoved ) );
      System.out.println( strings[12] + String.valueOf( reportAdded ) );
      System.out.println( strings[17] + String.valueOf( reportChanged ) );

      System.out.println( strings[13] );
   }

   private boolean validateLoaded( Properties firstProp, Properties secondProp )
   {
      System.out.println( " " );

      if( firstProp != null )
         System.out.println( strings[9] + firstProp.size() );

      if( secondProp != null )
         System.out.println( strings[8] + secondProp.size() );

      if( ( firstProp != null ) && ( secondProp == null ) )
      {
         System.out.println( strings[6] );
         return( false );
      }

      if( ( firstProp == null ) && ( secondProp != null ) )
      {
         System.out.println( strings[7] );
         return( false );
      }

      if( ( firstProp == null ) && ( secondProp == null ) )
      {
         System.out.println( strings[10] );
         return( false );
      }

      return( ( ( firstProp != null ) && ( secondProp != null ) ) );
   }

   private void compareFirstKeys( Properties firstProp, Properties secondProp )
   {
      String key;
      String value;
      String newValue;

      Enumeration enum1 = firstProp.keys();
      while( enum1.hasMoreElements() )
      {
         key = (String)enum1.nextElement();

         value = (String)firstProp.get( key );

         if( value == null )
         {
            System.out.println( key + strings[20] );
            return;
         }

         // Get this one in the new file.
         newValue = (String)secondProp.get( key );

         // Compare for removed, added or changes.
         compareEntry( key, value, newValue );
      }
   }

   private void compareSecondKeys( Properties firstProp, Properties secondProp )
   {
      String key;
      String value;
      String oldValue;
      Enumeration enum2 = secondProp.keys();
      while( enum2.hasMoreElements() )
      {
         key = (String)enum2.nextElement();

         value = (String)secondProp.get( key );

         if( value == null )
         {
            System.out.println( key + strings[33] );
            return;
         }

         // See if it exists in old file.
         oldValue = (String)firstProp.get( key );

         if( oldValue == null )
         {
            // This is an added key.
            compareEntry( key, oldValue, value );
         }
      }
   }

   private void compareEntry( String key, String oldValue, String newValue )
   {
      String preppedOld = null;
      String preppedNew = null;

      // Sub out the newlines.
      preppedOld = ( oldValue != null ) ? oldValue.replaceAll( "\n", strings[27] ) : oldValue; //$NON-NLS-1$
      preppedNew = ( newValue != null ) ? newValue.replaceAll( "\n", strings[23] ) : newValue;    //$NON-NLS-1$

      // OLD ADDED.
      if( oldValue == null )
      {
         differenceCount++;

         if( reportAdded )
         {
            if( verbose )
            {
               System.out.println( strings[30] + key + "" + preppedNew );  //$NON-NLS-1$
            }
            else
            {
               System.out.println( strings[29] + key );  //$NON-NLS-1$
            }
         }
         return;
      }

      // OLD REMOVED.
      if( newValue == null )
      {
         differenceCount++;

         if( reportRemoved )
         {
            if( verbose )
            {
               System.out.println( strings[21] + key + "" + preppedOld );  //$NON-NLS-1$
            }
            else
            {
               System.out.println( strings[22] + key );  //$NON-NLS-1$
            }
         }
         return;
      }

      // Normal case.
      if( !preppedOld.equals( preppedNew ) )
      {
         differenceCount++;

         if( reportChanged )
         {
            if( verbose )
            {
               System.out.println( strings[25] + key );  //$NON-NLS-1$
               System.out.println( strings[24] + preppedOld + "" );   //$NON-NLS-1$
               System.out.println( strings[28] + preppedNew + "" );   //$NON-NLS-1$
            }
            else
            {
               System.out.println( strings[26] + key );  //$NON-NLS-1$
            }
         }
      }
   }

   /**
   Method:  main
   */

   public static void main( String[] argsv )
   {
      PropertiesCompare propCompare = null;

      // Set up for custom settings.
      if( ( argsv != null ) && ( argsv.length == 6 ) )
      {
         propCompare = new PropertiesCompare( argsv[0], argsv[1], Boolean.valueOf( argsv[2] ).booleanValue(),
                                              Boolean.valueOf( argsv[3] ).booleanValue(), Boolean.valueOf( argsv[4] ).booleanValue(),
                                              Boolean.valueOf( argsv[5] ).booleanValue() );
      }
      else
      if( ( argsv != null ) && ( argsv.length == 3 ) )
      {
         propCompare = new PropertiesCompare( argsv[0], argsv[1], Boolean.valueOf( argsv[2] ).booleanValue(),
                                              true, true, true );
      }
      else
      if( ( argsv != null ) && ( argsv.length == 2 ) )
      {
         propCompare = new PropertiesCompare( argsv[0], argsv[1], true, true, true, true );
      }
      // Had some args but not enough.
      else
      if( ( argsv != null ) && ( argsv.length > 0 ) )
      {
         return;
      }
      // Default settings.
      else
      {
         propCompare = new PropertiesCompare();
      }

      propCompare.performCompare();

   }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length==1) {
            chars[0]=(char) (66 ^ chars[0]);
        } 
        return chars;
    }

    private static String decode(char[] chars) {
        int len = chars.length;
        for(int i = 0; i< len; i++) {
            switch(i%5) {
                case 0:chars[i] = (char) (chars[i] ^ 43);break;
                case 1:chars[i] = (char) (chars[i] ^ 127);break;   
                case 2:chars[i] = (char) (chars[i] ^ 6);break;  
                case 3:chars[i] = (char) (chars[i] ^ 126);break;  
                default: chars[i] = (char) (chars[i] ^ 66);
            }
        }
        return new String(chars).intern();
    }
}
