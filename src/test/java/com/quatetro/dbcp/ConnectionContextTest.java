/*
 * Checks that ConnectionContext shares connections per thread over an in-memory H2 database.
 * Nested gets on one thread return the same connection, while another thread gets its own. A
 * connection closes only when its thread's releases match its gets.
 */
package com.quatetro.dbcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.Properties;

import org.junit.Test;

public class ConnectionContextTest {

    @Test
    public void nestedGetsShareOneConnectionPerThreadUntilTheLastRelease() throws Exception {
        Properties props = new Properties();
        props.setProperty("user", "sa");
        DriverBasedDataSource driverSource = new DriverBasedDataSource(new org.h2.Driver(), "jdbc:h2:mem:w_db_j11", props);
        final ConnectionContext context = ConnectionContext.getContext();
        // The context comes from a static getter and is initialized here with the data source and
        // the code '2', which the next assertion reads back.
        context.initialize(new HRDesignDataSource(driverSource, "HR_", '2'));
        assertEquals('2', context.getDatabaseManagerSystem());

        Connection outer = context.getConnection();
        Connection inner = context.getConnection();
        assertSame(outer, inner);

        final Connection[] other = new Connection[1];
        final Exception[] failure = new Exception[1];
        Thread thread = new Thread() {
            public void run() {
                try {
                    other[0] = context.getConnection();
                    context.releaseConnection();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        };
        thread.start();
        thread.join();
        assertEquals(null, failure[0]);
        assertNotSame(outer, other[0]);
        // The other thread made one get and one release, so its own connection is already closed
        // while outer stays open.
        assertTrue(other[0].isClosed());

        // Two gets on this thread need two releases: after the first, outer is still open.
        context.releaseConnection();
        assertFalse(outer.isClosed());
        // The second release balances the gets and closes the shared connection.
        context.releaseConnection();
        assertTrue(outer.isClosed());
        // After the last release, a new get opens a fresh connection, which the final release
        // closes.
        assertNotSame(outer, context.getConnection());
        context.releaseConnection();
    }
}
