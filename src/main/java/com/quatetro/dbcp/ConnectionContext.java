package com.quatetro.dbcp;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.logging.Log;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Facilitates database connection management in multi-threaded multi-connection database environments;
 * it is a singleton class (only 1 instance may exist).
 *
 * In order to use ConnectionContext, here is a sample containing best practices:
 *          ...
 *  Connection connection = null;
 *  try {
 *      connection = ConnectionContext.getContext().getConnection();
 *      ...
 *      call method(s) that use logical connection
 *      ...
 *  } finally {
 *      if (connection!=null) ConnectionContext.getContext().releaseConnection();
 *  }
 *
 * Note that between try and finally, _only_ the connection is used and nothing else (in order two 2 release call will be executed).
 * Between getConnection() and close() it is workable to have many nested connection uses (in different classes, methods of classes, loops etc).
 *
 * In case only one connection is to be used, it is encouraged to use DataSource object directly;
 * in case of multiple simultaneous connections, ConnectionContext provides an easy way to manage connections.
 *          ...
 *
 * This object thrust on initialize() method to be called first otherwise getConnection() would launch a null pointer exception.
 *
 * @see HRDesignDataSource
 * @see DriverBasedDataSource
 */
public class ConnectionContext {

    /**
     * This class handles a physical connection together with its reference count.
     */
    private static class CheckedConnection {

        /**
         * The single physical connection that every nested getConnection() on one thread returns.
         */
        private Connection connection;  // physical connection
        /**
         * Each getConnection() adds one and each releaseConnection() takes one away; the physical
         * connection closes when it reaches zero. Two nested gets give 2, the first release leaves
         * 1 with the connection open, and the second release closes it.
         */
        private int referenceCount = 0; // logical connection fetched (getConnection) minus nbrLogicalReleases (close); in fact this counter represents physical release matching

        public void incReferenceCount() {
            referenceCount++;
        }

        public void decReferenceCount() {
            referenceCount--;
        }
    }

    /**
     * Log categories
     */
    private static final Log logger = KERNLLogger.sql;

    // connections on hold - create a connection and keep reference count (the number of handles on this connection that are granted by the current object (a ConnectionContext object)
    private ThreadLocal<CheckedConnection> checkedConnections = new ThreadLocal<CheckedConnection>();
    // context is for this singleton
    private static ConnectionContext context = null;
    // dataSource is vehiculed for creating connections (in initialize())
    private DataSource dataSource = null;
    // if trace's enabled, debug level messages are logged
    private static boolean traceEnabled = false;


    /**
     * Private, so getContext() is the only way to obtain an instance.
     */
    private ConnectionContext() {
        if (traceEnabled && logger.isDebugEnabled()) logger.debug("Creating a new " + ConnectionContext.class.getName());
    }

    /**
     * Returns the <i>only one</i> instance of ConnectionContext class.
     * Lazy creation of the instance... synchronized just in case...
     *
     * @return
     */
    public synchronized static ConnectionContext getContext() {
        // The class-level lock means threads racing on the first call all receive the same
        // instance.
        if (context==null)
            context = new ConnectionContext();
        return context;
    }

    /**
     * Initialize data source to be vehiculed to getConnection() method /which relies on a unique source of database connections).
     * This method is intended to be called just after creation of data source, whatever type of implementation it has.
     *
     * @param dataSource
     */
    public void initialize(DataSource dataSource) {
        if (traceEnabled && logger.isDebugEnabled()) logger.debug("Initializing " + ConnectionContext.class.getName());
        // Stored without checks. getConnection() dereferences it, so initialize() must run first
        // or getConnection() throws NullPointerException.
        this.dataSource = dataSource;
    }

    /**
     * Returns a locally valid connection object to be used by calling thread.
     * This method relies on initialize() method and its assertion.
     * releaseConnection() must be called later anyway; best is to use a try {..} finally {..} block as follows:
     *
     *  try {
     *         Connection connection = getConnection()
     *             :
     *             :
     *         (here, connection may be used over and over by anyone that would call getConnection)
     *             :
     *             :
     *         doesn't matter if there's an exception
     *  } finally {
     *      releaseConnection();
     *  }
     *  (here, connection may no longer be used by anyone)
     *
     * This method may be called several times in a given thread.
     * No more than 1 <i>physical</i> connection will be used in a given thread.
     *
     * @return
     * @throws SQLException
     */
    public Connection getConnection() throws SQLException {
        if (traceEnabled && logger.isDebugEnabled())
            logger.debug(Thread.currentThread().toString() + " -> getConnection() called");
        // The ThreadLocal gives each thread its own entry, so a physical connection is never
        // handed to two threads.
        CheckedConnection checkConnection = checkedConnections.get();
        if (checkConnection == null) {
            if (traceEnabled && logger.isDebugEnabled())
                logger.debug(Thread.currentThread().toString() + " -> Creating a new Connection mapped to this thread");
            checkConnection = new CheckedConnection();
            // If this throws, nothing is stored and no count is taken, so the caller must not call
            // releaseConnection().
            checkConnection.connection = dataSource.getConnection();
            synchronized(checkedConnections) {
                checkedConnections.set(checkConnection);
            }
        }
        // Counted on every call, including the one that opened the connection, so the first call
        // leaves the count at 1.
        checkConnection.incReferenceCount();
        if (traceEnabled && logger.isDebugEnabled())
            logger.debug(Thread.currentThread().toString() + " -> Handles on the mapped Connection: " + Integer.toString(checkConnection.referenceCount));
        return checkConnection.connection;
    }

    /**
     * Releases connection by closing it and clearing its map, only when it is no longer used.
     * AN UNCLOSED CONNECTION IS SOMETHING VERY BAD.
     * getConnection() method returns the same connection unless it has been closed.
     *
     * @throws SQLException
     */
    public void releaseConnection() throws SQLException {
        CheckedConnection checkConnection = checkedConnections.get();
        if (traceEnabled && logger.isDebugEnabled())
            logger.debug(Thread.currentThread().toString() + " -> releaseConnection()");
        if (checkConnection != null) {
            checkConnection.decReferenceCount();
            if (traceEnabled && logger.isDebugEnabled())
                logger.debug(Thread.currentThread().toString() + " -> Handles on the mapped Connection: " + Integer.toString(checkConnection.referenceCount));
            // The entry is cleared before close(). If close() throws, the next getConnection() on
            // this thread opens a fresh connection rather than returning this one.
            if (checkConnection.referenceCount <= 0) {
                if (traceEnabled && logger.isDebugEnabled())
                    logger.debug(Thread.currentThread().toString() + " -> No more handle, releasing Connection");
                synchronized (checkedConnections) {
                    checkedConnections.set(null);
                }
                checkConnection.connection.close();
            }
        } else {
            // A release with no matching get changes nothing; it is only reported when trace is
            // enabled.
            if (traceEnabled)
            logger.warn(Thread.currentThread().toString() + " -> No Connection mapped to this thread, unable to release Connection");
        }
    }

    /**
     * Returns the database manager system in use.
     */
    public char getDatabaseManagerSystem() {
        // Only HRDesignDataSource carries a database type. Any other source, including
        // DriverBasedDataSource, throws, and a null source throws NullPointerException.
        if (dataSource instanceof HRDesignDataSource) {
            return  ((HRDesignDataSource) dataSource).getDatabaseManagerSystem();
        } else {
            throw new RuntimeException("Unexpected DataSource class: "+ dataSource.getClass());
        }
    }

    public static boolean isTraceEnabled() {
        return traceEnabled;
    }

    /**
     * Static, so it applies to every caller. Debug output also needs the logger's debug level.
     */
    public static void setTraceEnabled(boolean traceEnabled) {
        ConnectionContext.traceEnabled = traceEnabled;
    }
}
