package com.valtarex.lib.exceptions;

public class ExceptionNotSupported extends Exception
{
   private static final String[] encodedMessages = {
      /* 0 */ decode(toChars("")),
      /* 1 */ decode(toChars(""))
                                                   };

   /**
    * Create an ExceptionNotSupported with the specified message
    * @param iMessage the exception message.
    */
   public ExceptionNotSupported(String iMessage)
   {
      super(iMessage);
   }

   /**
    * Create an ExceptionNotSupported with a default message.
    */
   public ExceptionNotSupported()
   {
      super(encodedMessages[0]);
   }

   /**
    * Create an ExceptionNotSupported with the specified message and the
    * Throwable that caused this Exception.
    * @param iMessage the exception message.
    * @param iCause the original Throwable.
    */
   public ExceptionNotSupported(String iMessage, Throwable iCause)
   {
      super(iMessage, iCause);
   }

   /**
    * Create an ExceptionNotSupported with a default message and the
    * Throwable that caused this Exception.
    * @param iCause the original Throwable.
    */
   public ExceptionNotSupported(Throwable iCause)
   {
      super(encodedMessages[1], iCause);
   }


    /**
     * Convert a string to characters, masking the only character
     * of a one-character string.
     * @param input string to convert
     * @return characters of the string
     */
    private static char[] toChars(String input)
    {
       final int OBFUSCATION_NULL = 6;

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
       final int OBFUSCATION_NULL = 6;
       final int OBFUSCATION_Q = 105;
       final int OBFUSCATION_U = 24;
       final int OBFUSCATION_I = 86;

       int i;
       for (i = 0; i < input.length; i++)
       {
          int seed=OBFUSCATION_NULL;

          switch(i % 5)
          {
             case 0: seed = 83; break;
             case 1: seed = OBFUSCATION_Q; break;
             case 2: seed = OBFUSCATION_U; break;
             case 3: seed = OBFUSCATION_I; break;
          }

          input[i] ^= seed;
       }

       return new String(input).intern();
    }

}
