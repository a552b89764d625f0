/*
 * Checks that WSystem logs system properties and JDBC metadata from an in-memory H2 database to
 * the KERNL logger under KERNL message codes. It also checks that a metadata failure is logged
 * rather than thrown, and that nothing more is logged once the logger is set to WARN. Each test
 * gets a fresh appender, which @After removes along with the level.
 */
package com.quatetro.wutil;

import static org.junit.Assert.*;

import com.quatetro.logging.LoggingTest.ListAppender;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Test;

public class WSystemTest {

    private static final String NL = System.getProperty("line.separator");
    /**
     * JUnit creates a new instance for each test, so this field gives every test its own appender.
     */
    private final ListAppender log = ListAppender.attach();

    @After
    public void detach() {
        Logger.getRootLogger().removeAppender(log);
        Logger.getLogger("com.quatetro.log.KERNL").setLevel(null);
    }

    @Test
    public void propertiesAndDatabaseMetadataReachTheKernelLog() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:wsystem")) {
            WSystem.logProperties();
            WSystem.logDatabaseMetadata(c.getMetaData());
        }
        assertEquals("com.quatetro.log.KERNL", log.events.get(0).getLoggerName());
        assertEquals("KERNL1012 Kernel version 7.17.04009.1022", message(0));
        // The header ends in "\n\t" and each key=value line is tab-indented and ends with the
        // platform separator.
        assertTrue(message(1).startsWith("KERNL1008 System properties:\n\t"));
        assertTrue(message(1).contains(NL + "\tjava.version=" + System.getProperty("java.version") + NL));
        String meta = message(2);
        assertTrue(meta.startsWith("KERNL1010 Database metadata:\n\tdatabase.product.name=H2" + NL));
        // driver.name is written before url.
        assertTrue(meta.indexOf("\tdriver.name=H2 JDBC Driver" + NL) < meta.indexOf("\turl=jdbc:h2:mem:wsystem" + NL));
    }

    @Test
    public void failingMetadataIsLoggedAndNothingIsLoggedBelowInfo() {
        // Every method of this proxy throws SQLException, so the first metadata read fails.
        DatabaseMetaData broken = (DatabaseMetaData) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DatabaseMetaData.class}, (p, m, a) -> {
                    throw new SQLException("down");
                });
        WSystem.logDatabaseMetadata(broken);
        assertEquals("KERNL1011 Cannot read database metadata: java.sql.SQLException: down", message(0));

        // At WARN neither call adds an event, so only the error logged earlier remains.
        Logger.getLogger("com.quatetro.log.KERNL").setLevel(Level.WARN);
        WSystem.logProperties();
        WSystem.logDatabaseMetadata(broken);
        assertEquals(1, log.events.size());
    }

    private String message(int i) {
        return log.events.get(i).getRenderedMessage();
    }
}
