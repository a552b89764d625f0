/*
 * Checks that HRSystemProperty reads values from JVM system properties, falls back to a default
 * when unset, and converts values to an int, a boolean flag and a File. The @After method clears
 * every property the tests set, so each test starts from the defaults.
 */
package com.quatetro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class HRSystemPropertyTest {

    private static final HRSystemProperty BLOB_SIZE = HRSystemProperty.OPENHR_MAXIMUM_ENCODED_BLOB_SIZE;
    private static final HRSystemProperty TOPOLOGY_FILE = HRSystemProperty.OPENHR_SYSTEM_TOPOLOGY_DESCRIPTION_FILE;
    /**
     * No test sets this name, so the property has neither a value nor a default.
     */
    private static final HRSystemProperty UNSET = new HRSystemProperty("com.quatetro.test.unset");

    @After
    public void clear() {
        System.clearProperty(BLOB_SIZE.getSystemProperty());
        System.clearProperty(TOPOLOGY_FILE.getSystemProperty());
        System.clearProperty(HRSystemProperty.QUERY_DISABLE_TABLE_INDEX_CREATION.getSystemProperty());
    }

    @Test
    public void valuesDefaultsFlagsNumbersAndFiles() {
        // These checks run while no system property is set, so only defaults apply.
        assertEquals(5242880, BLOB_SIZE.getIntValue());
        assertTrue(HRSystemProperty.QUERY_INSERT_RECORDS_WITH_PREPARED_STATEMENTS.isTrue());
        HRSystemProperty flag = HRSystemProperty.QUERY_DISABLE_TABLE_INDEX_CREATION;
        assertTrue(flag.isFalse());
        assertFalse(flag.isTrue());
        // The topology file default gives new File("") rather than null.
        assertEquals(new File(""), TOPOLOGY_FILE.getFile());

        // A set system property takes the place of the default.
        System.setProperty(BLOB_SIZE.getSystemProperty(), "1024");
        System.setProperty(TOPOLOGY_FILE.getSystemProperty(), "conf/topology.xml");
        System.setProperty(flag.getSystemProperty(), "true");
        assertEquals(1024, BLOB_SIZE.getIntValue());
        assertEquals(new File("conf/topology.xml"), TOPOLOGY_FILE.getFile());
        assertTrue(flag.isTrue());
        assertFalse(flag.isFalse());
        // Flag matching is case-sensitive: "TRUE" makes both isTrue and isFalse answer false.
        System.setProperty(flag.getSystemProperty(), "TRUE");
        assertFalse(flag.isTrue());
        assertFalse(flag.isFalse());
    }

    @Test
    public void unsetPropertyWithoutDefault() {
        // With no value and no default, getValue and getFile give null, both flag checks answer
        // false, and getIntValue throws NumberFormatException.
        assertNull(UNSET.getValue());
        assertNull(UNSET.getFile());
        assertFalse(UNSET.isTrue());
        assertFalse(UNSET.isFalse());
        try {
            UNSET.getIntValue();
            fail();
        } catch (NumberFormatException expected) {
        }
        // A value carrying a unit is not parsed as an int.
        System.setProperty(BLOB_SIZE.getSystemProperty(), "5 MB");
        try {
            BLOB_SIZE.getIntValue();
            fail();
        } catch (NumberFormatException expected) {
        }
    }
}
