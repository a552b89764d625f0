/*
 * Static entry point of the logging layer, handing out Log objects named after a module and paired
 * with that module's message formatter. Every logger getter first runs checkInit. That check
 * either applies the default configuration file through the LogConfig or warns once that logging
 * is unconfigured. The getter then asks the lazily created LogFactoryImpl singleton for the
 * logger. Static setters record the configuration file and the application message file, and set
 * the log directory system property.
 */
package com.quatetro.logging;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;


public abstract class LogFactory {

    private static final String LOGGER_NAME_PREFIX = "com.quatetro.log";
    public static final String APP_MODULEID = "APPLI";
    public static boolean enable = true;
    private static LogFactory singleton = null;
    /**
     * checkInit reads this flag but nothing in this class sets it, so while it stays false every
     * getter re-runs the check.
     */
    public static boolean initFlag = false;
    private static boolean displayWarning = false;
    private static String defaultConfigurationFile = null;
    private static String appLogMsgFilename = null;

    /**
     * Keyed by class loader; getFactory does not add to this table, and release and releaseAll act
     * on whatever entries it holds.
     */
    protected static Hashtable<ClassLoader, LogFactory> factories = new Hashtable<ClassLoader, LogFactory>();


    protected LogFactory() {
    }

    public abstract Log getInstance(String id, IMessageFormatter formatter)
            throws LogConfigurationException;

    public abstract void release();

    public abstract LogConfig getLogConfigInstance();


    public static synchronized LogFactory getFactory() throws LogConfigurationException {
        // Built on the first call and shared after that; the synchronization keeps two threads
        // from creating separate factories.
        return (singleton != null ? singleton : (singleton = new LogFactoryImpl()));
    }

    /**
     * The logger name is the prefix plus the module id, so "CORE" gives "com.quatetro.log.CORE".
     * The formatter is shared by all loggers of a module.
     */
    public static Log getLog(String moduleID) throws LogConfigurationException {
        checkInit();
        // The factory caches loggers by full name, so the formatter passed here is attached only
        // the first time that name is requested.
        return getFactory().getInstance(LOGGER_NAME_PREFIX + '.' + moduleID, MessageFormatterFactory.getFormatter(moduleID));
    }

    /**
     * Module "CORE" with logger "io" gives "com.quatetro.log.CORE.io", formatted with the module's
     * formatter.
     */
    public static Log getLog(String moduleID, String loggerID) throws LogConfigurationException {
        checkInit();
        return getFactory().getInstance(LOGGER_NAME_PREFIX + '.' + moduleID + '.' + loggerID, MessageFormatterFactory.getFormatter(moduleID));
    }

    public static Log getApplicationLogger() throws LogConfigurationException {
        checkInit();
        // Formatters are cached per module id, so appLogMsgFilename matters only when the APPLI
        // formatter is first created; changing it later does not affect that formatter.
        return getFactory().getInstance(LOGGER_NAME_PREFIX + '.' + APP_MODULEID, MessageFormatterFactory.getFormatter(APP_MODULEID, appLogMsgFilename));
    }

    public static LogConfig getLogConfig() throws LogConfigurationException {
        return getFactory().getLogConfigInstance();
    }

    private static final void checkInit() {
        if (initFlag == false) {
            if (defaultConfigurationFile == null) {
                if (displayWarning == false) {
                    String msg = "WARNING : Please configure OpenHR loggers => use HRApplication.configureLogs(String filename)";
                    System.err.println(msg);
                    displayWarning = true;
                    try {
                        // Throwing and catching at once prints a stack trace that points at the
                        // caller asking for a logger before configuration; displayWarning limits
                        // this to the first such call.
                        throw new RuntimeException(msg);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            } else {
                // This runs on each getter call while initFlag is false, so the file is configured
                // again every time.
                getLogConfig().configure(defaultConfigurationFile);
            }
        }
    }

    public static final void setDefaultConfigurationFile(String filename) {
        defaultConfigurationFile = filename;
    }

    public static final void setDefaultAppLogMsgFilename(String filename) {
        // The first non-null filename wins, while setAppLogMsgFilename below overwrites it
        // unconditionally.
        if (appLogMsgFilename == null) {
            appLogMsgFilename = filename;
        }
    }

    public static final String getDefaultLogOutput() {
        return System.getProperty("hrjmods.log.dir");
    }

    public static final void setDefaultLogOutput(String directory) {
        // Stored as a JVM-wide system property; System.setProperty throws NullPointerException for
        // a null directory.
        System.setProperty("hrjmods.log.dir", directory);
    }


    public static void setAppLogMsgFilename(String filename) {
        appLogMsgFilename = filename;
    }


    public static void release(ClassLoader classLoader) {
        synchronized (factories) {
            LogFactory factory = factories.get(classLoader);
            if (factory != null) {
                // The factory is released and then removed while the table's lock is held, so no
                // other table access can get it in between.
                factory.release();
                factories.remove(classLoader);
            }
        }
    }


    public static void releaseAll() {
        synchronized (factories) {
            Enumeration<LogFactory> elements = factories.elements();
            while (elements.hasMoreElements()) {
                LogFactory element = elements.nextElement();
                element.release();
            }

            factories.clear();
        }
    }



    protected static ClassLoader getContextClassLoader()
            throws LogConfigurationException {
        ClassLoader classLoader = null;
        try {
            Method method = Thread.class.getMethod("getContextClassLoader",
                    (Class[]) null);
            try {
                classLoader = (ClassLoader) method.invoke(
                        Thread.currentThread(), (Object[]) null);
            } catch (IllegalAccessException e) {
                throw new LogConfigurationException(
                        "Unexpected IllegalAccessException", e);
            } catch (InvocationTargetException e) {
                // A SecurityException from the call is swallowed, which leaves the result null.
                if (e.getTargetException() instanceof SecurityException) {
                    // access denied by the security manager: no context class loader
                } else {
                    throw new LogConfigurationException(
                            "Unexpected InvocationTargetException", e
                                    .getTargetException());
                }
            }
        } catch (NoSuchMethodException e) {
            classLoader = LogFactory.class.getClassLoader();
        }
        return classLoader;
    }

    public static void skipStdMessagesSearch() {
        // Only formatters created after this call use the direct classpath lookup; formatters
        // already cached keep their bundle.
        MessageFormatterFactory.skipStdMessagesSearch = true;
    }


    public abstract void setLogConfigClass(Class logConfigClass);

}
