/*
 * Wraps a driver Statement so that SQL passed in as text is rewritten by the owning connection
 * wrapper and traced before the driver runs it. Every method that takes an SQL string calls
 * dressSQL on the connection, hands the result to traceSQL, then passes that rewritten text to the
 * same method of the driver statement. All other methods forward unchanged. The two fields are set
 * once by the constructor and shared with the PreparedStatement subclass, which casts
 * m_realStatement.
 */
package com.quatetro.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

public class HRDesignStatement implements Statement {

    /**
     * The wrapper connection, used to rewrite and trace SQL. getConnection returns it so callers
     * keep the wrapper rather than the driver's connection.
     */
    protected HRDesignConnection m_Connection;
    /**
     * The driver statement that does the real work. It is protected so the subclass can cast it to
     * PreparedStatement.
     */
    protected Statement m_realStatement;

    public HRDesignStatement(HRDesignConnection _conn, Statement _realStatement) {
        m_Connection = _conn;
        m_realStatement = _realStatement;
    }

    public ResultSet executeQuery(String sql)
            throws SQLException {
        // Rewriting comes before tracing, so the trace shows the SQL actually sent rather than the
        // text the caller wrote.
        String sRealSql = m_Connection.dressSQL(sql);
        m_Connection.traceSQL(sRealSql);
        return m_realStatement.executeQuery(sRealSql);
    }

    public int executeUpdate(String sql)
            throws SQLException {
        String sRealSql = m_Connection.dressSQL(sql);
        m_Connection.traceSQL(sRealSql);
        return m_realStatement.executeUpdate(sRealSql);
    }

    /**
     * Closes only the driver statement and leaves the wrapper connection open.
     */
    public void close()
            throws SQLException {
        m_realStatement.close();
    }

    public int getMaxFieldSize()
            throws SQLException {
        return m_realStatement.getMaxFieldSize();
    }

    public void setMaxFieldSize(int max)
            throws SQLException {
        m_realStatement.setMaxFieldSize(max);
    }

    public int getMaxRows()
            throws SQLException {
        return m_realStatement.getMaxRows();
    }

    public void setMaxRows(int max)
            throws SQLException {
        m_realStatement.setMaxRows(max);
    }

    public void setEscapeProcessing(boolean enable)
            throws SQLException {
        m_realStatement.setEscapeProcessing(enable);
    }

    public int getQueryTimeout()
            throws SQLException {
        return m_realStatement.getQueryTimeout();
    }

    public void setQueryTimeout(int seconds)
            throws SQLException {
        m_realStatement.setQueryTimeout(seconds);
    }

    /**
     * Forwards directly, so under JDBC another thread can use it to stop a query started through
     * this wrapper.
     */
    public void cancel()
            throws SQLException {
        m_realStatement.cancel();
    }

    public SQLWarning getWarnings()
            throws SQLException {
        return m_realStatement.getWarnings();
    }

    public void clearWarnings()
            throws SQLException {
        m_realStatement.clearWarnings();
    }

    public void setCursorName(String name)
            throws SQLException {
        m_realStatement.setCursorName(name);
    }

    public boolean execute(String sql)
            throws SQLException {
        String sRealSql = m_Connection.dressSQL(sql);
        m_Connection.traceSQL(sRealSql);
        return m_realStatement.execute(sRealSql);
    }

    public ResultSet getResultSet()
            throws SQLException {
        return m_realStatement.getResultSet();
    }

    public int getUpdateCount()
            throws SQLException {
        return m_realStatement.getUpdateCount();
    }

    public boolean getMoreResults()
            throws SQLException {
        return m_realStatement.getMoreResults();
    }

    public void setFetchDirection(int direction)
            throws SQLException {
        m_realStatement.setFetchDirection(direction);
    }

    public int getFetchDirection()
            throws SQLException {
        return m_realStatement.getFetchDirection();
    }

    public void setFetchSize(int rows)
            throws SQLException {
        m_realStatement.setFetchSize(rows);
    }

    public int getFetchSize()
            throws SQLException {
        return m_realStatement.getFetchSize();
    }

    public int getResultSetConcurrency()
            throws SQLException {
        return m_realStatement.getResultSetConcurrency();
    }

    public int getResultSetType()
            throws SQLException {
        return m_realStatement.getResultSetType();
    }

    /**
     * The SQL is rewritten and traced when it is added, so executeBatch below runs the stored
     * rewritten text without another pass.
     */
    public void addBatch(String sql)
            throws SQLException {
        String sRealSql = m_Connection.dressSQL(sql);
        m_Connection.traceSQL(sRealSql);
        m_realStatement.addBatch(sRealSql);
    }

    public void clearBatch()
            throws SQLException {
        m_realStatement.clearBatch();
    }

    /**
     * Returns the driver's per-command results in the order the commands were added.
     */
    public int[] executeBatch()
            throws SQLException {
        return m_realStatement.executeBatch();
    }

    /**
     * Returns the wrapper and not the driver's connection, so code that reaches the connection
     * through a statement keeps using the wrapper.
     */
    public Connection getConnection()
            throws SQLException {
        return m_Connection;
    }

    public int getResultSetHoldability() throws SQLException{
        return m_realStatement.getResultSetHoldability();
    }
    public boolean getMoreResults(int current)
            throws SQLException{
        return m_realStatement.getMoreResults(current);
    }
    /**
     * The generated-key and column overloads rewrite and trace exactly as execute(String) does,
     * then pass the extra argument on.
     */
    public int executeUpdate(java.lang.String sql, int autoGeneratedKeys)
            throws SQLException{
        String sRealSql = m_Connection.dressSQL(sql);
        m_Connection.traceSQL(sRealSql);
        return m_realStatement.executeUpdate(sRealSql, autoGeneratedKeys);
    }
    public boolean execute(java.lang.String sql, int autoGeneratedKeys)
            throws SQLException{
        String sRealSql = m_Connection.dressSQL(sql);
        m_Connection.traceSQL(sRealSql);
        return m_realStatement.execute(sRealSql, autoGeneratedKeys);
    }
    public int executeUpdate(java.lang.String sql, int[] columnIndexes)
            throws SQLException{
        String sRealSql = m_Connection.dressSQL(sql);
        m_Connection.traceSQL(sRealSql);
        return m_realStatement.executeUpdate(sRealSql, columnIndexes);
    }	
    public boolean execute(java.lang.String sql, int[] columnIndexes)
            throws SQLException{
        String sRealSql = m_Connection.dressSQL(sql);
        m_Connection.traceSQL(sRealSql);
        return m_realStatement.execute(sRealSql, columnIndexes);
    }
    public ResultSet getGeneratedKeys()
            throws SQLException{
        return m_realStatement.getGeneratedKeys();
    }
    public int executeUpdate(java.lang.String sql, java.lang.String[] columnNames)
            throws SQLException{
        String sRealSql = m_Connection.dressSQL(sql);
        m_Connection.traceSQL(sRealSql);
        return m_realStatement.executeUpdate(sRealSql, columnNames);
    }
    public boolean execute(java.lang.String sql, java.lang.String[] columnNames)
            throws SQLException{
        String sRealSql = m_Connection.dressSQL(sql);
        m_Connection.traceSQL(sRealSql);
        return m_realStatement.execute(sRealSql, columnNames);
    }

    /**
     * The JDBC 4 and 4.1 methods from here on forward without change.
     */
    public boolean isClosed()
            throws SQLException {
        return m_realStatement.isClosed();
    }

    public void setPoolable(boolean poolable)
            throws SQLException {
        m_realStatement.setPoolable(poolable);
    }

    public boolean isPoolable()
            throws SQLException {
        return m_realStatement.isPoolable();
    }

    public void closeOnCompletion()
            throws SQLException {
        m_realStatement.closeOnCompletion();
    }

    public boolean isCloseOnCompletion()
            throws SQLException {
        return m_realStatement.isCloseOnCompletion();
    }

    /**
     * unwrap and isWrapperFor are answered by the driver statement alone, not by this wrapper.
     */
    public <T> T unwrap(Class<T> iface)
            throws SQLException {
        return m_realStatement.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface)
            throws SQLException {
        return m_realStatement.isWrapperFor(iface);
    }
}
