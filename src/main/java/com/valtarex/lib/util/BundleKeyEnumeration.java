/*
 * Walks the keys of every candidate bundle in a CandidateResourceBundle, in candidate order, and
 * moves on to the next candidate once the current key enumeration runs dry. Candidates are counted
 * and loaded lazily through the owner's package-level accessors. Keys are not de-duplicated, so a
 * key present in several candidates is returned once for each. nextElement relies on
 * hasMoreElements to position current before reading from it.
 */
package com.valtarex.lib.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;

class BundleKeyEnumeration implements Enumeration
{

    public boolean hasMoreElements()
    {
        boolean breakLoops = ThreadContinuous.breakLoops;
        do
        {
            // Once index reaches the owner's candidate count, no bundles remain and the last
            // loaded enumeration decides the answer.
            if (index >= CandidateResourceBundle.getCount(owner))
            {
                break;
            }
            try
            {
                if (current != null && current.hasMoreElements())
                {
                    return true;
                }
            }
            catch (NoSuchElementException noelementexception) {
                throw noelementexception;
            }

            // index is advanced before the result is checked, so a candidate that loads as null is
            // skipped on the next pass rather than retried.
            ResourceBundle bundle = CandidateResourceBundle.loadCandidateOf(owner, index++);
            try
            {
                if (bundle == null)
                {
                    current = null;
                } else
                {
                    current = bundle.getKeys();
                }
            }
            catch (NoSuchElementException noelementexception1) {
                throw noelementexception1;
            }
        } while (!breakLoops);
        try
        {
            // current is still null when no candidate was loaded or the last one loaded as null.
            if (current == null)
            {
                return false;
            }
        }
        catch (NoSuchElementException noelementexception2) {
            throw noelementexception2;
        }
        return current.hasMoreElements();
    }

    public Object nextElement()
    {
        try
        {
            if (hasMoreElements())
            {
                return current.nextElement();
            }
        } catch (NoSuchElementException noelementexception) {
            throw noelementexception;
        }
        // Reached only after every candidate's keys are used up.
        throw new NoSuchElementException();
    }

    final CandidateResourceBundle owner;
    /**
     * Position of the next candidate to load from the owner.
     */
    private int index;
    /**
     * Key enumeration of the most recently loaded non-null candidate.
     */
    private Enumeration current;

    BundleKeyEnumeration(CandidateResourceBundle candidateResourceBundle)
    {
        owner = candidateResourceBundle;
        index = 0;
        current = null;
    }
}
