/*
 * Checks that HRDesignConnection rewrites its SQL markers before execution. $$ becomes the table
 * prefix, <QB> and <QE> become quotes with any quote inside doubled, and <D> becomes the decimal
 * separator. The first test runs one query through a statement, a prepared statement and a
 * callable statement on in-memory H2 and expects one DEBUG trace of the rewritten SQL per run. The
 * second calls dressSQL directly with other settings to show that quoted text keeps its markers
 * and an unclosed quote stays plain.
 */
package com.quatetro.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatetro.dbcp.HRDesignDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

public class HRDesignConnectionTest {

    /**
     * "it's" inside the quote markers contains a quote character, so the rewrite must double it,
     * and 1<D>5 becomes 1.5, as DRESSED shows.
     */
    private static final String SQL = "SELECT NAME FROM $$T WHERE NAME = <QB>it's<QE> AND AMOUNT = 1<D>5";

    private static final String DRESSED = "SELECT NAME FROM HR_T WHERE NAME = 'it''s' AND AMOUNT = 1.5";

    @Test
    public void statementsRunTheDressedAndTracedSql() throws Exception {
        final List<LoggingEvent> events = new ArrayList<LoggingEvent>();
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                events.add(event);
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        };
        Logger sqlLogger = Logger.getLogger("com.quatetro.log.KERNL.sql");
        Level level = sqlLogger.getLevel();
        JdbcDataSource h2 = new JdbcDataSource();
        h2.setURL("jdbc:h2:mem:w_db_j13");
        h2.setUser("sa");
        // The data source wraps H2 with prefix HR_ and '2', and its connections rewrite SQL, so
        // the DDL and inserts below also use the markers.
        try (Connection connection = new HRDesignDataSource(h2, "HR_", '2').getConnection()) {
            connection.createStatement().execute("CREATE TABLE $$T (NAME VARCHAR(10), AMOUNT DECIMAL(5,2))");
            // One row differs from the query only by name and one only by amount, so a wrong
            // rewrite shows up as zero or two matching rows.
            connection.createStatement().execute("INSERT INTO $$T VALUES (<QB>it's<QE>, 1.5), (<QB>its<QE>, 1.5), (<QB>it's<QE>, 2.5)");
            // The level and appender are set only after setup, so the CREATE and INSERT statements
            // are not counted among the three expected events.
            sqlLogger.setLevel(Level.DEBUG);
            Logger.getRootLogger().addAppender(appender);

            assertOneRow(connection.createStatement().executeQuery(SQL));
            assertOneRow(connection.prepareStatement(SQL).executeQuery());
            assertOneRow(connection.prepareCall(SQL).executeQuery());
        } finally {
            Logger.getRootLogger().removeAppender(appender);
            // The appender is removed and the previous level restored, so other tests see the
            // logger unchanged.
            sqlLogger.setLevel(level);
        }
        assertEquals(3, events.size());
        for (LoggingEvent event : events) {
            assertEquals("com.quatetro.log.KERNL.sql", event.getLoggerName());
            assertEquals(Level.DEBUG, event.getLevel());
            assertEquals("HRDesignConnection SQL : " + DRESSED, event.getRenderedMessage());
        }
    }

    private static void assertOneRow(ResultSet rs) throws Exception {
        assertTrue(rs.next());
        assertEquals("it's", rs.getString(1));
        assertFalse(rs.next());
    }

    @Test
    public void quotedTextKeepsItsMarkersAndAnUnclosedQuoteStaysPlain() throws Exception {
        // No database is needed for dressSQL, so the wrapped connection is null. The arguments set
        // ' as the quote and , as the decimal separator, giving 1,5.
        HRDesignConnection connection = new HRDesignConnection(null, '2', '\'', ',', "HR_");
        assertEquals("SELECT A FROM HR_T WHERE B = '$$<D>' OR C = 1,5 OR D = 'x'",
                connection.dressSQL("SELECT A FROM $$T WHERE B = <QB>$$<D><QE> OR C = 1<D>5 OR D = <QB>x<QE>"));
        // With no closing <QE>, <QB> stays as literal text and $$ after it is still replaced, so
        // only a closed quote protects its content. <CURRENTTIME> becomes CURRENT TIMESTAMP.
        assertEquals("UPDATE HR_T SET A = CURRENT TIMESTAMP WHERE B = <QB>HR_x",
                connection.dressSQL("UPDATE $$T SET A = <CURRENTTIME> WHERE B = <QB>$$x"));
    }
}
