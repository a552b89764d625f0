/*
 * Checks that getOlderThanSql writes the "more than N minutes old" condition in each database's
 * syntax: 90 minutes appears as DATEADD, as 90/1440 of a day, or as a MINUTE interval.
 */
package com.quatetro.sql;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SQLUtilsTest {

    @Test
    public void olderThanConditionFollowsTheDatabaseType() {
        assertEquals("GETDATE() > DATEADD(MINUTE,90, T.TS)", SQLUtils.getOlderThanSql("T.TS", 90, TypeSGBD.SGBDR_SQL_SERVER));
        assertEquals("CURRENT_DATE > T.TS + 90/1440", SQLUtils.getOlderThanSql("T.TS", 90, TypeSGBD.SGBDR_ORACLE));
        assertEquals("<CURRENTTIME> > T.TS + 90 MINUTE", SQLUtils.getOlderThanSql("T.TS", 90, TypeSGBD.SGBDR_DB2));
    }
}
