/*
 * Holds the layout switches for a trace line (date, time, thread and context display) and a
 * context width; it only stores them, with date, time and context on and thread off by default.
 */
package com.valtarex.lib.debug;

public class TraceFormat
{
    private boolean dateEnabled = true;
    private boolean timeEnabled = true;
    private boolean threadEnabled = false;
    private boolean contextEnabled = true;
    /**
     * Starts at zero; setContextWidth stores any int, negative values included, without checking.
     */
    private int contextWidth = 0;

    public void enableDate( boolean bEnable )
    {
        dateEnabled = bEnable;
    }

    public boolean isDateEnabled()
    {
        return dateEnabled;
    }

    public void enableTime( boolean bEnable )
    {
        timeEnabled = bEnable;
    }

    public boolean isTimeEnabled()
    {
        return timeEnabled;
    }

    public void enableThread( boolean bEnable )
    {
        threadEnabled = bEnable;
    }

    public boolean isThreadEnabled()
    {
        return threadEnabled;
    }

    public void enableContext( boolean bEnable )
    {
        contextEnabled = bEnable;
    }

    public boolean isContextEnabled()
    {
        return contextEnabled;
    }

    public int getContextWidth()
    {
        return contextWidth;
    }

    public void setContextWidth( int width )
    {
        contextWidth = width;
    }
}
