/*
 * Wraps three native methods from a library loaded once in the static initializer, logging each
 * step through Trace. A private static flag records whether loading succeeded. Each public wrapper
 * checks that flag first and throws ExceptionRequestFailed instead of reaching native code when it
 * is false. getDesktopWorkArea parses the native string into four integers and builds a Rectangle,
 * while the other two wrappers return the native string directly. Exceptions inside a wrapper are
 * logged and replaced by a new ExceptionRequestFailed.
 */
package com.valtarex.lib.win32;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Rectangle;

public class Win32Library
{
    /**
     * Set to true only by the static initializer after System.loadLibrary returns normally; every
     * wrapper and isWin32LibLoaded read it.
     */
    private static boolean loaded;

    /**
     * Incremented only by a successful getDefaultBrowser call while Trace.loggingEnabled is true;
     * the increment is not synchronized.
     */
    public static int callCount;

    /**
     * Log texts built once at class load. The three wrappers use disjoint index ranges: 0 to 17,
     * 18 to 23 and 24 to 31.
     */
    private static final String strings[] = {
        decodeString(prepareChars("")), decodeString(prepareChars("")),
        decodeString(prepareChars("")), decodeString(prepareChars("")),
        decodeString(prepareChars("")), decodeString(prepareChars("")),
        decodeString(prepareChars("")), decodeString(prepareChars("")),
        decodeString(prepareChars("")), decodeString(prepareChars("")),
        decodeString(prepareChars("")), decodeString(prepareChars("")),
        decodeString(prepareChars("")), decodeString(prepareChars("")),
        decodeString(prepareChars("")), decodeString(prepareChars("")),
        decodeString(prepareChars("")), decodeString(prepareChars("")),
        decodeString(prepareChars("")), decodeString(prepareChars("")),
        decodeString(prepareChars("")), decodeString(prepareChars("")),
        decodeString(prepareChars("")), decodeString(prepareChars("")),
        decodeString(prepareChars("")), decodeString(prepareChars("")),
        decodeString(prepareChars("")), decodeString(prepareChars("")),
        decodeString(prepareChars("")), decodeString(prepareChars("")),
        decodeString(prepareChars("")), decodeString(prepareChars(""))
    };

    /**
     * Runs once when the class loads; a load failure is logged rather than thrown, so the class
     * still initializes and the wrappers then refuse every call.
     */
    static
    {
        loaded = false;
        Trace.logInfo(decodeString(prepareChars("")),
            decodeString(prepareChars("")));
        try
        {
            System.loadLibrary(decodeString(prepareChars("")));
            loaded = true;
            Trace.logInfo(decodeString(prepareChars("")),
                decodeString(prepareChars("")));
        }
        catch (LinkageError le)
        {
            // LinkageError is not a subclass of Exception, so it needs its own catch; it covers a
            // library that cannot be found or linked.
            Trace.logError(decodeString(prepareChars("")),
                decodeString(prepareChars("")));
        }
        catch (SecurityException se)
        {
            Trace.logError(decodeString(prepareChars("")),
                decodeString(prepareChars("")));
        }
        catch (Exception e)
        {
            Trace.logError(decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                e);
        }
    }

    /**
     * Native entry points; the public wrappers call them only after checking loaded.
     */
    public native String GetDesktopWorkArea();
    
    public native String GetDefaultBrowser();
    
    public native String GetSpecialFolderPath(int path);

    public Rectangle getDesktopWorkArea()
        throws ExceptionRequestFailed
    {
        if (!loaded)
        {
            Trace.logError(strings[0], strings[7]);
            throw new ExceptionRequestFailed();
        }
        Rectangle rect;
        try
        {
            Trace.logInfo(strings[2], strings[11]);
            String workAreaString = GetDesktopWorkArea();
            Trace.logInfo(strings[16], strings[17] + workAreaString);
            // The native result carries left, top, right and bottom separated by delimiters; each
            // step cuts one value off at the first delimiter and keeps the remainder for the next
            // step.
            int leftRightDelimIndex = workAreaString.indexOf("");
            // A missing delimiter means a field is absent, which is reported as a failed request.
            if (leftRightDelimIndex == -1)
                throw new ExceptionRequestFailed();
            String leftS = workAreaString.substring(0, leftRightDelimIndex);
            String topBottomRightS = workAreaString
                .substring(leftRightDelimIndex + 1);
            Trace.logInfo(strings[9], strings[6] + leftS);
            // parseInt throws NumberFormatException on non-numeric text; the catch below converts
            // it.
            int left = Integer.parseInt(leftS);
            int topRightDelimIndex = topBottomRightS.indexOf("");
            if (topRightDelimIndex == -1)
                throw new ExceptionRequestFailed();
            String topS = topBottomRightS.substring(0, topRightDelimIndex);
            String bottomRightS = topBottomRightS
                .substring(topRightDelimIndex + 1);
            Trace.logInfo(strings[4], strings[15] + topS);
            int top = Integer.parseInt(topS);
            int rightBottomDelimIndex = bottomRightS.indexOf("");
            if (rightBottomDelimIndex == -1)
                throw new ExceptionRequestFailed();
            String rightS = bottomRightS.substring(0, rightBottomDelimIndex);
            String bottomS = bottomRightS.substring(rightBottomDelimIndex + 1);
            Trace.logInfo(strings[13], strings[8] + rightS);
            int right = Integer.parseInt(rightS);
            Trace.logInfo(strings[3], strings[5] + bottomS);
            int bottom = Integer.parseInt(bottomS);
            // Rectangle takes a width and height, so edges become sizes: left 100, top 0, right
            // 1920 and bottom 1040 give width 1820 and height 1040.
            rect = new Rectangle(left, top, right - left, bottom - top);
            Trace.logInfo(strings[14], strings[10] + rect.toString());
        }
        catch (Exception e)
        {
            // Also receives the ExceptionRequestFailed thrown for a missing delimiter and the
            // exception from a null native result; each is logged with its cause and replaced by a
            // new ExceptionRequestFailed without it.
            Trace.logError(strings[12], strings[1], e);
            throw new ExceptionRequestFailed();
        }
        return rect;
    }

    public String getSpecialFolderPath(int path) throws ExceptionRequestFailed
    {
        if (!loaded)
        {
            Trace.logError(strings[19], strings[22]);
            throw new ExceptionRequestFailed();
        }
        try
        {
            Trace.logInfo(strings[21], strings[23]);
            // The native result is returned unchanged, so a null result reaches the caller.
            String result = GetSpecialFolderPath(path);
            Trace.logInfo(strings[18], strings[20] + result);
            return result;
        }
        catch (Exception e)
        {
            // Reuses the same log text as the not-loaded case above.
            Trace.logError(strings[19], strings[22], e);
            throw new ExceptionRequestFailed();
        }
    }

    public String getDefaultBrowser()
        throws ExceptionRequestFailed
    {
        if (!loaded)
        {
            Trace.logError(strings[27], strings[25]);
            throw new ExceptionRequestFailed();
        }
        String result;
        try
        {
            Trace.logInfo(strings[31], strings[29]);
            result = GetDefaultBrowser();
            Trace.logInfo(strings[24], strings[28] + result);
        }
        catch (Exception e)
        {
            Trace.logError(strings[26], strings[30], e);
            throw new ExceptionRequestFailed();
        }
        // Only successful calls reach this point, since both failure paths throw first.
        if (Trace.loggingEnabled)
            callCount++;
        return result;
    }

    /**
     * @return Returns whether WIN32 library was loaded successfully
     */
    public static boolean isWin32LibLoaded()
    {
        return loaded;
    }
    
    /**
     * A one-character input is XORed with 3 before decoding; empty or longer input passes through
     * unchanged.
     */
    private static char[] prepareChars(String s)
    {
        char chArray[] = s.toCharArray();
        if (chArray.length == 1)
        {
            chArray[0] = (char)(chArray[0] ^ 3);
        }
        return chArray;
    }

    // Decodes an encoded string constant by XOR with a repeating 5-value key.
    private static String decodeString(char chArray[])
    {
        // Changes the caller's array in place; the key depends on i mod 5, so position 7 takes the
        // case 2 value.
        for (int i=0, j=chArray.length; i<j; i++)
        {
            int k;
            switch (i % 5)
            {
                case 0:
                    k = 68;
                    break;
                    
                case 1:
                    k = 122;
                    break;
                    
                case 2:
                    k = 107;
                    break;
                    
                case 3:
                    k = 17;
                    break;
                    
                default:
                    k = 3;
                    break;
            }
            chArray[i] ^= k;
        }
        // intern returns the pooled instance, so equal decoded texts share one String object.
        return new String(chArray).intern();
    }
}
