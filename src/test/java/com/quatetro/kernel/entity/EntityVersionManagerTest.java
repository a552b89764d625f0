/*
 * Checks that every entity type can be found again by its own id and reports entity version 1 and
 * one shared deployment version from the manager. It also checks that an unknown id or an id in
 * the wrong case gives null, while a blank id and a null type raise IllegalArgumentException.
 */
package com.quatetro.kernel.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class EntityVersionManagerTest {

    @Test
    public void versionsComeFromTheDeployedResource() {
        EntityVersionManager manager = new EntityVersionManager();
        for (EntityType type : EntityType.values()) {
            assertSame(type, EntityType.byId(type.getId()));
            // The enum name is the assertion message, so a failure names the constant whose
            // version differs.
            assertEquals(type.name(), 1, manager.getEntityVersion(type));
            assertEquals(type.name(), "7.17.04009.1022", manager.getDeploymentVersion(type));
        }
        assertSame(EntityType.GRAPHIC_CHARTER, EntityType.byId("WS"));
    }

    @Test
    public void unknownOrBlankIdsAndNullTypes() {
        // The lookup is case-sensitive: "WS" finds GRAPHIC_CHARTER, but "ws" gives null instead of
        // a match.
        assertNull(EntityType.byId("ws"));
        assertNull(EntityType.byId("XX"));
        // Each lambda must throw IllegalArgumentException, and the index in the fail message names
        // the call that returned normally. A blank id throws here, while an unknown id returns
        // null above.
        Runnable[] calls = {
            () -> EntityType.byId(" "),
            () -> new EntityVersionManager().getEntityVersion(null),
            () -> new EntityVersionManager().getDeploymentVersion(null) };
        for (int i = 0; i < calls.length; i++) {
            try {
                calls[i].run();
                fail("call " + i);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
