/*
 * Presents a driver's stored-procedure statement as a java.sql.CallableStatement while keeping the
 * HRDesignPreparedStatement behaviour it inherits. HRDesignConnection's prepareCall overloads
 * build it after running the call text through dressSQL and traceSQL, so the driver already holds
 * rewritten and logged SQL. Every method below casts the inherited m_realStatement to
 * CallableStatement and forwards its arguments and result, adding no conversion, caching or
 * logging of its own. The cast only works while m_realStatement holds a CallableStatement; any
 * other type would make the first call throw ClassCastException. State such as registered out
 * parameters and the last-read null flag lives in the driver's statement, since this class
 * declares no fields.
 */
package com.quatetro.sql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.util.Calendar;
import java.util.Map;

/**
 * Being concrete and implementing CallableStatement, it relies on HRDesignPreparedStatement for
 * the members not declared here, such as index-based setters and execute(). This class adds
 * out-parameter registration, out-parameter reads and name-based setters.
 */
public class HRDesignCallableStatement extends HRDesignPreparedStatement implements java.sql.CallableStatement {

    //------------------------------------------------------------------
    // Constructor : inherited

    /**
     * Constructor
     */
    public HRDesignCallableStatement(HRDesignConnection _conn, CallableStatement _realStatement)
    {
        // HRDesignConnection passes itself and the statement the driver returned from prepareCall.
        // The CallableStatement parameter type makes sure the statement handed to the superclass
        // is callable, which every cast below depends on.
        super(_conn, _realStatement);
    }

    //------------------------------------------------------------------
    // Interface java.sql.CallableStatement

    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        ((CallableStatement)m_realStatement).registerOutParameter(parameterIndex, sqlType);
    }

    /**
     * Registers a 1-based out parameter with a java.sql.Types code plus the digits wanted after
     * the decimal point, as used for DECIMAL or NUMERIC outputs. Registration has to happen before
     * the statement runs for the matching getter to read the value afterwards.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        ((CallableStatement)m_realStatement).registerOutParameter(parameterIndex, sqlType, scale);
    }

    /**
     * Reports whether the last out parameter read from the driver statement was SQL NULL.
     * Primitive getters such as getInt return 0 or false for NULL, so call this right after the
     * read to tell a real zero from a missing value.
     */
    public boolean wasNull() throws SQLException {
        return ((CallableStatement)m_realStatement).wasNull();
    }

    /**
     * Reads an out parameter by its 1-based position; the value is only meaningful after execution
     * and after the position was registered as an out parameter.
     */
    public String getString(int parameterIndex) throws SQLException {
        return ((CallableStatement)m_realStatement).getString(parameterIndex);
    }

    public boolean getBoolean(int parameterIndex) throws SQLException {
        return ((CallableStatement)m_realStatement).getBoolean(parameterIndex);
    }

    public byte getByte(int parameterIndex) throws SQLException {
        return ((CallableStatement)m_realStatement).getByte(parameterIndex);
    }

    public short getShort(int parameterIndex) throws SQLException {
        return ((CallableStatement)m_realStatement).getShort(parameterIndex);
    }

    public int getInt(int parameterIndex) throws SQLException {
        return ((CallableStatement)m_realStatement).getInt(parameterIndex);
    }

    public long getLong(int parameterIndex) throws SQLException {
        return ((CallableStatement)m_realStatement).getLong(parameterIndex);
    }

    public float getFloat(int parameterIndex) throws SQLException {
        return ((CallableStatement)m_realStatement).getFloat(parameterIndex);
    }

    public double getDouble(int parameterIndex) throws SQLException {
        return ((CallableStatement)m_realStatement).getDouble(parameterIndex);
    }

    /**
     * The scale argument asks the driver to return the value with that many fractional digits; the
     * one-argument overload further down keeps whatever scale the database returns.
     */
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        return ((CallableStatement)m_realStatement).getBigDecimal(parameterIndex, scale);
    }

    public byte[] getBytes(int parameterIndex) throws SQLException {
        return ((CallableStatement)m_realStatement).getBytes(parameterIndex);
    }

    public Date getDate(int parameterIndex) throws SQLException {
        return ((CallableStatement)m_realStatement).getDate(parameterIndex);
    }

    public Time getTime(int parameterIndex) throws SQLException {
        return ((CallableStatement)m_realStatement).getTime(parameterIndex);
    }

    public java.sql.Timestamp getTimestamp(int parameterIndex) throws SQLException {
        return ((CallableStatement)m_realStatement).getTimestamp(parameterIndex);
    }

    /**
     * The Java class of the result is chosen by the driver from the parameter's SQL type; for
     * example, a parameter registered as Types.INTEGER comes back as an Integer.
     */
    public Object getObject(int parameterIndex) throws SQLException {
        return ((CallableStatement)m_realStatement).getObject(parameterIndex);
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        return ((CallableStatement)m_realStatement).getBigDecimal(parameterIndex);
    }

    /**
     * Map keys are SQL user-defined type names and values are the Java classes to build for them;
     * the raw Map is passed on without any generic check here.
     */
    public Object getObject(int parameterIndex, Map map) throws SQLException {
        return ((CallableStatement)m_realStatement).getObject(parameterIndex, map);
    }

    public Ref getRef(int parameterIndex) throws SQLException {
        return ((CallableStatement)m_realStatement).getRef(parameterIndex);
    }

    public Blob getBlob(int parameterIndex) throws SQLException {
        return ((CallableStatement)m_realStatement).getBlob(parameterIndex);
    }

    public Clob getClob(int parameterIndex) throws SQLException {
        return ((CallableStatement)m_realStatement).getClob(parameterIndex);
    }

    public Array getArray(int parameterIndex) throws SQLException {
        return ((CallableStatement)m_realStatement).getArray(parameterIndex);
    }

    /**
     * The calendar gives the time zone the driver uses to build the Date when the database value
     * carries none; the Time and Timestamp overloads below take it for the same purpose.
     */
    public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        return ((CallableStatement)m_realStatement).getDate(parameterIndex, cal);
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        return ((CallableStatement)m_realStatement).getTime(parameterIndex, cal);
    }

    public java.sql.Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        return ((CallableStatement)m_realStatement).getTimestamp(parameterIndex, cal);
    }

    /**
     * The typeName form is used for user-defined and REF out parameters, where the SQL type code
     * alone does not identify the database type.
     */
    public void registerOutParameter(int paramIndex, int sqlType, String typeName) throws SQLException {
        ((CallableStatement)m_realStatement).registerOutParameter(paramIndex, sqlType, typeName);
    }

	/**
	 * Name-based getters address an out parameter by its declared name instead of its position;
	 * the name is resolved by the driver, not by this class.
	 */
	public byte getByte(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getByte(parameterName);
	}

	public double getDouble(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getDouble(parameterName);
	}

	public float getFloat(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getFloat(parameterName);
	}

	public int getInt(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getInt(parameterName);
	}

	public long getLong(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getLong(parameterName);
	}

	public short getShort(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getShort(parameterName);
	}

	public boolean getBoolean(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getBoolean(parameterName);
	}

	public byte[] getBytes(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getBytes(parameterName);
	}

	/**
	 * Name-based setters bind input values on the driver statement unchanged, so a String passed
	 * here is not quoted or doubled the way dressSQL handles text between <QB> and <QE>.
	 */
	public void setByte(String parameterName, byte x) throws SQLException {
		((CallableStatement)m_realStatement).setByte(parameterName, x);		
	}

	public void setDouble(String parameterName, double x) throws SQLException {
		((CallableStatement)m_realStatement).setDouble(parameterName, x);
	}

	public void setFloat(String parameterName, float x) throws SQLException {
		((CallableStatement)m_realStatement).setFloat(parameterName, x);
	}

	/**
	 * Same registration as the index-based form, but the parameter is found by name; it must still
	 * come before execution.
	 */
	public void registerOutParameter(String parameterName, int sqlType)
			throws SQLException {
		((CallableStatement)m_realStatement).registerOutParameter(parameterName, sqlType);
	}

	public void setInt(String parameterName, int x) throws SQLException {
		((CallableStatement)m_realStatement).setInt(parameterName, x);
	}

	/**
	 * The SQL type code tells the driver what kind of NULL to send, since a null value alone
	 * carries no type.
	 */
	public void setNull(String parameterName, int sqlType) throws SQLException {
		((CallableStatement)m_realStatement).setNull(parameterName, sqlType);
	}

	public void registerOutParameter(String parameterName, int sqlType,
			int scale) throws SQLException {
		((CallableStatement)m_realStatement).registerOutParameter(parameterName, sqlType, scale);
	}

	public void setLong(String parameterName, long x) throws SQLException {
		((CallableStatement)m_realStatement).setLong(parameterName, x);
	}

	public void setShort(String parameterName, short x) throws SQLException {
		((CallableStatement)m_realStatement).setShort(parameterName, x);
	}

	public void setBoolean(String parameterName, boolean x) throws SQLException {
		((CallableStatement)m_realStatement).setBoolean(parameterName, x);
	}

	public void setBytes(String parameterName, byte[] x) throws SQLException {
		((CallableStatement)m_realStatement).setBytes(parameterName, x);
	}

	/**
	 * The driver turns a DATALINK value into a java.net.URL and may raise SQLException when the
	 * stored text is not a well-formed URL.
	 */
	public URL getURL(int parameterIndex) throws SQLException {
		return ((CallableStatement)m_realStatement).getURL(parameterIndex);
	}

	/**
	 * The int-length form lets the driver read up to that many bytes, possibly only when the
	 * statement runs, so the caller keeps the stream open until execution.
	 */
	public void setAsciiStream(String parameterName, InputStream x, int length)
			throws SQLException {
		((CallableStatement)m_realStatement).setAsciiStream(parameterName, x, length);
	}

	public void setBinaryStream(String parameterName, InputStream x, int length)
			throws SQLException {
		((CallableStatement)m_realStatement).setBinaryStream(parameterName, x, length);
	}

	public void setCharacterStream(String parameterName, Reader reader,
			int length) throws SQLException {
		((CallableStatement)m_realStatement).setCharacterStream(parameterName, reader, length);
	}

	public Object getObject(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getObject(parameterName);
	}

	public void setObject(String parameterName, Object x) throws SQLException {
		((CallableStatement)m_realStatement).setObject(parameterName, x);
	}

	/**
	 * The targetSqlType asks the driver to convert x to that java.sql.Types type before sending
	 * it.
	 */
	public void setObject(String parameterName, Object x, int targetSqlType)
			throws SQLException {
		((CallableStatement)m_realStatement).setObject(parameterName, x, targetSqlType);
	}

	/**
	 * The scale counts digits after the decimal point for DECIMAL and NUMERIC targets; other
	 * target types ignore it.
	 */
	public void setObject(String parameterName, Object x, int targetSqlType,
			int scale) throws SQLException {
		((CallableStatement)m_realStatement).setObject(parameterName, x, targetSqlType, scale);
	}

	public String getString(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getString(parameterName);
	}

	public void registerOutParameter(String parameterName, int sqlType,
			String typeName) throws SQLException {
		((CallableStatement)m_realStatement).registerOutParameter(parameterName, sqlType, typeName);
	}

	/**
	 * The typeName identifies the user-defined or REF type for the NULL, as with the matching
	 * registerOutParameter overload.
	 */
	public void setNull(String parameterName, int sqlType, String typeName)
			throws SQLException {
		((CallableStatement)m_realStatement).setNull(parameterName, sqlType, typeName);
	}

	/**
	 * The value is bound as a parameter, so any delimiter characters inside it are left for the
	 * driver to handle rather than being doubled here.
	 */
	public void setString(String parameterName, String x) throws SQLException {
		((CallableStatement)m_realStatement).setString(parameterName, x);
	}

	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getBigDecimal(parameterName);
	}

	public void setBigDecimal(String parameterName, BigDecimal x)
			throws SQLException {
		((CallableStatement)m_realStatement).setBigDecimal(parameterName, x);
	}

	public URL getURL(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getURL(parameterName);
	}

	public void setURL(String parameterName, URL val) throws SQLException {
		((CallableStatement)m_realStatement).setURL(parameterName, val);
	}

	public Array getArray(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getArray(parameterName);
	}

	public Blob getBlob(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getBlob(parameterName);
	}

	public Clob getClob(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getClob(parameterName);
	}

	public Date getDate(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getDate(parameterName);
	}

	public void setDate(String parameterName, Date x) throws SQLException {
		((CallableStatement)m_realStatement).setDate(parameterName, x);
	}

	public Ref getRef(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getRef(parameterName);
	}

	public Time getTime(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getTime(parameterName);
	}

	public void setTime(String parameterName, Time x) throws SQLException {
		((CallableStatement)m_realStatement).setTime(parameterName, x);
	}

	public java.sql.Timestamp getTimestamp(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getTimestamp(parameterName);
	}

	public void setTimestamp(String parameterName, java.sql.Timestamp x)
			throws SQLException {
		((CallableStatement)m_realStatement).setTimestamp(parameterName, x);
	}

	/**
	 * Same type-map lookup as the index-based getObject with a Map, applied to a named out
	 * parameter.
	 */
	public Object getObject(String parameterName, Map map) throws SQLException {
		return ((CallableStatement)m_realStatement).getObject(parameterName, map);
	}

	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		return ((CallableStatement)m_realStatement).getDate(parameterName, cal);
	}

	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		return ((CallableStatement)m_realStatement).getTime(parameterName, cal);
	}

	public java.sql.Timestamp getTimestamp(String parameterName, Calendar cal)
			throws SQLException {
		return ((CallableStatement)m_realStatement).getTimestamp(parameterName, cal);
	}

	public void setDate(String parameterName, Date x, Calendar cal)
			throws SQLException {
		((CallableStatement)m_realStatement).setDate(parameterName, x, cal);
	}

	public void setTime(String parameterName, Time x, Calendar cal)
			throws SQLException {
		((CallableStatement)m_realStatement).setTime(parameterName, x, cal);
	}

	public void setTimestamp(String parameterName, java.sql.Timestamp x,
			Calendar cal) throws SQLException {
		((CallableStatement)m_realStatement).setTimestamp(parameterName, x, cal);
	}

   /**
    * Binds a java.net.URL to a 1-based parameter position, forwarding to the driver like the
    * name-based setURL above.
    */
   @Override
   public void setURL(int parameterIndex, URL x) throws SQLException
   {
      ((CallableStatement)m_realStatement).setURL(parameterIndex, x);
   }

   /**
    * The metadata comes straight from the driver and reports the call's parameter count, types and
    * modes (in, out, in/out) as far as the driver can determine them.
    */
   @Override
   public ParameterMetaData getParameterMetaData() throws SQLException
   {
      return ((CallableStatement)m_realStatement).getParameterMetaData();
   }

   /**
    * Returns ResultSet.HOLD_CURSORS_OVER_COMMIT or ResultSet.CLOSE_CURSORS_AT_COMMIT for result
    * sets this statement produces.
    */
   @Override
   public int getResultSetHoldability() throws SQLException
   {
      return ((CallableStatement)m_realStatement).getResultSetHoldability();
   }

   /**
    * The current argument is Statement.CLOSE_CURRENT_RESULT, KEEP_CURRENT_RESULT or
    * CLOSE_ALL_RESULTS; the result is true when the next result is a ResultSet and false for an
    * update count or no further results.
    */
   @Override
   public boolean getMoreResults(int current) throws SQLException
   {
      return ((CallableStatement)m_realStatement).getMoreResults(current);
   }

   @Override
   public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
   {
      return ((CallableStatement)m_realStatement).executeUpdate(sql, autoGeneratedKeys);
   }

   /**
    * Returns true when the first result is a ResultSet and false for an update count or no result,
    * as reported by the driver.
    */
   @Override
   public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
   {
      return ((CallableStatement)m_realStatement).execute(sql, autoGeneratedKeys);
   }

   /**
    * columnIndexes lists 1-based positions of the inserted row's columns whose generated values
    * getGeneratedKeys should return afterwards.
    */
   @Override
   public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
   {
      return ((CallableStatement)m_realStatement).executeUpdate(sql, columnIndexes);
   }

   @Override
   public boolean execute(String sql, int[] columnIndexes) throws SQLException
   {
      return ((CallableStatement)m_realStatement).execute(sql, columnIndexes);
   }

   /**
    * The driver's ResultSet is returned without a wrapper, so it belongs to the driver statement
    * and will not go through this class.
    */
   @Override
   public ResultSet getGeneratedKeys() throws SQLException
   {
      return ((CallableStatement)m_realStatement).getGeneratedKeys();
   }

   /**
    * columnNames names the generated-key columns to return, as an alternative to giving their
    * positions.
    */
   @Override
   public int executeUpdate(String sql, String[] columnNames) throws SQLException
   {
      return ((CallableStatement)m_realStatement).executeUpdate(sql, columnNames);
   }

   @Override
   public boolean execute(String sql, String[] columnNames) throws SQLException
   {
      return ((CallableStatement)m_realStatement).execute(sql, columnNames);
   }

	/**
	 * The RowId is the driver's own object for the database row address held in that out
	 * parameter.
	 */
	public RowId getRowId(int parameterIndex) throws SQLException {
		return ((CallableStatement)m_realStatement).getRowId(parameterIndex);
	}

	public RowId getRowId(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getRowId(parameterName);
	}

	public void setRowId(String parameterName, RowId x) throws SQLException {
		((CallableStatement)m_realStatement).setRowId(parameterName, x);
	}

	/**
	 * The national-character setters send text in the database's national character set rather
	 * than its default one.
	 */
	public void setNString(String parameterName, String value) throws SQLException {
		((CallableStatement)m_realStatement).setNString(parameterName, value);
	}

	/**
	 * Here length counts characters read from the Reader, not bytes; the driver may read it only
	 * when the statement runs.
	 */
	public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
		((CallableStatement)m_realStatement).setNCharacterStream(parameterName, value, length);
	}

	public void setNClob(String parameterName, NClob value) throws SQLException {
		((CallableStatement)m_realStatement).setNClob(parameterName, value);
	}

	/**
	 * With a length, the driver expects the Reader to supply exactly that many characters and may
	 * fail if it supplies a different count.
	 */
	public void setClob(String parameterName, Reader reader, long length) throws SQLException {
		((CallableStatement)m_realStatement).setClob(parameterName, reader, length);
	}

	/**
	 * Length counts bytes here; as with the Reader form, a stream shorter or longer than stated
	 * may make the driver raise SQLException.
	 */
	public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
		((CallableStatement)m_realStatement).setBlob(parameterName, inputStream, length);
	}

	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
		((CallableStatement)m_realStatement).setNClob(parameterName, reader, length);
	}

	/**
	 * Reads a national-character large object; getNString and getNCharacterStream below return the
	 * same kind of value as a String or a Reader.
	 */
	public NClob getNClob(int parameterIndex) throws SQLException {
		return ((CallableStatement)m_realStatement).getNClob(parameterIndex);
	}

	public NClob getNClob(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getNClob(parameterName);
	}

	/**
	 * The SQLXML object is normally made by the connection's createSQLXML and filled before
	 * binding it here.
	 */
	public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
		((CallableStatement)m_realStatement).setSQLXML(parameterName, xmlObject);
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		return ((CallableStatement)m_realStatement).getSQLXML(parameterIndex);
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getSQLXML(parameterName);
	}

	public String getNString(int parameterIndex) throws SQLException {
		return ((CallableStatement)m_realStatement).getNString(parameterIndex);
	}

	public String getNString(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getNString(parameterName);
	}

	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		return ((CallableStatement)m_realStatement).getNCharacterStream(parameterIndex);
	}

	public Reader getNCharacterStream(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getNCharacterStream(parameterName);
	}

	/**
	 * Returns a Reader over a character out parameter, so a long value can be read in pieces
	 * instead of as one String.
	 */
	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		return ((CallableStatement)m_realStatement).getCharacterStream(parameterIndex);
	}

	public Reader getCharacterStream(String parameterName) throws SQLException {
		return ((CallableStatement)m_realStatement).getCharacterStream(parameterName);
	}

	public void setBlob(String parameterName, Blob x) throws SQLException {
		((CallableStatement)m_realStatement).setBlob(parameterName, x);
	}

	public void setClob(String parameterName, Clob x) throws SQLException {
		((CallableStatement)m_realStatement).setClob(parameterName, x);
	}

	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		((CallableStatement)m_realStatement).setAsciiStream(parameterName, x, length);
	}

	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		((CallableStatement)m_realStatement).setBinaryStream(parameterName, x, length);
	}

	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		((CallableStatement)m_realStatement).setCharacterStream(parameterName, reader, length);
	}

	/**
	 * The forms without a length let the driver read until the end of the stream, so the whole
	 * input must be available at execution.
	 */
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		((CallableStatement)m_realStatement).setAsciiStream(parameterName, x);
	}

	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		((CallableStatement)m_realStatement).setBinaryStream(parameterName, x);
	}

	public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
		((CallableStatement)m_realStatement).setCharacterStream(parameterName, reader);
	}

	public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
		((CallableStatement)m_realStatement).setNCharacterStream(parameterName, value);
	}

	public void setClob(String parameterName, Reader reader) throws SQLException {
		((CallableStatement)m_realStatement).setClob(parameterName, reader);
	}

	public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
		((CallableStatement)m_realStatement).setBlob(parameterName, inputStream);
	}

	public void setNClob(String parameterName, Reader reader) throws SQLException {
		((CallableStatement)m_realStatement).setNClob(parameterName, reader);
	}

	/**
	 * The driver converts the out parameter to the requested class; for example getObject(1,
	 * Long.class) returns a Long, and an unsupported conversion raises SQLException.
	 */
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		return ((CallableStatement)m_realStatement).getObject(parameterIndex, type);
	}

	/**
	 * Same typed conversion as the index-based overload above, with the out parameter found by
	 * name.
	 */
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		return ((CallableStatement)m_realStatement).getObject(parameterName, type);
	}

}
