/*
 * Wraps a Writer so each character goes to the target first and, when the trace settings log this
 * stream, is also copied to a log file through a FileWriter. The constructor decides once whether
 * to open that file, and afterwards a non-null logFile is the only signal each method checks
 * before copying. Copy failures in the write methods are logged and end copying by closing and
 * dropping the file, while target failures reach the caller unchanged.
 */
package com.valtarex.lib.debug;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class TraceWriter extends Writer
{
    /**
     * Every method calls it first without a null check, so it must be non-null.
     */
    Writer target = null;
    /**
     * Null when logging is off, opening failed, or a copy write failed and the file was closed;
     * FileWriter encodes characters with the platform default charset.
     */
    FileWriter logFile = null;
    String logFileName;
    /**
     * Decoded once at class load; call sites pick entries by fixed index, index 42 supplying the
     * file-name suffix, so inserting or reordering entries shifts which text each call uses.
     */
    private static final String[] strings =
    {
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" )),
        decode( encode( "" ))
    };

    public TraceWriter( String streamID, Object context, Writer target )
    {
        this.target = target;
        if ( Trace.isStreamLogged( streamID, context ))
        {
            logFileName = Trace.getFullStreamName( streamID, context ) + strings[ 42 ];
            // A failed open is logged and leaves logFile null, so the writer still forwards
            // characters to the target instead of failing construction.
            try
            {
                logFile = new FileWriter( logFileName );
                Trace.logInfo( strings[ 38 ], strings[ 41 ] + logFileName );
            }
            catch ( IOException e )
            {
                Trace.logError( strings[ 39 ], strings[ 40 ] + logFileName, e );
            }
        }
    }

    public void flush()
    throws IOException
    {
        // The target is flushed first, so if it throws the copy file is not flushed in that call;
        // a flush failure on the copy file is not caught here and reaches the caller, unlike copy
        // failures in the write methods.
        target.flush();
        if ( logFile != null )
            logFile.flush();
    }

    public void close()
    throws IOException
    {
        // The target is closed first; if that throws, the catch block still closes the copy file
        // before rethrowing the original failure.
        try
        {
            target.close();
        }
        catch ( Throwable e )
        {
            if ( logFile != null )
            {
                try
                {
                    logFile.close();
                    logFile = null;
                    Trace.logInfo( strings[ 7 ], strings[ 12 ] + logFileName );
                }
                catch ( IOException e1 )
                {
                    Trace.logError( strings[ 6 ], strings[ 8 ] + logFileName, e1 );
                }
            }
            // Allowed by the declared IOException because the try block can only throw IOException
            // or unchecked throwables.
            throw e;
        }
        // Normal path: the copy file is closed after the target, and a failure there is only
        // logged, not rethrown.
        if ( logFile != null )
        {
            try
            {
                logFile.close();
                logFile = null;
                Trace.logInfo( strings[ 13 ], strings[ 9 ] + logFileName );
            }
            catch ( IOException e )
            {
                Trace.logError( strings[ 10 ], strings[ 11 ] + logFileName, e );
            }
        }
    }

    public void write( int character )
    throws IOException
    {
        // Per the Writer contract only the low 16 bits of character are written, to both the
        // target and the copy.
        target.write( character );
        if ( logFile != null )
        {
            try
            {
                logFile.write( character );
            }
            catch ( IOException e )
            {
                // The copy failure is logged, then the file is closed and dropped so later writes
                // reach only the target; the caller does not see this exception.
                Trace.logError( strings[ 36 ], strings[ 34 ] + logFileName, e );
                try
                {
                    logFile.close();
                    // Cleared only after a successful close; if close throws, logFile stays set
                    // and the next write tries the file again.
                    logFile = null;
                    Trace.logInfo( strings[ 35 ], strings[ 33 ] + logFileName );
                }
                catch ( IOException e1 )
                {
                    Trace.logError( strings[ 37 ], strings[ 32 ] + logFileName, e1 );
                }
            }
        }
    }

    public void write( char[] buffer )
    throws IOException
    {
        target.write( buffer );
        if ( logFile != null )
        {
            try
            {
                logFile.write( buffer );
            }
            catch ( IOException e )
            {
                Trace.logError( strings[ 25 ], strings[ 24 ] + logFileName, e );
                try
                {
                    logFile.close();
                    logFile = null;
                    Trace.logInfo( strings[ 20 ], strings[ 21 ] + logFileName );
                }
                catch ( IOException e1 )
                {
                    Trace.logError( strings[ 23 ], strings[ 22 ] + logFileName, e1 );
                }
            }
        }
    }

    public void write( char[] buffer, int offset, int count )
    throws IOException
    {
        // Offset and count pass unchanged to both writers, so offset 1 and count 4 sends buffer[1]
        // through buffer[4] to each.
        target.write( buffer, offset, count );
        if ( logFile != null )
        {
            try
            {
                logFile.write( buffer, offset, count );
            }
            catch ( IOException e )
            {
                Trace.logError( strings[ 26 ], strings[ 28 ] + logFileName, e );
                try
                {
                    logFile.close();
                    logFile = null;
                    Trace.logInfo( strings[ 29 ], strings[ 27 ] + logFileName );
                }
                catch ( IOException e1 )
                {
                    Trace.logError( strings[ 30 ], strings[ 31 ] + logFileName, e1 );
                }
            }
        }
    }

    public void write( String string )
    throws IOException
    {
        // Overriding this overload hands the whole string to the target's own write(String),
        // rather than Writer's default route through write(String, int, int).
        target.write( string );
        if ( logFile != null )
        {
            try
            {
                logFile.write( string );
            }
            catch ( IOException e )
            {
                Trace.logError( strings[ 2 ], strings[ 0 ] + logFileName, e );
                try
                {
                    logFile.close();
                    logFile = null;
                    Trace.logInfo( strings[ 3 ], strings[ 4 ] + logFileName );
                }
                catch ( IOException e1 )
                {
                    Trace.logError( strings[ 5 ], strings[ 1 ] + logFileName, e1 );
                }
            }
        }
    }

    public void write( String string, int offset, int count )
    throws IOException
    {
        // Offset and count pass unchanged, so offset 0 and count 5 writes the first five
        // characters of string to both writers.
        target.write( string, offset, count );
        if ( logFile != null )
        {
            try
            {
                logFile.write( string, offset, count );
            }
            catch ( IOException e )
            {
                Trace.logError( strings[ 17 ], strings[ 16 ] + logFileName, e );
                try
                {
                    logFile.close();
                    logFile = null;
                    Trace.logInfo( strings[ 19 ], strings[ 14 ] + logFileName );
                }
                catch ( IOException e1 )
                {
                    Trace.logError( strings[ 15 ], strings[ 18 ] + logFileName, e1 );
                }
            }
        }
    }

    //this method required only if trace text is encoded
    private static char[] encode( String value )
    {
        // Only a one-char input is altered, by XORing its char with a fixed number; any other
        // length comes back as its plain char array.
        char[] retVal = value.toCharArray();
        if ( retVal.length == 1 )
        {
            retVal[ 0 ] = ( char )( retVal[ 0 ] ^ 90 );
        }
        return retVal;
    }

    // XORs the trace text with a repeating five-character key
    private static String decode( char[] value )
    {
        // Each char is XORed with one of five key chars chosen by its index mod 5, so index 5
        // reuses the key of index 0; the array is changed in place and the result interned.
        for ( int i = 0, len = value.length; i < len; i++ )
        {
            switch ( i % 5 )
            {
                case 0:
                    value[ i ] = ( char )( value[ i ] ^ '\\' );
                    break;
                case 1:
                    value[ i ] = ( char )( value[ i ] ^ 'N' );
                    break;
                case 2:
                    value[ i ] = ( char )( value[ i ] ^ ')' );
                    break;
                case 3:
                    value[ i ] = ( char )( value[ i ] ^ 'W' );
                    break;
                case 4:
                default:
                    value[ i ] = ( char )( value[ i ] ^ 'Z' );
                    break;
            }
        }
        return new String( value ).intern();
    }
}
