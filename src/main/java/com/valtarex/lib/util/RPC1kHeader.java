package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * <P>
 * Description:
 *      The RPC1kHeader class reads the header of an RPC1k flash loadable image.
 */
public class RPC1kHeader
{
    // field: RPC flash file family code
    public static final String RPC1K_FAMILY_CODE = xorString(xorChars(""));

    // field: version
    private String version;

    // field: country
    private String country;

    // field: language
    private String language;

    // field: creation date and time
    private Date createDateTime;

    // field: product family code
    private int productFamilyCode;

    // field: OEM product code
    private int productOEMCode;

    // field: flash file type
    private int flashFileType;

    // field: parse position
    private int parsePosition;

    // field: product model
    private String model;

    // field: file signature
    private String signature;

    // field: is file signature OK
    private boolean signatureOK;

    // field: file signature message
    private String signatureMsg;

    /**
     * The constructor takes an input stream.  The inputstream is used to instantiate
     * a reader, to read in the image header.
     */
    public RPC1kHeader(InputStream inFlashStream)
    {
        // initialize privates
        version = strings[9];
        country = strings[5];
        language = strings[10];
        createDateTime = new Date();
        productFamilyCode = Integer.parseInt(strings[7]);
        productOEMCode = 0;
        flashFileType = 3;
        parsePosition = 0;
        model = "";
        signature = "";
        signatureOK = false;
        signatureMsg = "";

        BufferedReader bufReader = null;
        // tag logged when closing the reader fails, depending on how reading ended
        String closeErrorTag = strings[11];

        try
        {
            // read in the header
            bufReader = new BufferedReader(new InputStreamReader(inFlashStream));

            String line = null;
            boolean found = false;
            boolean parseLine = false;

            while ((line = bufReader.readLine()) != null)
            {
                // once the parse position is found, skip one line, parse the next one and stop
                if (parseLine)
                {
                    parseLine(line);
                    break;
                }
                else if (found)
                    parseLine = true;

                // search for the parse position marker
                if (line.startsWith(strings[12]))
                    found = true;
            }
            closeErrorTag = strings[2];
        }
        catch (FileNotFoundException fnf)
        {
            Trace.logError(strings[3], fnf.getMessage());
            closeErrorTag = strings[6];
        }
        catch (IOException io)
        {
            Trace.logError(strings[4], io.getMessage());
            closeErrorTag = strings[8];
        }
        finally
        {
            if (bufReader != null)
            {
                try
                {
                    bufReader.close();
                }
                catch (IOException io)
                {
                    Trace.logError(closeErrorTag, io.getMessage());
                }
            }
        }
    }

    /**
     * <P>
     * Method: parseLine
     * Parameter:   line    the <code>String</code> to parse
     * Description: parses the header fields from the line
     */
    private void parseLine(String line)
    {
        version = substringOrNull(line, 21, 28);
        model = readField(line, 41);
        signature = readField(line, parsePosition);

        signatureOK = strings[0].equals(signature);

        if (!signatureOK)
            signatureMsg = strings[1];
    }

    /**
     * <P>
     * Method: substringOrNull
     * Parameter:   s           the string to parse
     *              firstIndex  the first index value
     *              lastIndex	the last index value
     * Description: this method substrings the string object
     */
    private String substringOrNull(String s, int firstIndex, int lastIndex)
    {
        if (s == null || lastIndex <= firstIndex || s.length() < lastIndex)
            return null;
        else
            return s.substring(firstIndex, lastIndex);
    }

    /**
     * <P>
     * Method: readField
     * Parameter:   line    Line
     *              start   start index value
     * Description: Reads a null-terminated field starting at the given index.
     */
    private String readField(String line, int start)
    {
        boolean controlFlag = ThreadContinuous.controlFlag;
        String token = "";
        byte b = 0;
        boolean nullFound = false;
        int numberOfNulls = 0;
        int i = 0;
        try
        {
            for (i = start; i < line.length(); i++)
            {
                b = (byte) line.charAt(i);

                // skip the run of nulls, stop at the first character after it
                if (b == 0)
                {
                    nullFound = true;
                    numberOfNulls++;
                }
                else if (nullFound && !controlFlag)
                    break;

                if (controlFlag)
                    break;
            }

            // i stands on the character after the field, or at the end of the line
            token = substringOrNull(line, start, i - numberOfNulls);
            parsePosition = i;
        }
        catch (Exception e)
        {
            Trace.logError(strings[13], strings[14]);
            Trace.logError(strings[15], e.getMessage());
        }
        return (token);
    }

    /**
     * <P>
     * Method: getVersion
     * Parameter:   
     * Description: returns the flash version.
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * <P>
     * Method: getCountry
     * Parameter:   
     * Description: returns the country.
     */
    public String getCountry()
    {
        return country;
    }

    /**
     * <P>
     * Method: getLanguage
     * Parameter:   
     * Description: returns the language.
     */
    public String getLanguage()
    {
        return language;
    }

    /**
     * <P>
     * Method: getCreateDateTime
     * Parameter:   
     * Description: Returns Create Date and Time Field.
     */
    public Date getCreateDateTime()
    {
        return createDateTime;
    }

    /**
     * <P>
     * Method: getProductFamilyCode
     * Parameter:   
     * Description: returns the Product Family Code.
     */
    public int getProductFamilyCode()
    {
        return productFamilyCode;
    }

    /**
     * <P>
     * Method: getProductOEMCode
     * Parameter:   
     * Description: returns the Product OEM Code
     */
    public int getProductOEMCode()
    {
        return productOEMCode;
    }

    /**
     * <P>
     * Method: getFlashFileType
     * Parameter:   
     * Description: returns the specific Flash File Type.
     */
    public int getFlashFileType()
    {
        return flashFileType;
    }

    /**
     * <P>
     * Method: isSignatureOK
     * Parameter:   
     * Description: returns true when signature is Okay
     */
    public boolean isSignatureOK()
    {
        return signatureOK;
    }

    /**
     * <P>
     * Method: getSignatureMsg
     * Parameter:   
     * Description: returns the signature message for the header file
     */
    public String getSignatureMsg()
    {
        return signatureMsg;
    }

    /* BEGIN OBFUSCATION */
    private static final java.lang.String[] strings = { "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "" };

    // run at class initialization
    static
    {
        for (int i = 0; i < strings.length; i++)
        {
            java.lang.String s = xorString(xorChars(strings[i]));
            strings[i] = s.intern();
        }
    }

    /**
     * create a char[] of the given String, and xor the first char with
     * a key when the String is shorter than two chars.
     *
     * @param s the String to transform
     * @return the char[] representation of the String. 
     */
    private static char[] xorChars(java.lang.String s)
    {
        final char key = '>';
        char[] chars = s.toCharArray();

        if (chars.length == 1)
        {
            chars[0] ^= key;
        }

        return chars;
    }

    /**
     * xor the given char[] against an array of masks, then returns
     * a new String built from the char[].
     * 
     * @param chars the char[] to transform
     * @return the String representation of the char[]
     */
    private static java.lang.String xorString(final char[] chars)
    {
        final char[] masks = { 26, 75, 'p', 'x', '>' };
        for (char i = 0, length = (char) chars.length; i < length; i++)
        {
            chars[i] ^= masks[i % 5];
        }
        return new java.lang.String(chars).intern();
    }
}
