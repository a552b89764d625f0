/*
 * Picks a LogConfig implementation, creates one instance of it, and uses that instance to create
 * Log objects cached by name. The configuration class is chosen the first time it is needed: an
 * explicitly set class, else the Log4J-based one when log4j can be loaded, else the standard one.
 * setLogConfigClass and release drop the config and the cached loggers, so the next request starts
 * over.
 */
package com.quatetro.logging;

import com.quatetro.logging.impl.StdConfig;
import com.quatetro.logging.impl.StdLogger;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

final class LogFactoryImpl extends LogFactory {

    private static final String LOG4J_LOGGER_CLASSNAME = "com.quatetro.logging.impl.Log4JLogger";

    private static final String STD_LOGGER_CLASSNAME = "com.quatetro.logging.impl.StdLogger";

    private static final String LOG4J_CONFIG_CLASSNAME = "com.quatetro.logging.impl.Log4JConfig";

    private static final String STD_CONFIG_CLASSNAME = "com.quatetro.logging.impl.StdConfig";

    private static final StdConfig STD_CONFIG = new StdConfig();
    private static final StdLogger STD_LOGGER = new StdLogger(STD_CONFIG, "foo");

    private LogConfig logConfig;

    /**
     * Maps each full logger name to its Log; entries live until release.
     */
    private Hashtable instances = new Hashtable();

    private Hashtable logMsgBuilders = new Hashtable();

    private String logConfigClassName;



    public Log getInstance(String id, IMessageFormatter formatter)
            throws LogConfigurationException {
        Log instance = (Log) instances.get(id);
        if (instance == null) {
            instance = newInstance(id);
            // The formatter is set only on creation, so a later call with another formatter for
            // the same id returns the existing log unchanged.
            instance.setMessageFormatter(formatter);
            instances.put(id, instance);
        }
        return instance;
    }


    public void release() {
        logConfig = null;
        instances.clear();
    }

    public LogConfig getLogConfigInstance() throws LogConfigurationException{
	    if(logConfig == null) {
			try {
			  // This needs a public no-argument constructor; any failure, including one thrown by
			  // that constructor, is wrapped in LogConfigurationException.
			  logConfig = (LogConfig) getLogConfigConstructor().newInstance();
			} catch (Throwable t) {
			  throw new LogConfigurationException(t);
			}
		}
		return logConfig;
    }


    private String getLogConfigClassName() {

        // The first answer is stored in the field, so the log4j probe runs at most once; release
        // leaves the name in place.
        if (logConfigClassName != null) return logConfigClassName ;
        
        if (logConfigClassName == null && isLog4JAvailable()) {
            logConfigClassName = LOG4J_CONFIG_CLASSNAME;
        }

	if (logConfigClassName == null) {
		logConfigClassName = STD_CONFIG_CLASSNAME;
	}

        return logConfigClassName;
    }


    private Constructor getLogConfigConstructor()
            throws LogConfigurationException {
        String logConfigClassName = getLogConfigClassName();
        Class logClass = null;
        try {
            logClass = loadClass(logConfigClassName);
            if (logClass == null) {
                throw new LogConfigurationException(
                        "No suitable LogConfig implementation for "
                                + logConfigClassName);
            }
		// Rejects a class that loads but is not a LogConfig, before any instance is made.
		if (LogConfig.class.isAssignableFrom(logClass) == false) {
                throw new LogConfigurationException("Class "
                        + logConfigClassName + " does not implement "
                        + LogConfig.class.getName());
            }
        } catch (Throwable t) {
            throw new LogConfigurationException(t);
        }

        try {
            return logClass.getConstructor();

        } catch (Throwable t) {
            throw new LogConfigurationException("No suitable Log constructor "
                    , t);
        }
    }

    private static Class loadClass(String name) throws ClassNotFoundException {
        // Class.forName resolves through the loader that defined this class, not the thread's
        // context loader.
        return Class.forName(name);
    }

    private boolean isLog4JAvailable() {
        try {
            // Any failure to load, a linkage error included, counts as log4j being absent.
            loadClass("org.apache.log4j.Logger");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }


    private Log newInstance(String id) throws LogConfigurationException {
        return getLogConfigInstance().createLog(id);
    }

    public void setLogConfigClass(Class logConfigClass) {
        logConfigClassName = logConfigClass.getName();
        // Release clears the current config and the cached loggers, so the next getInstance builds
        // them with the new class; Log objects already handed out are not changed.
        release();
    }

}
