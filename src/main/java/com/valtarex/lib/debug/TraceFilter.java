/*
 * Holds filter settings, an enabled flag, an exclusive flag and context and message filter
 * strings; it stores values only and does no matching itself.
 */
package com.valtarex.lib.debug;

public class TraceFilter
{
    private boolean enabled = false;
    private boolean exclusive = false;

    /**
     * Package-private, so classes in this package can read both filters directly; the setters
     * store whatever they are given, null included.
     */
    String contextFilter = "";  
    String messageFilter = "";

    public void enableFilter( boolean bEnable, boolean bExclusive )
    {
        enabled = bEnable;
        exclusive = bExclusive;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isFilterExclusive()
    {
        return exclusive;
    }

    public void setContextFilter( String sContext )
    {
        contextFilter = sContext;
    }

    public String getContextFilter()
    {
        return contextFilter;
    }

    public void setMessageFilter( String sMessage )
    {
        messageFilter = sMessage;
    }

    public String getMessageFilter()
    {
        return messageFilter;
    }
}
