package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.io.InputStream;

class ProcessOutputPump extends ThreadContinuous
{
    /**
     * method: ProcessOutputPump
     * 
     * This is the constructor. It takes as arguments the Process and a logging flag. It gets the input streams from the Process and constructs the thread.
     * 
     * @param newProcess
     *            our Process
     * @param enableLogging
     *            a boolean flag; it is not used, logging stays enabled.
     */
    public ProcessOutputPump(final Process newProcess, boolean enableLogging) throws ExceptionConstructorFailed
    {
        super(5L);

        // get the input streams for standard output and standard
        // error into local pipes
        try
        {
            stdout = newProcess.getInputStream();
            stderr = newProcess.getErrorStream();
        }
        catch(Exception e)
        {
            throw new ExceptionConstructorFailed();
        }
    }

    /**
     * method: performTask
     * 
     * This is the virtual method that ThreadContinuous runs. It looks if the standard streams have any pending data to be read and if so, logs it if logging is enabled.
     */
    @Override
    public void performTask()
    {
        // log any pending output and errors
        try
        {
            // print the output.
            if(stdout.available() != 0)
            {
                byte[] outBuffered = new byte[stdout.available()];
                stdout.read(outBuffered);
                if(logEnabled)
                {
                    String sOut = new String(outBuffered);
                    Trace.logInfo(messages[2], messages[1] + sOut);
                }
            }
        }
        catch(Exception e)
        {
        }

        try
        {
            // print the error.
            if(stderr.available() != 0)
            {
                byte[] errBuffered = new byte[stderr.available()];
                stderr.read(errBuffered);
                if(logEnabled)
                {
                    String sErr = new String(errBuffered);
                    Trace.logInfo(messages[3], messages[0] + sErr);
                }
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     * method: cleanup
     * 
     * The purpose of this virtual method is to be invoked when the thread is about to die. It logs that we are about to terminate.
     */
    @Override
    protected void cleanup()
    {
        Trace.logInfo(messages[5], messages[4]);
    }

    InputStream stdout;
    InputStream stderr;
    private boolean logEnabled = true;
    private static final String[] messages = { xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")) };

    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
        {
            ac[0] ^= '\b';
        }
        return ac;
    }

    private static String xorDecode(char ac[])
    {
        for(int i = 0; i < ac.length; i++)
        {
            ac[i] ^= "\'\006V}\b".charAt(i % 5);
        }
        return (new String(ac)).intern();
    }
}
