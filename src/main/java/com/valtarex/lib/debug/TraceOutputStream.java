/*
 * Wraps an OutputStream so each byte goes to the target first and, when the trace settings log
 * this stream, is also copied to a log file. The constructor decides once whether that file is
 * opened; afterwards a non-null logFile is the only switch each write and close checks before
 * copying. A copy failure is logged and the file is closed and dropped while the target keeps
 * receiving data; a target failure propagates to the caller.
 */
package com.valtarex.lib.debug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class is a decorator for an OutputStream.
 * All bytes sent to this stream are passed on to
 * the wrapped stream.  If recording is enabled for
 * the stream, all bytes sent to the stream are also
 * written to a disk file
 *
 */
public class TraceOutputStream extends OutputStream
{
    /**
     * Every write, flush and close calls it first without a null check, so it must be non-null.
     */
    OutputStream target = null;
    /**
     * Copy destination; null means no copying, because logging is off for this stream, opening the
     * file failed, or an earlier copy write failed and the file was dropped.
     */
    FileOutputStream logFile = null;
    String logFileName;
    /**
     * Decoded once during class initialisation; call sites pick entries by fixed index, index 15
     * supplying the file-name suffix, so reordering entries changes which text each call uses.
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
        decode( encode( "" ))
    };

    public TraceOutputStream( String streamID, Object context, OutputStream target )
    {
        this.target = target;
        if ( Trace.isStreamLogged( streamID, context ))
        {
            logFileName = Trace.getFullStreamName( streamID, context ) + strings[ 15 ];
            // If opening fails, the error is logged and logFile stays null, so the object works as
            // a plain pass-through instead of failing construction.
            try
            {
                logFile = new FileOutputStream( logFileName );
                Trace.logInfo( strings[ 14 ], strings[ 17 ] + logFileName );
            }
            catch ( IOException e )
            {
                Trace.logError( strings[ 18 ], strings[ 16 ] + logFileName, e );
            }
        }
    }

    public void flush()
    throws IOException
    {
        target.flush();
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
                    Trace.logInfo( strings[ 13 ], strings[ 9 ] + logFileName );
                }
                catch ( IOException e1 )
                {
                    Trace.logError( strings[ 12 ], strings[ 11 ] + logFileName, e1 );
                }
            }
            // Rethrowing the caught Throwable fits the declared IOException because the try block
            // can only throw IOException or unchecked throwables.
            throw e;
        }
        // Normal path: once the target has closed, the copy file is closed too, and a failure
        // there is only logged, not rethrown.
        if ( logFile != null )
        {
            try
            {
                logFile.close();
                logFile = null;
                Trace.logInfo( strings[ 7 ], strings[ 6 ] + logFileName );
            }
            catch ( IOException e )
            {
                Trace.logError( strings[ 10 ], strings[ 8 ] + logFileName, e );
            }
        }
    }

    public void write( byte[] buffer )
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
                // A failed copy write is logged, then the copy file is closed and dropped so later
                // writes go only to the target; this exception is not passed to the caller.
                Trace.logError( strings[ 3 ], strings[ 5 ] + logFileName, e );
                try
                {
                    logFile.close();
                    // logFile is cleared only after a successful close; if close throws, it stays
                    // set and the next write tries the file again.
                    logFile = null;
                    Trace.logInfo( strings[ 0 ], strings[ 4 ] + logFileName );
                }
                catch ( IOException e1 )
                {
                    Trace.logError( strings[ 1 ], strings[ 2 ] + logFileName, e1 );
                }
            }
        }
    }

    public void write( byte[] buffer, int offset, int count )
    throws IOException
    {
        // Offset and count go unchanged to both streams, so offset 2 and count 3 copies buffer[2],
        // buffer[3] and buffer[4] to each.
        target.write( buffer, offset, count );
        if ( logFile != null )
        {
            try
            {
                logFile.write( buffer, offset, count );
            }
            catch ( IOException e )
            {
                Trace.logError( strings[ 23 ], strings[ 19 ] + logFileName, e );
                try
                {
                    logFile.close();
                    logFile = null;
                    Trace.logInfo( strings[ 20 ], strings[ 21 ] + logFileName );
                }
                catch ( IOException e1 )
                {
                    Trace.logError( strings[ 24 ], strings[ 22 ] + logFileName, e1 );
                }
            }
        }
    }

    public void write( int oneByte )
    throws IOException
    {
        target.write( oneByte );
        if ( logFile != null )
        {
            try
            {
                logFile.write( oneByte );
            }
            catch ( IOException e )
            {
                Trace.logError( strings[ 29 ], strings[ 28 ] + logFileName, e );
                try
                {
                    logFile.close();
                    logFile = null;
                    Trace.logInfo( strings[ 26 ], strings[ 25 ] + logFileName );
                }
                catch ( IOException e1 )
                {
                    Trace.logError( strings[ 27 ], strings[ 30 ] + logFileName, e1 );
                }
            }
        }
    }

    //this method required only if trace text is encoded
    private static char[] encode( String value )
    {
        char[] retVal = value.toCharArray();
        if ( retVal.length == 1 )
        {
            retVal[ 0 ] = ( char )( retVal[ 0 ] ^ 117 );
        }
        return retVal;
    }

    // XORs the trace text with a repeating five-character key
    private static String decode( char[] value )
    {
        // Each char is XORed with one of five key chars picked by its index mod 5, so index 5
        // reuses the key of index 0; the array is changed in place and the result interned.
        for ( int i = 0, len = value.length; i < len; i++ )
        {
            switch ( i % 5 )
            {
                case 0:
                    value[ i ] = ( char )( value[ i ] ^ '-' );
                    break;
                case 1:
                    value[ i ] = ( char )( value[ i ] ^ '0' );
                    break;
                case 2:
                    value[ i ] = ( char )( value[ i ] ^ '+' );
                    break;
                case 3:
                    value[ i ] = ( char )( value[ i ] ^ 'a' );
                    break;
                case 4:
                default:
                    value[ i ] = ( char )( value[ i ] ^ 'u' );
                    break;
            }
        }
        return new String( value ).intern();
    }
}
