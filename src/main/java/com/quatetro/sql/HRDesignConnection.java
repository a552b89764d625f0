package com.quatetro.sql;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.util.TString;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Wraps a driver Connection. SQL given to its prepare methods is rewritten by dressSQL, logged,
 * then prepared, and the statement comes back inside an HRDesign wrapper. Other calls go straight
 * to the driver connection.
 */
public class HRDesignConnection implements java.sql.Connection
{
	private Connection m_realConnection;
	/**
	 * Database system code. It selects the session setup in the constructor and the current-time
	 * keyword in replaceKeyWords.
	 */
	private char m_cDBMS;
	/**
	 * These initial values never survive, because the only constructor overwrites both.
	 */
	private char m_cSQLDelim = '\'';
	private char m_cSQLDecimalPoint = '.';
	private String m_sTableRoot;
    
    //------------------------------------------------------------------
    // Constructor

	/**
	 * Constructor
     * @param _realConnection : the JDBC Connection that will be used
     * @param _cDBMS : the database management system current connected (see HRConst)
     * @param _cSQLDelim : the char used for SQL strings delimiting
     * @param _sTableRoot : the owner of tables or "" for none
	 */
   public HRDesignConnection(Connection _realConnection, char _cDBMS, char _cSQLDelim, char _cSQLDecimalPoint, String _sTableRoot) throws SQLException
   {
		m_realConnection = _realConnection;
		m_cDBMS = _cDBMS;
		m_cSQLDelim = _cSQLDelim;
		m_cSQLDecimalPoint = _cSQLDecimalPoint;
		m_sTableRoot = _sTableRoot;

		// Execute specific actions on databases
		if (m_cDBMS == TypeSGBD.SGBDR_SQL_SERVER) {
			Statement stm = m_realConnection.createStatement();
			stm.execute("SET DATEFORMAT YMD");
			stm.close();
		} else if (m_cDBMS == TypeSGBD.SGBDR_ORACLE) {
            Statement stm = m_realConnection.createStatement();
            stm.execute("ALTER SESSION SET NLS_DATE_FORMAT = 'YYYY-MM-DD-HH24.MI.SS'");
            stm.close();
		}
   }

	//------------------------------------------------------------------
	// hide JDBC Connection functions

	/** Creates a Statement object for sending SQL statements to the database. */
   public java.sql.Statement createStatement() throws java.sql.SQLException
   {
		// No SQL is known yet, so nothing is dressed or traced here.
		Statement realStatement = m_realConnection.createStatement();
		return new HRDesignStatement(this, realStatement);
   }

	/** Creates a PreparedStatement object for sending parameterized SQL statements to the database. */
   public java.sql.PreparedStatement prepareStatement(String sql) throws java.sql.SQLException
   {
		// Dressing must come before prepare, because the driver parses the SQL here. The trace
		// shows the dressed text, not the caller's.
		String sRealSql = dressSQL(sql);
		traceSQL(sRealSql);
		PreparedStatement realStatement = m_realConnection.prepareStatement(sRealSql);
		return new HRDesignPreparedStatement(this, realStatement);
   }

	/** Creates a CallableStatement object for calling database stored procedures. */
   public java.sql.CallableStatement prepareCall(String sql) throws java.sql.SQLException
   {
		String sRealSql = dressSQL(sql);
		traceSQL(sRealSql);
		CallableStatement realStatement = m_realConnection.prepareCall(sRealSql);
		return new HRDesignCallableStatement(this, realStatement);
   }

	/** Converts the given SQL statement into the system's native SQL grammar. */
   public String nativeSQL(String sql) throws java.sql.SQLException
   {
		// Passes sql undressed, so any <QB>, $$ or <D> markers remain in the result.
		return m_realConnection.nativeSQL(sql);
   }

    /** Sets this connection's auto-commit mode to the given state. */
   public void setAutoCommit(boolean autoCommit) throws java.sql.SQLException
   {
		m_realConnection.setAutoCommit(autoCommit);
   }

    /** Gets the current auto-commit state. */
   public boolean getAutoCommit() throws java.sql.SQLException
   {
		return m_realConnection.getAutoCommit();
   }

    /** Commits all changes made since the previous commit/rollback. */
   public void commit() throws java.sql.SQLException
   {
		m_realConnection.commit();
   }

    /** Rolls back all changes made since the previous commit/rollback. */
   public void rollback() throws java.sql.SQLException
   {
		m_realConnection.rollback();
   }

    /** Releases this Connection object's database and JDBC resources immediately instead of waiting for them to be automatically released. */
   public void close() throws java.sql.SQLException
   {
		// Closes only the driver connection. This class keeps no list of the wrappers it handed
		// out.
		m_realConnection.close();
   }

    /** Tests to see if a Connection is closed. */
   public boolean isClosed() throws java.sql.SQLException
   {
		return m_realConnection.isClosed();
   }

    /** Gets the metadata regarding this connection's database. */
   public DatabaseMetaData getMetaData() throws java.sql.SQLException
   {
		// Returned as the driver gives it, not wrapped.
		return m_realConnection.getMetaData();
   }

    /** Puts this connection in read-only mode as a hint to enable database optimizations. */
   public void setReadOnly(boolean readOnly) throws java.sql.SQLException
   {
		m_realConnection.setReadOnly(readOnly);
   }

    /** Gets a value indicating whether the connection is in read-only mode. */
   public boolean isReadOnly() throws java.sql.SQLException
   {
		return m_realConnection.isReadOnly();
   }

    /** Sets the given catalog name in order to select a subspace of this Connection object's database in which to work. */
   public void setCatalog(String catalog) throws java.sql.SQLException
   {
		m_realConnection.setCatalog(catalog);
   }

    /** Returns the Connection object's current catalog. */
   public String getCatalog() throws java.sql.SQLException
   {
		return m_realConnection.getCatalog();
   }

    /** Attempts to change the transaction isolation level for this Connection object to the one given. */
   public void setTransactionIsolation(int level) throws java.sql.SQLException
   {
		m_realConnection.setTransactionIsolation(level);
   }

    /** Gets this Connection object's current transaction isolation level. */
   public int getTransactionIsolation() throws java.sql.SQLException
   {
		return m_realConnection.getTransactionIsolation();
   }

    /** Gets the first warning reported by calls on this Connection object. */
   public java.sql.SQLWarning getWarnings() throws java.sql.SQLException
   {
		return m_realConnection.getWarnings();
   }

    /** Clears all warnings reported for this Connection object. */
   public void clearWarnings() throws java.sql.SQLException
   {
		m_realConnection.clearWarnings();
   }

    /** Creates a Statement object that will generate ResultSet objects with the given type and concurrency. */
   public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency) throws java.sql.SQLException
   {
		Statement realStatement = m_realConnection.createStatement(resultSetType, resultSetConcurrency);
		return new HRDesignStatement(this, realStatement);
   }

    /** Creates a PreparedStatement object that will generate ResultSet objects with the given type and concurrency. */
   public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException
   {
		String sRealSql = dressSQL(sql);
		traceSQL(sRealSql);
		PreparedStatement realStatement = m_realConnection.prepareStatement(sRealSql, resultSetType, resultSetConcurrency);
		return new HRDesignPreparedStatement(this, realStatement);
   }

    /** Creates a CallableStatement object that will generate ResultSet objects with the given type and concurrency. */
   public java.sql.CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException
   {
		String sRealSql = dressSQL(sql);
		traceSQL(sRealSql);
		CallableStatement realStatement = m_realConnection.prepareCall(sRealSql, resultSetType, resultSetConcurrency);
		return new HRDesignCallableStatement(this, realStatement);
   }

    /** Gets the type map object associated with this Connection object. */
   public java.util.Map getTypeMap() throws java.sql.SQLException
   {
		return m_realConnection.getTypeMap();
   }

    /** Installs the given TypeMap object as the type map for this Connection object. */
   public void setTypeMap(java.util.Map map) throws java.sql.SQLException
   {
		m_realConnection.setTypeMap(map);
   }


	//------------------------------------------------------------------
   /**
   * Dress a SQL string from comments and specific Database extensions
   *
   */
   String dressSQL(String _sSql)
   {
      // Splits the text on <QB>...<QE> pairs. Text outside a pair goes through replaceKeyWords.
      // Text inside becomes one string literal in m_cSQLDelim, with each delimiter doubled and no
      // keyword replaced. With ' as delimiter, "X = <QB>it's<QE>" becomes "X = 'it''s'".
      String sSQL = _sSql;
		String sSQLRet = "";

		// Test String Markers <QB> <QE>
      int iQB, iQE;
		while ((iQB = sSQL.indexOf("<QB>")) >= 0) {

			sSQLRet += replaceKeyWords(sSQL.substring(0, iQB));

			// Searching from iQB skips the <QB> just found. A <QE> with no <QB> before it is
			// ordinary text.
			iQE = sSQL.indexOf("<QE>", iQB);
			// An unmatched <QB> is not quoted. The rest of the text, marker included, goes through
			// replaceKeyWords after the loop.
			if (iQE < 0) {
				sSQL = sSQL.substring(iQB);
				break;
			}

			String sSep = String.valueOf(m_cSQLDelim);
			// 4 is the length of both markers. A <QB> inside a pair is copied into the literal as
			// plain text.
			sSQLRet += sSep + TString.replace(sSQL.substring(iQB + 4, iQE), sSep, sSep + sSep) + sSep;
			sSQL = sSQL.substring(iQE + 4);
		}
      sSQLRet += replaceKeyWords(sSQL);

      return sSQLRet;
   }

	//------------------------------------------------------------------
   private String replaceKeyWords(String _s)
   {
      // Order matters: the table root goes in before <D> and <CURRENTTIME> are replaced, so those
      // markers inside the root would be rewritten too. With an empty root "$$T" becomes "T", so
      // any separator must be part of the root.
      String sRet = _s;

      // Replace $$ with Table Root for this Connection
      sRet = TString.replace(sRet, "$$", m_sTableRoot);

      // Replace <D> with Decimal point for this Database
      sRet = TString.replace(sRet, "<D>", String.valueOf(m_cSQLDecimalPoint));

      // Replace current time by Database command to get it
      String sTimestamp;
      // Oracle and any unlisted code both give SYSDATE, so a new code without its own case silently
      // gets that keyword.
      switch (m_cDBMS) {
      case TypeSGBD.SGBDR_DB2:
      case TypeSGBD.SGBDR_DB2_6000:
         sTimestamp = "CURRENT TIMESTAMP";
         break;
      case TypeSGBD.SGBDR_SYBASE:
      case TypeSGBD.SGBDR_SQL_SERVER:
         sTimestamp = "GETDATE()";
         break;
      case TypeSGBD.SGBDR_INFORMIX:
         sTimestamp = "CURRENT YEAR TO SECOND";
         break;
      case TypeSGBD.SGBDR_ORACLE:
         sTimestamp = "SYSDATE";
         break;
      default:
         sTimestamp = "SYSDATE";
         break;
      }
      sRet = TString.replace(sRet, "<CURRENTTIME>", sTimestamp);

      return sRet;
   }


	//------------------------------------------------------------------
   /**
   * Log SQL string
   *
   */
	void traceSQL(String _sSql)
	{
		// The message string is built even when debug output is off.
		KERNLLogger.sql.debug("HRDesignConnection SQL : " + _sSql);
	}

	//------------------------------------------------------------------
	char getDBMS()
	{
		return m_cDBMS;
	}

@Override
public int getHoldability() throws SQLException
{
   return m_realConnection.getHoldability();
}

@Override
public void setHoldability(int holdability) throws SQLException
{
   m_realConnection.setHoldability(holdability);
}

@Override
public Savepoint setSavepoint() throws SQLException
{
   // Savepoints are the driver's own objects and go back to it unchanged in rollback and
   // releaseSavepoint.
   return m_realConnection.setSavepoint();
}

@Override
public void releaseSavepoint(Savepoint savepoint) throws SQLException
{
   m_realConnection.releaseSavepoint(savepoint);
}

@Override
public void rollback(Savepoint savepoint) throws SQLException
{
   m_realConnection.rollback(savepoint);
}

@Override
public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
{
   Statement realStatement = m_realConnection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
   return new HRDesignStatement(this, realStatement);
}

@Override
public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
{
		String sRealSql = dressSQL(sql);
		traceSQL(sRealSql);
		CallableStatement realStatement = m_realConnection.prepareCall(sRealSql, resultSetType, resultSetConcurrency, resultSetHoldability);
		return new HRDesignCallableStatement(this, realStatement);
}

@Override
public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
{
		String sRealSql = dressSQL(sql);
		traceSQL(sRealSql);
		PreparedStatement realStatement = m_realConnection.prepareStatement(sRealSql, autoGeneratedKeys);
		return new HRDesignPreparedStatement(this, realStatement);
}

@Override
public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
{
		String sRealSql = dressSQL(sql);
		traceSQL(sRealSql);
		PreparedStatement realStatement = m_realConnection.prepareStatement(sRealSql, resultSetType, resultSetConcurrency, resultSetHoldability);
		return new HRDesignPreparedStatement(this, realStatement);
}

@Override
public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
{
		String sRealSql = dressSQL(sql);
		traceSQL(sRealSql);
		PreparedStatement realStatement = m_realConnection.prepareStatement(sRealSql, columnIndexes);
		return new HRDesignPreparedStatement(this, realStatement);
}

@Override
public Savepoint setSavepoint(String name) throws SQLException
{
   return m_realConnection.setSavepoint(name);
}

@Override
public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
{
		String sRealSql = dressSQL(sql);
		traceSQL(sRealSql);
		PreparedStatement realStatement = m_realConnection.prepareStatement(sRealSql, columnNames);
		return new HRDesignPreparedStatement(this, realStatement);
}

	@Override
	public Clob createClob() throws SQLException
	{
		return m_realConnection.createClob();
	}

	@Override
	public Blob createBlob() throws SQLException
	{
		return m_realConnection.createBlob();
	}

	@Override
	public NClob createNClob() throws SQLException
	{
		return m_realConnection.createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException
	{
		return m_realConnection.createSQLXML();
	}

	@Override
	public boolean isValid(int timeout) throws SQLException
	{
		return m_realConnection.isValid(timeout);
	}

	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException
	{
		m_realConnection.setClientInfo(name, value);
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException
	{
		m_realConnection.setClientInfo(properties);
	}

	@Override
	public String getClientInfo(String name) throws SQLException
	{
		return m_realConnection.getClientInfo(name);
	}

	@Override
	public Properties getClientInfo() throws SQLException
	{
		return m_realConnection.getClientInfo();
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException
	{
		return m_realConnection.createArrayOf(typeName, elements);
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException
	{
		return m_realConnection.createStruct(typeName, attributes);
	}

	@Override
	public void setSchema(String schema) throws SQLException
	{
		m_realConnection.setSchema(schema);
	}

	@Override
	public String getSchema() throws SQLException
	{
		return m_realConnection.getSchema();
	}

	@Override
	public void abort(Executor executor) throws SQLException
	{
		m_realConnection.abort(executor);
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
	{
		m_realConnection.setNetworkTimeout(executor, milliseconds);
	}

	@Override
	public int getNetworkTimeout() throws SQLException
	{
		return m_realConnection.getNetworkTimeout();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		return m_realConnection.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return m_realConnection.isWrapperFor(iface);
	}

}
