/*
 * Checks that BlockingQueue hands values out first in, first out, that remove waits for a value
 * another thread adds later, that a timed remove on an empty queue throws ExceptionNoValue, and
 * that a zero wait is refused.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

import org.junit.jupiter.api.Test;

class BlockingQueueTest
{
    @Test
    void handsOutInOrderAndWaits() throws Exception
    {
        BlockingQueue queue = new BlockingQueue();
        queue.add("first");
        queue.add("second");
        assertEquals("first", queue.remove());
        assertEquals("second", queue.remove(100));
        // The value is added only after a 100 ms sleep, so the untimed remove below must block
        // until then rather than fail.
        new Thread(() -> {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
            }
            queue.add("late");
        }).start();
        assertEquals("late", queue.remove());
    }

    @Test
    void timeOutAndZeroWaitAreRefused()
    {
        BlockingQueue queue = new BlockingQueue();
        assertThrows(ExceptionNoValue.class, () -> queue.remove(50));
        assertThrows(ExceptionInvalidArgument.class, () -> queue.remove(0));
    }
}
