package com.valtarex.lib.debug;

import javax.swing.SwingUtilities;

/**
 * This class provides facilities for assertion.
 */
public class Assert
{
    public static final String TRACE_CONTEXT = decode( encode( "" ));
    private static final String[] messages =
    {
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" ))
    };

    /** Indicates if assertion is enabled */
    protected static boolean m_bIsEnabled = false;

    public static boolean failFast = false;

    public static boolean guard = false;

    /**
     * Report assertion failure.
     *
     * @param object The failure code
     */
    private static void reportFailure( Object object )
    {
        String message = String.valueOf( object );
        Trace.logError( messages[ 1 ], message, new Throwable());
    }

    /**
     * Determine if a precondition has been met and report an error
     * if it has not.
     *
     * @param condition If false, report an assertion error
     */
    public static void assertion( boolean condition )
    {
        if ( m_bIsEnabled && !condition )
        {
            reportFailure( null );
        }
    }

    /**
     * Determine if a precondition has been met and report an error
     * if it has not.
     *
     * @param condition If false, report an assertion error
     * @param message the code for the error
     */
    public static void assertion( boolean condition, Object message )
    {
        if ( m_bIsEnabled && !condition )
        {
            reportFailure( message );
        }
    }

    /**
     * Verify that the current thread is <u>NOT</u> the event dispatcher thread
     * from the Swing framework and report an error if it is.
     */
    public static void isNotEventDispatchThread()
    {
        if ( m_bIsEnabled && SwingUtilities.isEventDispatchThread())
        {
            reportFailure( messages[ 0 ]);
        }
    }

    /**
     * Verify that the current thread is the event dispatcher thread
     * from the Swing framework and report an error if it is not.
     */
    public static void isEventDispatchThread()
    {
        if ( m_bIsEnabled && !SwingUtilities.isEventDispatchThread())
        {
            reportFailure( messages[ 2 ]);
        }
    }

    /**
     *
     * @param bEnabled Enable / disable assertion
     */
    public static void setEnabled( boolean bEnabled )
    {
        m_bIsEnabled = bEnabled;
    }

    //this method required only if trace text is encoded
    private static char[] encode( String value )
    {
        char[] retVal = value.toCharArray();
        if ( retVal.length == 1 )
        {
            retVal[ 0 ] = ( char )( retVal[ 0 ] ^ 21 );
        }
        return retVal;
    }

    // XORs the trace text with a repeating five-character key
    private static String decode( char[] value )
    {
        for ( int i = 0, len = value.length; i < len; i++ )
        {
            switch ( i % 5 )
            {
                case 0:
                    value[ i ] = ( char )( value[ i ] ^ '|' );
                    break;
                case 1:
                    value[ i ] = ( char )( value[ i ] ^ '6' );
                    break;
                case 2:
                    value[ i ] = ( char )( value[ i ] ^ '\u001F' );
                    break;
                case 3:
                    value[ i ] = ( char )( value[ i ] ^ '{' );
                    break;
                case 4:
                default:
                    value[ i ] = ( char )( value[ i ] ^ 21 );
                    break;
            }
        }
        return new String( value ).intern();
    }
}
