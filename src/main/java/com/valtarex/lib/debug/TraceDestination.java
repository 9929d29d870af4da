/*
 * Holds the on/off switches for where trace output goes, console and file, plus whether file
 * output appends; it only stores them.
 */
package com.valtarex.lib.debug;

public class TraceDestination
{
    private boolean consoleOutput = false;
    private boolean fileOutput = false;
    private boolean fileAppend = false;

    public void enableConsoleOutput( boolean bEnable )
    {
        consoleOutput = bEnable;
    }

    public void enableFileOutput( boolean bEnable, boolean bAppend )
    {
        fileOutput = bEnable;
        fileAppend = bAppend;
    }

    public boolean isEnabled()
    {
        // Enabled when at least one of console or file output is on; the append flag alone does
        // not count.
        return ( consoleOutput || fileOutput ) ? true : false;
    }

    public boolean isConsoleOutputEnabled()
    {
        return consoleOutput;
    }

    public boolean isFileOutputEnabled()
    {
        return fileOutput;
    }

    public boolean isFileAppendEnabled()
    {
        return fileAppend;
    }
}
