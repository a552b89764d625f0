/*
 * Tests the static HRDesignSQLService helpers against an in-memory H2 database in DB2 mode. Before
 * each test, tables are created fresh through a prefixing data source, which is also installed in
 * the shared ConnectionContext the services take their connections from. DB_CLOSE_DELAY=-1 keeps
 * the database alive between connections, so dropDatabase issues SHUTDOWN to discard it. The
 * single test covers the current-time string, occurrence counts, the technical-table update,
 * column lookup and reading a dossier's 00 row, then checks that the context's connection closes
 * on release.
 */
package com.quatetro.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quatetro.dbcp.ConnectionContext;
import com.quatetro.dbcp.DriverBasedDataSource;
import com.quatetro.dbcp.HRDesignDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HRDesignSQLServiceTest {

    private Connection connection;

    private Statement stm;

    @Before
    public void createTables() throws Exception {
        Properties props = new Properties();
        props.setProperty("user", "sa");
        HRDesignDataSource dataSource = new HRDesignDataSource(new DriverBasedDataSource(new org.h2.Driver(),
                "jdbc:h2:mem:w_db_j14;MODE=DB2;DB_CLOSE_DELAY=-1", props), "HR_", '2');
        // The services get their connections from this context, so it must be initialized before
        // any of them is called.
        ConnectionContext.getContext().initialize(dataSource);
        connection = dataSource.getConnection();
        stm = connection.createStatement();
        stm.execute("CREATE TABLE $$PP10 (CDPCOM CHAR(1))");
        stm.execute("INSERT INTO $$PP10 VALUES (<QB>1<QE>)");
        stm.execute("CREATE TABLE $$ZY00 (NUDOSS INT, PGPDOS INT, NOMUSE VARCHAR(10))");
        stm.execute("INSERT INTO $$ZY00 VALUES (7, 3, NULL)");
        stm.execute("CREATE TABLE $$ZYTD11 (NUDOSS INT, TIMJDO TIMESTAMP)");
        stm.execute("INSERT INTO $$ZYTD11 VALUES (7, NULL)");
        stm.execute("CREATE TABLE $$ZYTD12 (NUDOSS INT, CDINFO CHAR(2), NOMBRE INT, NULMAX INT,"
                + " TIMJIF TIMESTAMP, NUCMAX INT, TEVERO CHAR(1), PGPDOS INT)");
        stm.execute("INSERT INTO $$ZYTD12 VALUES (7, <QB>AA<QE>, 9, 9, NULL, 9, <QB>9<QE>, 9)");
        stm.execute("CREATE TABLE $$ZYAA (NUDOSS INT, NULIGN INT)");
        // Dossier 7 has two ZYAA lines, numbered 1 and 4; the row of dossier 8 must not be
        // counted.
        stm.execute("INSERT INTO $$ZYAA VALUES (7, 1), (7, 4), (8, 1)");
        stm.execute("CREATE TABLE $$ZYAB (NUDOSS INT)");
        stm.execute("INSERT INTO $$ZYAB VALUES (7)");
        stm.execute("CREATE TABLE $$ZYAC (NUDOSS INT)");
        // ZYAC holds only dossier 8, so dossier 7 has no occurrences in it.
        stm.execute("INSERT INTO $$ZYAC VALUES (8)");
    }

    @After
    public void dropDatabase() throws Exception {
        // SHUTDOWN comes before close because of the unlimited close delay: otherwise the tables
        // would survive into the next test's CREATE TABLE.
        stm.execute("SHUTDOWN");
        connection.close();
    }

    @Test
    public void servicesReadAndStampTheDossierTables() throws Exception {
        String now = HRDesignSQLService.getCurrentTime();
        // The time string is checked in the yyyy-MM-dd-HH.mm.ss shape and, once parsed, must lie
        // within a minute of the clock.
        assertTrue(now, now.matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d\\.\\d\\d\\.\\d\\d"));
        long skew = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss").parse(now).getTime() - System.currentTimeMillis();
        assertTrue(Math.abs(skew) < 60000);

        assertEquals(2, HRDesignSQLService.getOccurrenceCount(7, "ZYAA"));
        try {
            // A section name must have four characters, so a three-character one is refused with
            // IllegalArgumentException.
            HRDesignSQLService.getOccurrenceCount(7, "ZYA");
            fail("three-character section accepted");
        } catch (IllegalArgumentException expected) {
        }

        // Expected counts for dossier 7: ZYAA has 2 rows with highest NULIGN 4, ZYAB has one row,
        // reported as 1 1, and ZYAC has none, giving 0 0.
        HRDesignSQLService.updateTechnicalTables(7, "ZY", new String[] {"AA", "AB", "AC"}, new boolean[] {true, false, true});
        ResultSet rs = stm.executeQuery("SELECT TIMJDO FROM $$ZYTD11 WHERE NUDOSS = 7");
        assertTrue(rs.next());
        Timestamp stamp = rs.getTimestamp(1);
        assertTrue(Math.abs(stamp.getTime() - System.currentTimeMillis()) < 60000);
        // The seeded AA row full of nines is overwritten and rows for AB and AC are added. PGPDOS
        // 3 comes from the ZY00 row of dossier 7, and TIMJIF equals the TIMJDO stamp written to
        // ZYTD11.
        rs = stm.executeQuery("SELECT CDINFO, NOMBRE, NULMAX, TIMJIF, NUCMAX, TEVERO, NUDOSS, PGPDOS FROM $$ZYTD12 ORDER BY CDINFO");
        String[] expected = {"AA 2 4", "AB 1 1", "AC 0 0"};
        for (String row : expected) {
            assertTrue(rs.next());
            assertEquals(row, rs.getString(1) + " " + rs.getInt(2) + " " + rs.getInt(3));
            assertEquals(stamp, rs.getTimestamp(4));
            assertEquals("0 0 7 3", rs.getInt(5) + " " + rs.getString(6) + " " + rs.getInt(7) + " " + rs.getInt(8));
        }
        assertFalse(rs.next());

        assertTrue(HRDesignSQLService.hasTableColumn("ZY00", "PGPDOS"));
        assertFalse(HRDesignSQLService.hasTableColumn("ZY00", "NOPE"));

        // Hashtable cannot hold null values, so the NULL NOMUSE column is absent and the row has
        // two entries; an unknown dossier gives null.
        Hashtable row = HRDesignSQLService.get00(7, "ZY");
        assertEquals(2, row.size());
        assertEquals(7, ((Number) row.get("NUDOSS")).intValue());
        assertEquals(3, ((Number) row.get("PGPDOS")).intValue());
        assertNull(HRDesignSQLService.get00(99, "ZY"));

        // Every service handed its connection back: the next release closes it.
        Connection held = ConnectionContext.getContext().getConnection();
        ConnectionContext.getContext().releaseConnection();
        assertTrue(held.isClosed());
    }
}
