/*
 * Checks that ObjectManager finds registrations by id and type together, with a null id matched as
 * an id of its own, and that unregistering an object removes every registration of it.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class ObjectManagerTest
{
    @Test
    void findsByIdAndTypeUntilUnregistered()
    {
        ObjectManager manager = new ObjectManager();
        Object named = new Object();
        Object unnamed = new Object();
        manager.registerObject("one", 1, ObjectDefinition.STATE_READY, named);
        manager.registerObject("one", 2, ObjectDefinition.STATE_READY, new Object());
        manager.registerObject(null, 1, ObjectDefinition.STATE_READY, unnamed);
        // The same object is registered again with another state, so two entries match a null id
        // with type 1.
        manager.registerObject(null, 1, ObjectDefinition.STATE_PENDING, unnamed);

        ObjectDefinition[] found = manager.findObjectsByIdAndType("one", 1);
        assertEquals(1, found.length);
        assertSame(named, found[0].getObject());
        assertEquals(2, manager.findObjectsByIdAndType(null, 1).length);

        manager.unRegisterObject(unnamed);
        assertEquals(0, manager.findObjectsByIdAndType(null, 1).length);
        // Both entries for unnamed are gone, while the two registrations under id one remain.
        assertEquals(2, manager.getRegisteredObjects().length);
    }
}
