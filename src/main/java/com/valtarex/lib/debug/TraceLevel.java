/*
 * Holds which trace levels are on (info, fine, error) and whether stack traces are wanted; every
 * flag starts off, and the query methods are package-private.
 */
package com.valtarex.lib.debug;

public class TraceLevel
{
    boolean infoEnabled = false;
    boolean fineEnabled = false;
    boolean errorEnabled = false;
    boolean stackTraceEnabled = false;

    public void enableInfo( boolean bEnable )
    {
        infoEnabled = bEnable;
    }

    public void enableError( boolean bEnable )
    {
        errorEnabled = bEnable;
    }

    public void enableFine( boolean bEnable )
    {
        fineEnabled = bEnable;
    }

    public void enableStackTrace( boolean bEnable )
    {
        stackTraceEnabled = bEnable;
    }

    boolean isEnabled()
    {
        // True when any of info, fine or error is on; the stack-trace flag is ignored, so turning
        // on only that flag leaves the level disabled.
        return ( infoEnabled || fineEnabled || errorEnabled ) ? true : false;
    }

    boolean isInfoEnabled()
    {
        return infoEnabled;
    }

    boolean isFineEnabled()
    {
        return fineEnabled;
    }

    boolean isErrorEnabled()
    {
        return errorEnabled;
    }

    boolean isStackTraceEnabled()
    {
        return stackTraceEnabled;
    }
}
