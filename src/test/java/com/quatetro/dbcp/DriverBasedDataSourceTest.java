/*
 * Checks that DriverBasedDataSource opens connections through the given driver and URL, either
 * with its stored properties or with an explicit user and password, and that a wrong password is
 * refused.
 */
package com.quatetro.dbcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

public class DriverBasedDataSourceTest {

    @Test
    public void connectsThroughTheDriverWithItsUrlAndProperties() throws Exception {
        Properties props = new Properties();
        props.setProperty("user", "sa");
        props.setProperty("password", "pw");
        DriverBasedDataSource dataSource = new DriverBasedDataSource(new org.h2.Driver(), "jdbc:h2:mem:w_db_j12", props);
        // The in-memory database lives while this first connection is open.
        try (Connection first = dataSource.getConnection()) {
            first.createStatement().execute("CREATE TABLE T (N INT)");
            first.createStatement().execute("INSERT INTO T VALUES (42)");

            // The second connection sees the table and row made through the first one, which shows
            // that both reach the same named in-memory database.
            try (Connection second = dataSource.getConnection("sa", "pw")) {
                ResultSet rs = second.createStatement().executeQuery("SELECT N FROM T");
                assertTrue(rs.next());
                assertEquals(42, rs.getInt(1));
            }
            try {
                // H2 compares this password with the one the open database was created with, "pw",
                // so the call must throw SQLException.
                dataSource.getConnection("sa", "wrong").close();
                fail("wrong password accepted");
            } catch (SQLException expected) {
            }
        }
    }
}
