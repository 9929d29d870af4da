package com.valtarex.lib.util;

/**
 * A thread that runs performTask() over and over, pausing the given number of
 * milliseconds between runs, until it is interrupted; then it calls cleanup() once.
 */
public abstract class ThreadContinuous extends Thread
{
    public static boolean breakLoops = false;
    public static boolean controlFlag = false;
    public static boolean swapped = false;
    public static boolean flowFlag = false;

    private long m_lInterval;

    public ThreadContinuous(long lInterval)
    {
        m_lInterval = lInterval;
    }

    public void run()
    {
        try
        {
            while (!isInterrupted())
            {
                performTask();
                // The task runs at once and the sleep comes after it; an interrupt during the
                // sleep ends the loop through the catch.
                sleep(m_lInterval);
            }
        }
        catch (InterruptedException e)
        {
        }
        // Reached whether the loop saw the interrupt or sleep was interrupted; an exception from
        // performTask skips it.
        cleanup();
    }

    public abstract void performTask();

    protected void cleanup()
    {
    }
}
