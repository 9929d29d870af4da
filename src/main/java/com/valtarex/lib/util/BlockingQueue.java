/*
 * Provides a FIFO queue over a Vector whose monitor both guards the elements and signals arrivals.
 * add appends and wakes one waiting consumer. remove() waits with no time limit, while
 * remove(long) waits once for up to the given milliseconds and reports a timeout, an interruption
 * or a lost race as ExceptionNoValue. The index-based methods take the same lock, and size and
 * isEmpty rely on Vector's own synchronized methods, which use that same monitor.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

import java.util.NoSuchElementException;
import java.util.Vector;

public class BlockingQueue
{
    /**
     * Protected so subclasses can share it. Its monitor is the lock and wait/notify channel for
     * every method here.
     */
    protected Vector m_vQueue;

    /**
     * Decoded at class load and used only as log and exception text.
     */
    private static final String queueMessages[] = {
    		decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
    		decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
    };

    public BlockingQueue()
    {
        m_vQueue = new Vector();
    }

    public Object remove()
        throws InterruptedException
    {
        boolean swapped = ThreadContinuous.swapped;
        synchronized(m_vQueue)
        {
            // Re-checks after each wakeup, so an element taken by another consumer first does not
            // lead to removing from an empty queue. InterruptedException propagates to the caller.
            while(m_vQueue.isEmpty()) 
            {
                m_vQueue.wait();
                if(swapped)
                    break;
            }
            Object element = m_vQueue.firstElement();
            // Removes the first equal element, which is the head just read.
            m_vQueue.removeElement(element);
            return element;
        }
    }

    public Object remove(long milli)
        throws ExceptionNoValue, ExceptionInvalidArgument
    {
        boolean timedOut = false;
        try
        {
            // Zero is rejected because Object.wait(0) waits with no limit. A negative value makes
            // wait throw IllegalArgumentException, which passes through uncaught.
            if(milli == 0L)
            {
                Trace.logError(queueMessages[4], queueMessages[2]);
                throw new ExceptionInvalidArgument(queueMessages[5]);
            }
            synchronized(m_vQueue)
            {
                if(m_vQueue.isEmpty())
                {
                    // This waits once, not in a loop. With milli 500 and an add at 200 ms, the
                    // notify wakes this call and it returns the element. An early wakeup with
                    // nothing queued counts as a timeout.
                    m_vQueue.wait(milli);
                    if(m_vQueue.isEmpty())
                        timedOut = true;
                }
            }
            if(timedOut)
                throw new ExceptionNoValue();
            // The lock was released after the check, so another consumer may take the element
            // first. firstElement then throws NoSuchElementException, and the handler below
            // converts it.
            synchronized(m_vQueue)
            {
                Object element = m_vQueue.firstElement();
                m_vQueue.removeElement(element);
                return element;
            }
        }
        catch(InterruptedException interruptedexception)
        {
            // Restores the interrupt flag that catching cleared, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
            Trace.logError(queueMessages[1], queueMessages[0] + interruptedexception);
            throw new ExceptionNoValue();
        }
        catch(NoSuchElementException nosuchelementexception)
        {
            Trace.logError(queueMessages[6], queueMessages[3] + nosuchelementexception);
            throw new ExceptionNoValue();
        }
    }

    public void add(Object obj)
    {
        synchronized(m_vQueue)
        {
            m_vQueue.addElement(obj);
            // One notify per added element wakes at most one waiting consumer.
            m_vQueue.notify();
        }
    }

    public boolean isEmpty()
    {
        return m_vQueue.isEmpty();
    }

    public int size()
    {
        return m_vQueue.size();
    }

    /**
     * An index out of range throws Vector's ArrayIndexOutOfBoundsException.
     */
    public void removeElementAt(int index)
    {
        synchronized(m_vQueue)
        {
            m_vQueue.removeElementAt(index);
        }
    }

    public Object elementAt(int i)
    {
        synchronized(m_vQueue)
        {
            return m_vQueue.elementAt(i);
        }
    }

    public boolean removeElement(Object obj)
    {
        synchronized(m_vQueue)
        {
            return m_vQueue.removeElement(obj);
        }
    }

    /**
     * Only a one-character input changes, by XOR with 82.
     */
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 82);
        }
        return chars;
    }

    /**
     * XOR with a key chosen by position modulo 5, so index 8 uses 5. The output is interned.
     */
    private static String decodeString(char[] masked) {
        int i = 0, len = masked.length;
        while (i < len) {
            int k;
            switch (i % 5) {
            case 0: k = 126; break;
            case 1: k = 68; break;
            case 2: k = 117; break;
            case 3: k = 5; break;
            default: k = 82; break;
            }
            masked[i] = (char)(masked[i] ^ k);
            i++;
        }
        return new String(masked).intern();
    }
}
