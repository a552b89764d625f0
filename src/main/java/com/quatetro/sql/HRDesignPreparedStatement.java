/*
 * Wraps a driver PreparedStatement in the program's own statement type and forwards every
 * parameter setter, execution and metadata call to it. The constructor stores the driver statement
 * in the inherited m_realStatement field, and each method casts that field back to
 * PreparedStatement before calling the same method on it. The cast therefore holds only while the
 * field keeps the object given here. The no-argument execute methods run the SQL the driver
 * statement was prepared with. executeQuery(String), executeUpdate(String), execute(String) and
 * addBatch(String) are inherited and still pass through dressSQL and traceSQL.
 */
package com.quatetro.sql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class HRDesignPreparedStatement extends HRDesignStatement
        implements PreparedStatement {

    /**
     * The driver statement is typed PreparedStatement here but kept in the superclass's Statement
     * field, which is why every method below casts it. The connection wrapper is kept for the
     * inherited SQL-rewriting methods and for getConnection.
     */
    public HRDesignPreparedStatement(HRDesignConnection _conn, PreparedStatement _realStatement) {
        super(_conn, _realStatement);
    }

    public ResultSet executeQuery()
            throws SQLException {
        // No SQL text is passed, so nothing is rewritten or traced at this point. The query is the
        // one fixed when the driver statement was prepared, and the driver's own ResultSet is
        // returned without a wrapper.
        return ((PreparedStatement)m_realStatement).executeQuery();
    }

    public int executeUpdate()
            throws SQLException {
        // Returns the driver's update count as it is. As with executeQuery, the prepared SQL runs
        // without going through dressSQL.
        return ((PreparedStatement)m_realStatement).executeUpdate();
    }

    /**
     * Parameter indexes follow JDBC and start at 1 for the first placeholder. The index and the
     * java.sql.Types code in sqlType reach the driver unchecked, so an index out of range fails
     * there with the driver's SQLException.
     */
    public void setNull(int parameterIndex, int sqlType)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setNull(parameterIndex, sqlType);
    }

    /**
     * The primitive setters that follow differ only in the Java type they pass on. None of them
     * converts or range-checks the value here.
     */
    public void setBoolean(int parameterIndex, boolean x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setBoolean(parameterIndex, x);
    }

    public void setByte(int parameterIndex, byte x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setByte(parameterIndex, x);
    }

    public void setShort(int parameterIndex, short x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setShort(parameterIndex, x);
    }

    public void setInt(int parameterIndex, int x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setInt(parameterIndex, x);
    }

    public void setLong(int parameterIndex, long x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setLong(parameterIndex, x);
    }

    public void setFloat(int parameterIndex, float x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setFloat(parameterIndex, x);
    }

    public void setDouble(int parameterIndex, double x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setDouble(parameterIndex, x);
    }

    /**
     * A null BigDecimal, String, byte array or date value goes to the driver as it is. setNull
     * remains the explicit way to bind SQL NULL with a stated type.
     */
    public void setBigDecimal(int parameterIndex, BigDecimal x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setBigDecimal(parameterIndex, x);
    }

    public void setString(int parameterIndex, String x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setString(parameterIndex, x);
    }

    public void setBytes(int parameterIndex, byte[] x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setBytes(parameterIndex, x);
    }

    /**
     * The date and time setters without a Calendar leave time-zone handling to the driver. The
     * Calendar overloads further down pass that choice along.
     */
    public void setDate(int parameterIndex, Date x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setDate(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setTime(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setTimestamp(parameterIndex, x);
    }

    /**
     * The stream itself is passed on and not read in this class, so reading it up to the given
     * length is left to the driver. The int length here and the long length in the later overloads
     * are forwarded unchanged.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, int length)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setAsciiStream(parameterIndex, x, length);
    }

    /**
     * Forwarded even though JDBC marks setUnicodeStream as deprecated.
     */
    public void setUnicodeStream(int parameterIndex, InputStream x, int length)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setUnicodeStream(parameterIndex, x, length);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setBinaryStream(parameterIndex, x, length);
    }

    /**
     * Clears every parameter set on the driver statement; this wrapper keeps no copy of the values
     * to clear.
     */
    public void clearParameters()
            throws SQLException {
        ((PreparedStatement)m_realStatement).clearParameters();
    }

    /**
     * The three setObject overloads choose the driver method by how much type information is
     * given. That is a target type with a scale, a target type only, or neither, in which case the
     * driver maps the Java class of x.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setObject(parameterIndex, x, targetSqlType, scale);
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setObject(parameterIndex, x, targetSqlType);
    }

    public void setObject(int parameterIndex, Object x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setObject(parameterIndex, x);
    }

    /**
     * Returns the driver's flag saying whether the first result is a ResultSet. Results are then
     * read through the inherited getResultSet and getUpdateCount, which also forward.
     */
    public boolean execute()
            throws SQLException {
        return ((PreparedStatement)m_realStatement).execute();
    }

    /**
     * Adds the current parameter set to the driver's batch. The inherited executeBatch runs it,
     * and no SQL is rewritten at this step.
     */
    public void addBatch()
            throws SQLException {
        ((PreparedStatement)m_realStatement).addBatch();
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setCharacterStream(parameterIndex, reader, length);
    }

    /**
     * Here the 1-based index is named i. The Ref, Blob, Clob and Array objects in these setters
     * are passed on without being read or copied.
     */
    public void setRef(int i, Ref x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setRef(i, x);
    }

    public void setBlob(int i, Blob x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setBlob(i, x);
    }

    public void setClob(int i, Clob x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setClob(i, x);
    }

    public void setArray(int i, Array x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setArray(i, x);
    }

    /**
     * Describes the columns the prepared query would return, as reported by the driver. JDBC lets
     * a driver return null here when it cannot tell before execution.
     */
    public ResultSetMetaData getMetaData()
            throws SQLException {
        return ((PreparedStatement)m_realStatement).getMetaData();
    }

    /**
     * The Calendar tells the driver which time zone to use when turning the value into a database
     * value, and it is forwarded unchanged.
     */
    public void setDate(int parameterIndex, Date x, Calendar cal)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setDate(parameterIndex, x, cal);
    }

    public void setTime(int parameterIndex, Time x, Calendar cal)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setTime(parameterIndex, x, cal);
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setTimestamp(parameterIndex, x, cal);
    }

    /**
     * JDBC uses typeName for user-defined and REF parameters, where sqlType alone does not name
     * the column type.
     */
    public void setNull(int paramIndex, int sqlType, String typeName)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setNull(paramIndex, sqlType, typeName);
    }

    public void setURL(int parameterIndex, URL x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setURL(parameterIndex, x);
    }

    /**
     * Reports the driver's count and types of the ? placeholders, which can be used to check an
     * index before calling a setter.
     */
    public ParameterMetaData getParameterMetaData()
            throws SQLException {
        return ((PreparedStatement)m_realStatement).getParameterMetaData();
    }

    /**
     * Gives the same answer as the inherited method, since both ask the driver statement.
     */
    public int getResultSetHoldability() throws SQLException{
        return ((PreparedStatement)m_realStatement).getResultSetHoldability();
    }
    public boolean getMoreResults(int current)
            throws SQLException{
        return ((PreparedStatement)m_realStatement).getMoreResults(current);
    }
    /**
     * Unlike the inherited version, this override hands sql to the driver unchanged, without
     * dressSQL or traceSQL. The other five overloads below that take an SQL string do the same.
     */
    public int executeUpdate(java.lang.String sql, int autoGeneratedKeys)
            throws SQLException{
        return ((PreparedStatement)m_realStatement).executeUpdate(sql, autoGeneratedKeys);
    }
    public boolean execute(java.lang.String sql, int autoGeneratedKeys)
            throws SQLException{
        return ((PreparedStatement)m_realStatement).execute(sql, autoGeneratedKeys);
    }
    public int executeUpdate(java.lang.String sql, int[] columnIndexes)
            throws SQLException{
        return ((PreparedStatement)m_realStatement).executeUpdate(sql, columnIndexes);
    }	
    public boolean execute(java.lang.String sql, int[] columnIndexes)
            throws SQLException{
        return ((PreparedStatement)m_realStatement).execute(sql, columnIndexes);
    }
    /**
     * Reads the keys produced by the last execution from the driver statement, whichever path ran
     * it.
     */
    public ResultSet getGeneratedKeys()
            throws SQLException{
        return ((PreparedStatement)m_realStatement).getGeneratedKeys();
    }
    public int executeUpdate(java.lang.String sql, java.lang.String[] columnNames)
            throws SQLException{
        return ((PreparedStatement)m_realStatement).executeUpdate(sql, columnNames);
    }
    public boolean execute(java.lang.String sql, java.lang.String[] columnNames)
            throws SQLException{
        return ((PreparedStatement)m_realStatement).execute(sql, columnNames);
    }

    /**
     * The JDBC 4 setters from here on forward in the same way. setNString and setNCharacterStream
     * pass national character data for NCHAR-type parameters.
     */
    public void setRowId(int parameterIndex, RowId x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setRowId(parameterIndex, x);
    }

    public void setNString(int parameterIndex, String value)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setNString(parameterIndex, value);
    }

    /**
     * The long length lets the driver accept a size larger than the int-length overloads above can
     * express.
     */
    public void setNCharacterStream(int parameterIndex, Reader value, long length)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setNCharacterStream(parameterIndex, value, length);
    }

    public void setNClob(int parameterIndex, NClob value)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setNClob(parameterIndex, value);
    }

    public void setClob(int parameterIndex, Reader reader, long length)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setClob(parameterIndex, reader, length);
    }

    public void setBlob(int parameterIndex, InputStream inputStream, long length)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setBlob(parameterIndex, inputStream, length);
    }

    public void setNClob(int parameterIndex, Reader reader, long length)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setNClob(parameterIndex, reader, length);
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setSQLXML(parameterIndex, xmlObject);
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setAsciiStream(parameterIndex, x, length);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setBinaryStream(parameterIndex, x, length);
    }

    public void setCharacterStream(int parameterIndex, Reader reader, long length)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setCharacterStream(parameterIndex, reader, length);
    }

    /**
     * The overloads without a length leave the driver to read until the stream or reader ends.
     */
    public void setAsciiStream(int parameterIndex, InputStream x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setAsciiStream(parameterIndex, x);
    }

    public void setBinaryStream(int parameterIndex, InputStream x)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setBinaryStream(parameterIndex, x);
    }

    public void setCharacterStream(int parameterIndex, Reader reader)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setCharacterStream(parameterIndex, reader);
    }

    public void setNCharacterStream(int parameterIndex, Reader value)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setNCharacterStream(parameterIndex, value);
    }

    public void setClob(int parameterIndex, Reader reader)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setClob(parameterIndex, reader);
    }

    public void setBlob(int parameterIndex, InputStream inputStream)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setBlob(parameterIndex, inputStream);
    }

    public void setNClob(int parameterIndex, Reader reader)
            throws SQLException {
        ((PreparedStatement)m_realStatement).setNClob(parameterIndex, reader);
    }
}
