/*
 * Compares property files between two directory trees under a root given on the command line and
 * prints a report to standard output. main prints a dated header, builds the instance, which
 * stores the root in the static rootDir, and then walks the left tree. compareDirectories recurses
 * through subdirectories and hands each file that has a right-side counterpart to
 * PropertiesCompare. Because rootDir is static, the constructor must run before any path is built.
 */
package com.valtarex.lib.util;

import java.io.File;
import java.util.Date;
import java.util.ResourceBundle;

public class PropertiesReport {
	private static String rootDir = "";
	private static String leftDir = xorString(xorChars(""));
	private static String rightDir = xorString(xorChars(""));
	private String[] resFileNames;
	static ResourceBundle rb = null;
	/**
	 * Resolved once at class load from a system property whose key goes through the same transform
	 * as the string table.
	 */
	static final String lineSeparator = System.getProperty(xorString(xorChars("")));

	public PropertiesReport(String rootDirectory) {
		if (!rootDirectory.endsWith(""))
			rootDirectory += "";
		rootDir = rootDirectory;
	}

	/**
	 * Copies the entries into a new String array; System.arraycopy throws ArrayStoreException if
	 * an entry is not a String.
	 */
	public void setResFileNames(Object[] resFileNames) {
		this.resFileNames = new String[resFileNames.length];
		System.arraycopy(resFileNames, 0, this.resFileNames, 0, this.resFileNames.length);
	}

	/**
	 * Returns the internal array itself, so changes by the caller show through.
	 */
	public String[] getResFileNames() {
		return this.resFileNames;
	}

	private void compareFiles(String leftFileName, String rightFileName) {
		PropertiesCompare compFiles = null;
		compFiles = new PropertiesCompare(leftFileName, rightFileName, true, true, true, true);
		compFiles.performCompare();
		System.out.println(lineSeparator + lineSeparator);
	}

	private void compareDirectories(String root, String subDirectory) {
		// Read once per call; when set, the loop stops after the first directory entry, including
		// any recursion that entry started.
		boolean controlFlag = ThreadContinuous.controlFlag;
		String currentDir = root + subDirectory;
		File directory = new File(currentDir);
		File[] files = directory.listFiles();

		// A missing or non-directory path ends the whole JVM with status -1, not just this branch;
		// in that case listFiles above returned null.
		if (!directory.isDirectory()) {
			System.out.println(strings[2] + currentDir + strings[3]);
			System.out.println(strings[0]);
			System.exit(-1);
		}

		// get list of all files in this dir
		if (files != null) {
			int dirItemNum = files.length;
			for (int i = 0; i < dirItemNum; i++) {
				File thisFile = files[i];

				// plain file: compare it with its counterpart under the right directory
				if (thisFile.isFile()) {
					// Both paths are rebuilt from rootDir with leftDir or rightDir rather than
					// from the root argument, so that argument must match rootDir plus leftDir, as
					// main arranges.
					String leftFileName = rootDir + leftDir + subDirectory + "" + thisFile.getName();
					String rightFileName = rootDir + rightDir + subDirectory + "" + thisFile.getName();
					File res = new File(rightFileName);

					// load them up
					if (res.exists()) {
						compareFiles(leftFileName, rightFileName);
					} else {
						System.out.println(strings[4] + thisFile.getName() + strings[1]);
					}
				}
				// subdirectory, recurse
				if (thisFile.isDirectory())
					compareDirectories(root, subDirectory + "" + thisFile.getName());
				if (controlFlag)
					break;
			}
		}
	}

	public static void main(String[] args) {
		if (args != null && args.length == 1) {
			PropertiesReport rd = null;

			System.out.println(strings[8]);
			System.out.println(strings[6]);
			Date curDate = new Date();
			System.out.println(strings[9] + curDate.toString());
			System.out.println(strings[7] + lineSeparator);

			rd = new PropertiesReport(args[0]);
			// This argument is evaluated after the constructor has set rootDir, so it includes the
			// given root.
			rd.compareDirectories(rootDir + leftDir, "");
		} else {
			String msg = lineSeparator + strings[5] + lineSeparator;
			System.out.println(msg);
		}
	}

	private static final java.lang.String[] strings = { "",

	"",

	"",

	"",

	"",

	"",

	"",

	"",

	"",

	"" };

	static {
		// Runs at class load and replaces each entry in place with its transformed, interned form
		// before any method reads the table.
		for (int i = 0; i < strings.length; i++) {
			java.lang.String s = xorString(xorChars(strings[i]));
			strings[i] = s.intern();
		}
	}

	/**
	 * Only a one-character string has its char XORed with the key; empty and longer strings pass
	 * through unchanged.
	 */
	private static char[] xorChars(java.lang.String s) {
		final char key = '\033';
		char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= key;
		}

		return chars;
	}

	/**
	 * XORs each char in place with the mask at its index modulo 5; for example, index 7 uses
	 * masks[2].
	 */
	private static java.lang.String xorString(final char[] chars) {
		char[] masks = { ',', '-', 16, 'b', '\033' };
		for (char i = 0, length = (char) chars.length; i < length; i++) {
			chars[i] ^= masks[i % 5];
		}
		return new java.lang.String(chars).intern();
	}

}
