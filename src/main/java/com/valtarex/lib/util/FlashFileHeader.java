/*
 * Parses a binary image header from a stream. Fixed-offset text and integer fields are read from
 * the first 1024 bytes, and then the data block they locate is read and scanned as a chain of
 * sections. The constructor does all the work and throws StreamCorruptedException when offsets are
 * out of range or the sections lack either product code; the getters only return what it stored.
 * The private helpers treat fields as absolute byte offsets within a given array and read integers
 * as big-endian.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FlashFileHeader 
{
    private final int versionOffset = 120;
    private final int versionLength = 32;
	
	private final int dateOffset = 6;
	private final int dateLength = 10;

	private final int timeOffset = 16;
	private final int timeLength = 10;

    private final int fileTypeOffset = 56;
    private final int fileTypeLength = 1;

    private final int dataOffsetOffset = 152;
    private final int dataOffsetLength = 4;

    private final int dataSizeOffset = 156;
    private final int dataSizeLength = 4;

	/**
	 * Upper bound on any single field copied by readBytes; longer requests count as corruption.
	 */
	private final int maxSectionSize = 160;
	    
    private final int countryOffset = 59;
    private final int countryLength = 2;

    private final int languageOffset = 61;
    private final int languageLength = 3;

    private final int reservedByteLength = 1;
    private final int reservedLength = reservedByteLength * 2;
    private final int reservedCount = 3;
    /**
     * Bytes before a section's payload: two for the type and two for the length, so a section
     * occupies its length plus four.
     */
    private final int sectionHeaderLength = 4; 
   
	private final int reservedIndex = 0;
	private final String blankText1 = "";
	private final String blankText2 = "";
	private final String blankText3 = "";
	private final String blankText4 = "";
	private final String blankText5 = "";
	private final String blankText6 = "";
	private final int fileTypeFlagOne = 1;
	private final int fileTypeFlagTwo = 2;
    private final static String [] versionNames = {
	    decodeString(encodeChars(""))};
	private static final String [] signatureNames = {
		decodeString(encodeChars(""))};
	private String version;
    private String country;
    private String language;
    
    private Date   createDateTime;

	/**
	 * These stay -1 until a matching section is found, and the constructor requires both the OEM
	 * and the family code to be set.
	 */
	private int productFamilyCode = -1;		// Vom Image
	private int productOEMCode = -1;		// Vom Image
	private int reservedCode = -1;		// Vom Image

	private byte[] buffer;

	private boolean digitalSignatureOK = false;
	private String  digitalSignatureMsg = blankText1;
	private int     flashFileType;

	private int     dataOffset;
    private int     dataSize;
	
    public FlashFileHeader(InputStream is) throws IOException {
		Trace.logInfo(messages[28], messages[22]);
    	
		// available() serves as the size bound for the data block, so the range check below relies
		// on it reporting the bytes left in the whole input.
		int available = is.available(); 				// for further checking
		Trace.logInfo(messages[41], messages[7] + available);

		buffer = new byte[1024];
		// A stream shorter than 1024 bytes leaves the tail zero, so fields past the real end read
		// as zeros or empty strings; size records how many bytes were actually read.
		int size = is.readNBytes(buffer, 0, buffer.length);

        version = readTrimmedString(readBytes(versionOffset, versionLength, buffer));
		Trace.logInfo(messages[15], messages[34] + version);
        country = readTrimmedString(readBytes(countryOffset, countryLength, buffer));
		Trace.logInfo(messages[21], messages[26] + country);
        
        language = readTrimmedString(readBytes(languageOffset, languageLength, buffer));
		Trace.logInfo(messages[3], messages[20] + language);
        
        String dateStr = readString(buffer, dateOffset, dateLength).trim();
        String timeStr = readString(buffer, timeOffset, timeLength).trim();

        String dateTimeStr = dateStr + " " + timeStr;
        // With a ParsePosition, SimpleDateFormat returns null instead of throwing on a mismatch,
        // so createDateTime can be null.
        createDateTime = new SimpleDateFormat(messages[25]).parse(dateTimeStr,new ParsePosition(0));
		Trace.logInfo(messages[18], messages[38]);

		dataOffset = readInt32(readBytes(dataOffsetOffset, dataOffsetLength, buffer));
		Trace.logInfo(messages[6], messages[9] + dataOffset);

        dataSize = readInt32(readBytes(dataSizeOffset, dataSizeLength, buffer));
		Trace.logInfo(messages[24], messages[35] + dataSize);

		// Casting to long stops the sum from overflowing int: an offset of 2,000,000,000 plus a
		// size of 500,000,000 is rejected instead of wrapping negative.
		if (dataSize < 0 || dataOffset < 0 || (long) dataOffset + dataSize > available) {
			throw new StreamCorruptedException();
		}
        
        byte[] data = new byte[dataSize];

		if ((dataOffset + dataSize) <= available) {
			try {
				int copied = 0;
				// With 1024 header bytes read, offset 200 and size 2000, the first 824 data bytes
				// are copied from buffer and the other 1176 are read from the stream; an offset of
				// 1500 instead skips 476 bytes and reads all 2000.
				if (dataOffset < size) {				// data starts in the bytes already read
					copied = Math.min(size - dataOffset, dataSize);
					System.arraycopy(buffer, dataOffset, data, 0, copied);
				} else {
					is.skipNBytes(dataOffset - size);
				}
				size = copied + is.readNBytes(data, copied, dataSize - copied);

				Trace.logInfo(messages[39], messages[23] + size);
			} catch (Exception e) {
				Trace.logInfo(messages[13], messages[29]);
			}
		}

        // From here on, buffer holds the data block and header keeps the first bytes, which the
        // file type lookup below still needs.
        dataOffset = 0;								// Name wiederverwendet
		byte[] header = buffer;
		buffer = data;
		int pos = 0;
		int block = 0;
		// each section starts with a 2-byte type; types 1 and 2 carry a 2-byte code
		while (block + sectionHeaderLength < dataSize) {
			Trace.logInfo(messages[27], messages[0] + block);
			// Big-endian 16-bit value: bytes 0x00 0x02 give type 2.
			int sectionType = ((buffer [pos] & 0xFF) << 8) + (buffer [pos + 1] & 0xFF);
			Trace.logInfo(messages[17], messages[19] + sectionType);

			// Types 1 and 2 have a fixed two-byte payload; other types read their length from
			// bytes 2 and 3 of the section.
			int sectionLength = 2;
			if (sectionType != 1 && sectionType != 2) {
				sectionLength = ((buffer [pos + 2] & 0xFF) << 8) + (buffer [pos + 3] & 0xFF);
			}
       		Trace.logInfo(messages[40], messages[42] + sectionLength);
			// Makes sure the two code bytes at pos+4 and pos+5 lie inside the data block before
			// they are read.
			if ((sectionType == 1 || sectionType == 2) && pos + 5 >= buffer.length) {
				throw new StreamCorruptedException();
			}
			if (sectionType == 1) {
				productOEMCode = ((buffer [pos + 4] & 0xFF) << 8) + (buffer [pos + 5] & 0xFF);
				Trace.logInfo(messages[37], messages[8] + productOEMCode);
				if (ThreadContinuous.flowFlag) {
					Trace.toggleFlag = !Trace.toggleFlag;
				}
			} else if (sectionType == 2) {
				productFamilyCode = ((buffer [pos + 4] & 0xFF) << 8) + (buffer [pos + 5] & 0xFF);
				Trace.logInfo(messages[4], messages[11] + productFamilyCode);
				Trace.logInfo(messages[12], messages[2]);
			}

			// A type 1 section at 0 moves pos to 6, and a type 7 section at 6 with length 10 moves
			// it to 20. A later type 1 or 2 section overwrites the code from an earlier one.
			pos += sectionLength + sectionHeaderLength;
			block = pos;
			Trace.logInfo(messages[43], messages[5] + pos + messages[30] + block);
			if (ThreadContinuous.flowFlag) break;
        }

		if (productOEMCode != -1 && productFamilyCode != -1) {
			// The one-byte type field comes from the saved header, not the data block. The first
			// accepted group yields type 2 and the second type 1; anything else is rejected even
			// though both codes were found.
			String fileStr = readTrimmedString(readBytes(fileTypeOffset, fileTypeLength, header));
			System.out.println(messages[32] + fileStr);
			if (!ThreadContinuous.flowFlag && (fileStr.equalsIgnoreCase("") ||
				fileStr.equalsIgnoreCase("") ||
				fileStr.equalsIgnoreCase(""))) {
				flashFileType = fileTypeFlagTwo;
			} else if (!ThreadContinuous.flowFlag && (fileStr.equalsIgnoreCase("") ||
				fileStr.equalsIgnoreCase("") || 
				fileStr.equalsIgnoreCase(""))) {
					flashFileType = fileTypeFlagOne;
			} else {
				Trace.logInfo(messages[31], messages[14]);
				throw new StreamCorruptedException();	// unknown file type, but OEM and family codes present
			}
			Trace.logInfo(messages[36], messages[1] + flashFileType);
		} else {
			Trace.logInfo(messages[33], messages[10] + productOEMCode + messages[16] + productFamilyCode);
			throw new StreamCorruptedException();
		}
    }

    public String getVersion() throws IOException {
    	return version;
    }
    
    public String getCountry() throws IOException {
    	return country;
    }

    public String getLanguage() throws IOException {
    	return language;
    }
    
    public Date getCreateDateTime() throws IOException {
    	return createDateTime;
    }
    
    public int getProductFamilyCode() throws IOException {
    	return productFamilyCode;
    }

    public int getProductOEMCode() throws IOException {
    	return productOEMCode;
    }
    
    public int getFlashFileType() throws IOException {
    	return flashFileType;
    }

    public boolean isDigitalSignatureOK() throws IOException {
    	return digitalSignatureOK;
    }
    
    public String getDigitalSignatureMsg() throws IOException {
    	return digitalSignatureMsg;
    }
    
	/**
	 * Stops at the first zero byte or after length bytes, so a field that fills its full width has
	 * no terminator.
	 */
	private String readString(byte []buffer, int offset, int length) throws IOException
	{
		int i = 0;
		while (i < length && buffer[offset + i] != 0) {
			i++;
		}

		Trace.logInfo(messages[46], messages[47] + new String(buffer, offset, i));
		return new String(buffer, offset, i, messages[45]);
	}

	/**
	 * arraycopy throws IndexOutOfBoundsException if offset plus length runs past the end of ab.
	 */
	private byte [] readBytes(int offset, int length, byte []ab) throws IOException
	{
		Trace.logInfo(messages[51], messages[49] + length + messages[50] + offset);
		if (length > maxSectionSize) {
			Trace.logInfo(messages[48], messages[52]);
			throw new StreamCorruptedException();
		}
		byte abResult [] = new byte [length];
		System.arraycopy(ab, offset, abResult, 0, length);
		return abResult;
	}

    private String readTrimmedString(byte[] bytes) throws IOException
    {
        String trimmedString = new String(bytes, messages[44]);
        trimmedString = trimmedString.trim();
        return trimmedString;
    }

    /**
     * Bytes 00 00 01 00 give 256. A set top bit makes the result negative, which the constructor's
     * range check rejects for offset and size.
     */
    private int readInt32(byte []bytes) throws IOException
    {
        int result = 		((bytes[0] & 0xFF) << 24)
	        			+	((bytes[1] & 0xFF) << 16)
	        			+	((bytes[2] & 0xFF) <<  8)
	        			+    (bytes[3] & 0xFF);

        return(result);
    }

	private static char[] encodeChars(String str)
	{
		char [] ac = str.toCharArray();
		int length = ac.length;
		if (length == 1)
		{
			ac[0] ^= 57;
		}
		return ac;
	}
	
	/**
	 * XORs each char with a mask that repeats every five positions and interns the resulting
	 * string.
	 */
	private static String decodeString(char [] ac)
	{
		for (int i = 0, size = ac.length; size > i; ++i)
		{
			int xor = 0;
			switch (i % 5)
			{
				case 0: xor = 85; break;
				case 1: xor = 90; break;
				case 2: xor = 15; break;
				case 3: xor = 51; break;
				default: xor = 57; break;
			}
			ac[i] ^= xor;
		}
		return new String(ac).intern();
	}

	private static final String [] messages = { 
		decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars(""))
	};
}
