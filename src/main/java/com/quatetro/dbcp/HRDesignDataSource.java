package com.quatetro.dbcp;

import com.quatetro.sql.HRDesignConnection;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Implementation of DataSource wrapping another DataSource; each connection it returns
 * is wrapped in an HRDesignConnection using the table root and database type.
 */
public class HRDesignDataSource implements DataSource {

    /**
     * Decimal point used by the wrapped connections
     */
    private static final char DEFAULT_DECIMAL_POINT = '.';
    /**
     * Suppose a single quote is used
     */
    private static final char DEFAULT_SQL_SEPARATOR = '\'';

    private DataSource dataSource;
    private String tableRoot;
    private char databaseType;

    /**
     * If dataSource is an instance of HRDesignDataSource, then one DataSource only exists.
     * @param dataSource
     * @param tableRoot
     * @param databaseType
     */
    public HRDesignDataSource(DataSource dataSource, String tableRoot, char databaseType) {
        // Unwraps one level so each connection is wrapped only once. Every instance already holds
        // an unwrapped source, so one level is enough. The passed wrapper's table root and type
        // are discarded in favour of the arguments.
        if (dataSource instanceof HRDesignDataSource)
            this.dataSource = ((HRDesignDataSource) dataSource).dataSource;
        else
            this.dataSource = dataSource;
        this.tableRoot = tableRoot;
        this.databaseType = databaseType;
    }

    // ***** DataSource implementation *****

    public Connection getConnection() throws SQLException {
        // Every wrapped connection gets the same quote and decimal-point constants; only the table
        // root and database type vary per instance.
        Connection connection = dataSource.getConnection();
        return new HRDesignConnection(connection, databaseType, DEFAULT_SQL_SEPARATOR, DEFAULT_DECIMAL_POINT, tableRoot);
    }

    public Connection getConnection(String user, String password) throws SQLException {
        Connection connection = dataSource.getConnection(user, password);
        return new HRDesignConnection(connection, databaseType, DEFAULT_SQL_SEPARATOR, DEFAULT_DECIMAL_POINT, tableRoot);
    }


    // ***** Wrapper methods *****

    public PrintWriter getLogWriter() throws SQLException {
        return dataSource.getLogWriter();
    }

    public int getLoginTimeout() throws SQLException {
        return dataSource.getLoginTimeout();
    }

    public void setLogWriter(PrintWriter out) throws SQLException {
        dataSource.setLogWriter(out);
    }

    public void setLoginTimeout(int seconds) throws SQLException {
        dataSource.setLoginTimeout(seconds);
    }

    // ***** Owns methods *****

    public char getDatabaseManagerSystem() {
        // This value is what ConnectionContext.getDatabaseManagerSystem() returns.
        return databaseType;
    }

    protected String getTableRoot() {
        return tableRoot;
    }

    // ***** CommonDataSource and Wrapper methods *****

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return dataSource.getParentLogger();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        return dataSource.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return dataSource.isWrapperFor(iface);
    }
}
