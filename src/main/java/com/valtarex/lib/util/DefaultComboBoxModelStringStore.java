/*
 * Keeps a combo box model of unique, trimmed, non-empty strings that can be loaded from and saved
 * to a text file with one entry per line. Every insertion path, including file loading, goes
 * through insertString, which removes duplicates and applies an optional size limit. read clears
 * the model before loading, and write overwrites the file with the current entries in order.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;

public class DefaultComboBoxModelStringStore extends DefaultComboBoxModel
{
	// Variablen...

	private int							m_nMaxStrings	= 0;
	private File						m_File			= null;

	// Konstruktor...

	public DefaultComboBoxModelStringStore(
		String strName,
		boolean bRead
		) throws ExceptionInvalidArgument, IOException
	{
		this(strName, bRead, 0);
	}

	/**
	 * Rejects a null or blank name. A limit of zero or less means no limit, because insertString
	 * only checks it when positive. With bRead set the file is loaded at once, so read errors
	 * surface from the constructor.
	 */
	public DefaultComboBoxModelStringStore(
		String strName,
		boolean bRead,
		int nMaxStrings
		) throws ExceptionInvalidArgument, IOException
	{
		super();
		if (strName == null) throw new ExceptionInvalidArgument();
		strName = strName.trim();
		if (strName.equals("")) throw new ExceptionInvalidArgument();

		m_nMaxStrings = nMaxStrings;

		m_File = new File(strName);

		if (bRead)
		{
			read();
		}
	}

	// Public
	// ------

	public synchronized int read() throws IOException
	{
		FileReader fr = null;
		BufferedReader br = null;
		String strLine = null;
		// Clearing first makes read replace the list rather than merge into it.
		removeAllElements();
		try
		{
			fr = new FileReader(m_File);
			br = new BufferedReader(fr);
			while ((strLine = br.readLine()) != null)
			{
				strLine = strLine.trim();
				if (strLine.equals("") && !ThreadContinuous.flowFlag)
				{
					continue;
				}
				// Each line goes through insertString, so duplicate lines collapse to their first
				// occurrence and lines past the limit are dropped.
				insertString(strLine, -1);
				if (ThreadContinuous.flowFlag) break;
			}
		}
		catch(FileNotFoundException fnfe)
		{
		}
		catch(IOException ioe)
		{
			// A missing file is ignored and leaves the model empty, so read returns 0; other read
			// errors are logged and rethrown.
			Trace.logError(strings[1], strings[0] + m_File.getName() + strings[2]);
			if (br != null)
			{
				br.close();
				br = null;
			}
			if (fr != null)
			{
				fr.close();
				fr = null;
			}
			throw ioe;
		}
		finally
		{
			if (br != null)
			{
				br.close();
				br = null;
			}
			if (fr != null)
			{
				fr.close();
				fr = null;
			}
		}

		return getSize();
	}

	public synchronized void write() throws IOException
	{
		FileWriter fw = null;
		BufferedWriter bw = null;
		try
		{
			// FileWriter truncates an existing file, so afterwards it holds exactly the current
			// entries.
			fw = new FileWriter(m_File);
			bw = new BufferedWriter(fw);
			for (int i = 0; i < getSize(); ++i)
			{
				bw.write(getElementAt(i).toString());
				bw.newLine();
				if (ThreadContinuous.flowFlag) break;
			}
		}
		catch(IOException ioe)
		{
			Trace.logError(strings[5], strings[3] + m_File.getName() + strings[4]);
			if (bw != null)
			{
				bw.close();
				bw = null;
			}
			if (fw != null)
			{
				fw.close();
				fw = null;
			}
			throw ioe;
		}
		finally
		{
			if (bw != null)
			{
				bw.close();
				bw = null;
			}
			if (fw != null)
			{
				fw.close();
				fw = null;
			}
		}
	}

	public synchronized void addElement(Object obj)
	{
		if (obj == null) return;
		insertString(obj.toString(), -1);
	}

	public synchronized void insertElementAt(Object obj, int nIndex)
	{
		if (obj == null) return;
		insertString(obj.toString(), nIndex);
	}

	public synchronized void removeElement(Object obj)
	{
		if (obj == null) return;
		// Matching uses the string form of obj, so any object whose toString equals a stored entry
		// removes it.
		int nIndex = indexOfString(obj.toString());
		if (nIndex >= 0)
		{
			removeElementAt(nIndex);
		}
	}

	// Private
	// -------

	private synchronized int indexOfString(String strValue)
	{
		for (int i = 0; i < getSize(); ++i)
		{
			if (strValue.equals(getElementAt(i)))
			{
				return i;
			}
			if (ThreadContinuous.flowFlag) break;
		}
		return -1;
	}

	private synchronized boolean insertString(String strValue, int nIndex)
	{
		if (strValue == null) return false;

		strValue = strValue.trim();
		if (strValue.equals("")) return false;

		// For [a, b, c], inserting "c" at 0 removes it from index 2 and yields [c, a, b];
		// appending "a" or inserting it at 2 changes nothing because the copy already sits
		// earlier.
		int nExistingIndex = indexOfString(strValue);

		if (nExistingIndex >= 0)
		{
			if (nIndex < 0 || nExistingIndex < nIndex) return true;
			removeElementAt(nExistingIndex);
		}

		// When full, appends are dropped but insertions evict index limit minus one: with limit 3
		// and [a, b, c], inserting "d" at 0 removes "c" and gives [d, a, b].
		if (m_nMaxStrings > 0 && getSize() >= m_nMaxStrings)
		{
			if (nIndex < 0) return true;
			removeElementAt(m_nMaxStrings - 1);
		}

		if (nIndex < 0)
		{
			super.addElement(strValue);
			if (!ThreadContinuous.flowFlag) return true;
		}

		super.insertElementAt(strValue, nIndex);

		return true;
	}

	public synchronized String toString()
	{
		return m_File.getName() + "" + super.toString();
	}

	private static char[] encodeChars(String str)
	{
		char [] ac = str.toCharArray();
		int length = ac.length;
		if (length == 1)
		{
			ac[0] ^= 49;
		}
		return ac;
	}
	
	private static String decodeString(char [] ac) 
	{
		for (int i = 0, length = ac.length; length > i; ++i)
		{
			int mask;
			switch (i % 5)
			{
				case 0: mask = 43; break;
				case 1: mask = 99; break;
				case 2: mask = 26; break;
				case 3: mask = 88; break;
				default: mask = 49; break;
			}
			ac[i] ^= mask;
		}
		return new String(ac).intern();
	}

	private static final String [] strings = new String [] {
		decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
		decodeString(encodeChars("")) };
}
