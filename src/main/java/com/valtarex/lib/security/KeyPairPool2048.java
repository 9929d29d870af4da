/*
 * Keeps a buffer of ready 2048-bit key pairs that a low-priority daemon thread refills in the
 * background. run generates pairs without end and parks on the list's monitor while the list holds
 * PKIHelper.getKeyPoolSize() or more. nextKeyPairOf is the only way in from outside: it waits for
 * a pair, removes the oldest and notifies, which releases a producer held back by the limit. The
 * list's monitor guards both the contents and the signalling between the two sides.
 */
package com.valtarex.lib.security;

import com.valtarex.lib.debug.Trace;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

class KeyPairPool2048 implements Runnable
{
    /**
     * FIFO store shared by the producer thread and consumers, guarded by its own monitor.
     */
    private LinkedList keyPairs;

    private static final String logMessages[];

    private KeyPairPool2048()
    {
        keyPairs = new LinkedList();
        // The daemon flag lets the JVM exit while this thread waits. Minimum priority keeps the
        // expensive generation from competing with other threads.
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    // lets other classes of this package create the pool
    KeyPairPool2048(ConstructorTag tag)
    {
        this();
    }

    static KeyPair nextKeyPairOf(KeyPairPool2048 pool)
    {
        return pool.nextKeyPair();
    }

    private KeyPair nextKeyPair()
    {
        boolean swapped = PKIHelper.swapped;
        // Waits on the list's monitor while it is empty, then takes the oldest pair and notifies
        // one waiter, usually the producer held back by a full pool.
        synchronized(keyPairs)
        {
            while(keyPairs.size() == 0) 
            {
                try
                {
                    keyPairs.wait();
                }
                catch(InterruptedException _ex)
                {
                    if(swapped)
                        break;
                }
            }
            KeyPair keypair = (KeyPair)keyPairs.removeFirst();
            keyPairs.notify();
            return keypair;
        }
    }

    /**
     * Only run calls this, while already holding the monitor. notifyAll releases every consumer
     * waiting in nextKeyPair.
     */
    private void putKeyPair(KeyPair kp)
    {
        synchronized(keyPairs)
        {
            keyPairs.addLast(kp);
            keyPairs.notifyAll();
        }
    }

    public void run()
    {
        boolean swapped = PKIHelper.swapped;
        KeyPairGenerator keypairgenerator;
        try
        {
            // A missing algorithm is logged and ends the thread, after which no pairs are
            // produced.
            keypairgenerator = KeyPairGenerator.getInstance(logMessages[2]);
        }
        catch(NoSuchAlgorithmException nosuchalgorithmexception)
        {
            Trace.logError(logMessages[0], logMessages[1], nosuchalgorithmexception);
            return;
        }
        // Fixed 2048-bit size, seeded from the randomness source PKIHelper shares.
        keypairgenerator.initialize(2048, PKIHelper.getRandom());
        while(true)
        {
            KeyPair keypair;
            try
            {
                keypair = keypairgenerator.generateKeyPair();
            }
            catch(Exception exception)
            {
                // Any generation failure leaves run unchecked and stops the producer for good.
                throw new IllegalArgumentException(exception.getMessage());
            }
            synchronized(keyPairs)
            {
                // Generation happens before this check. With a limit of 3, the list reaches 3 and
                // one more finished pair waits here until a consumer takes one.
                while(keyPairs.size() >= PKIHelper.getKeyPoolSize())
                {
                    try
                    {
                        keyPairs.wait();
                    }
                    catch(InterruptedException _ex)
                    {
                        if(swapped)
                            break;
                    }
                }
                putKeyPair(keypair);
            }
        }
    }

    /**
     * Only a one-character input is changed, by XOR with 102, before decodeString runs.
     */
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 102);
        }
        return chars;
    }

    /**
     * Position-keyed XOR with the key picked by index modulo 5, so index 6 uses 26. Applying it
     * twice restores the text, and the result is interned.
     */
    private static String decodeString(char[] masked) {
        int i = 0, len = masked.length;
        while (i < len) {
            int k;
            switch (i % 5) {
            case 0: k = 47; break;
            case 1: k = 26; break;
            case 2: k = 80; break;
            case 3: k = 34; break;
            default: k = 102; break;
            }
            masked[i] = (char)(masked[i] ^ k);
            i++;
        }
        return new String(masked).intern();
    }

    static 
    {
        logMessages = (new String[] {
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
        });
    }
}
