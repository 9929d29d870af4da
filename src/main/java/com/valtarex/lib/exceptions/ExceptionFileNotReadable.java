package com.valtarex.lib.exceptions;

import com.valtarex.lib.debug.Trace;

import java.io.File;

public class ExceptionFileNotReadable extends Exception
{
   private File m_fFile = null;

   private static final String encodedMessage = decode(toChars(""));


   /**
    * Note that the default constructor is inhibited
    * Create an ExceptionFileNotReadable with the specified message
    * @param iMessage the exception message.
    */
   public ExceptionFileNotReadable(String iMessage, File iFile, Throwable iCause)
   {
      super(iMessage, iCause);
      m_fFile = iFile;
   }


   /**
    * Create an ExceptionFileNotReadable with the specified message
    * @param iMessage the exception message.
    */
   public ExceptionFileNotReadable(String iMessage, File iFile)
   {
      super(iMessage);
      m_fFile = iFile;
   }

   /**
    * Create an ExceptionFileNotReadable with a default message.
    * @param iFile file associated with exception.
    */
   public ExceptionFileNotReadable(File iFile)
   {
      super(encodedMessage);
      m_fFile = iFile;
   }

   /**
    * Create an ExceptionFileNotReadable with the specified message and the
    * Throwable that caused this Exception.
    * @param iFile filename with case of this exception.
    * @param iCause the original Throwable.
    */
   public ExceptionFileNotReadable(File iFile, Throwable iCause)
   {
      super(iCause.getMessage(), iCause);
      int count = ExceptionRequestFailed.failureCount;
      m_fFile = iFile;
      if (Trace.stateFlag)
      {
         count++;
         ExceptionRequestFailed.failureCount = count;
      }
   }

   /**
    * Retrive the filename (absolute path) with case
    * of this excepton.
    * @return file associated with this exception if known,
    * <code>null</code> otherwise.
    */
   public File getFile()
   {
      return m_fFile;
   }


    /**
     * Convert a string to characters, masking the only character
     * of a one-character string.
     * @param input string to convert
     * @return characters of the string
     */
    private static char[] toChars(String input)
    {
       final int OBFUSCATION_NULL = 0x2b;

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
       final int OBFUSCATION_NULL = 0x2b;
       final int OBFUSCATION_Q = 51;
       final int OBFUSCATION_U = 53;
       final int OBFUSCATION_I = 60;

       int i;
       for (i = 0; i < input.length; i++)
       {
          int seed=OBFUSCATION_NULL;

          switch(i % 5)
          {
             case 0: seed = 123; break;
             case 1: seed = OBFUSCATION_Q; break;
             case 2: seed = OBFUSCATION_U; break;
             case 3: seed = OBFUSCATION_I; break;
          }

          input[i] ^= seed;
       }

       return new String(input).intern();
    }

}
