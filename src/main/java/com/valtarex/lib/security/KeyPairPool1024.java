/*
 * Keeps a buffer of ready 1024-bit key pairs, filled by a background thread so callers rarely wait
 * for generation. The constructor starts a daemon thread running run, which makes pairs one after
 * another and stalls while the list holds PKIHelper.getKeyPoolSize() or more. Consumers use
 * nextKeyPairOf, which blocks until a pair exists and then wakes the producer, and putKeyPairOf
 * appends a pair without checking the limit. After construction, every read or change of the list
 * happens under the list's own monitor, which also carries the wait/notify signals for both sides.
 */
package com.valtarex.lib.security;

import com.valtarex.lib.debug.Trace;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

class KeyPairPool1024 implements Runnable
{
    /**
     * Pairs in generation order: consumers take from the front and the producer appends at the
     * back.
     */
    private LinkedList keyPairs;

    private static final String logMessages[];

    private KeyPairPool1024()
    {
        keyPairs = new LinkedList();
        // As a daemon, this thread does not keep the JVM alive, and minimum priority lets
        // generation yield the CPU to other work.
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    // lets other classes of this package create the pool
    KeyPairPool1024(ConstructorTag tag)
    {
        this();
    }

    static KeyPair nextKeyPairOf(KeyPairPool1024 pool)
    {
        return pool.nextKeyPair();
    }

    static void putKeyPairOf(KeyPairPool1024 pool, KeyPair keyPair)
    {
        pool.putKeyPair(keyPair);
    }

    private KeyPair nextKeyPair()
    {
        KeyPair keypair;
        synchronized(keyPairs)
        {
            // An interrupt is swallowed and the wait resumes, so this returns only with a pair. If
            // the producer has stopped, it waits until putKeyPairOf supplies one.
            while(keyPairs.size() == 0)
            {
                try
                {
                    keyPairs.wait();
                }
                catch(InterruptedException _ex) { }
            }
            keypair = (KeyPair)keyPairs.removeFirst();
            // Wakes one waiter, normally the producer blocked on a full list, now that a slot is
            // free.
            keyPairs.notify();
        }
        return keypair;
    }

    /**
     * Called from run, which already holds this monitor (re-entry is allowed), and through
     * putKeyPairOf. notifyAll wakes every consumer blocked in nextKeyPair.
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
            // The algorithm name is index 2 of the decoded table. If no provider supplies it, the
            // error is logged and the thread ends, so the producer never adds a pair.
            keypairgenerator = KeyPairGenerator.getInstance(logMessages[2]);
        }
        catch(NoSuchAlgorithmException nosuchalgorithmexception)
        {
            Trace.logError(logMessages[1], logMessages[0], nosuchalgorithmexception);
            return;
        }
        keypairgenerator.initialize(1024, PKIHelper.getRandom());
        while(true)
        {
            KeyPair keypair;
            try
            {
                keypair = keypairgenerator.generateKeyPair();
            }
            catch(Exception exception)
            {
                // A generation failure leaves run as an unchecked exception and ends the producer
                // thread.
                throw new IllegalArgumentException(exception.getMessage());
            }
            synchronized(keyPairs)
            {
                // The pair is generated before this check. With a pool size of 5, the producer
                // fills the list to 5 and then holds a sixth pair while it waits.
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
     * A one-character input has its char XORed with 105 first. Longer input comes back unchanged
     * as a new array.
     */
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 105);
        }
        return chars;
    }

    /**
     * XORs each char with a key chosen by its position modulo 5, so index 7 uses 111. Applying it
     * twice restores the input, and the result is interned.
     */
    private static String decodeString(char[] masked) {
        int i = 0, len = masked.length;
        while (i < len) {
            int k;
            switch (i % 5) {
            case 0: k = 63; break;
            case 1: k = 105; break;
            case 2: k = 111; break;
            case 3: k = 113; break;
            default: k = 105; break;
            }
            masked[i] = (char)(masked[i] ^ k);
            i++;
        }
        return new String(masked).intern();
    }

    /**
     * Decoded once when the class loads. Indexes 0 and 1 are log arguments and index 2 names the
     * generator algorithm.
     */
    static 
    {
        logMessages = (new String[] {
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
        });
    }
}
