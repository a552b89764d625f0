/*
 * Adapts a log4j logger to the module's Log interface. Info, warn and error all pass through the
 * private log method, which checks the level first and only then asks the formatter for the text,
 * so a disabled level costs no formatting.
 */
package com.quatetro.logging.impl;

import com.quatetro.logging.IMessageFormatter;
import com.quatetro.logging.Log;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Log over a log4j logger; a message is formatted only when its level is enabled.
 */
public class Log4JLogger implements Log {

    private final Logger logger;
    /**
     * Set through setMessageFormatter; log calls it without a null check, so it must be set before
     * the first enabled info, warn or error call.
     */
    private IMessageFormatter formatter;

    public Log4JLogger(Logger logger) {
        this.logger = logger;
    }

    public void setMessageFormatter(IMessageFormatter formatter) {
        this.formatter = formatter;
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    public void debug(String message) {
        // Debug text goes to log4j as given, with no formatter involved and no extra level check
        // here.
        logger.debug(message);
    }

    public void info(String messageID, Object... params) {
        log(Level.INFO, messageID, null, params);
    }

    public void warn(String messageID, Object... params) {
        log(Level.WARN, messageID, null, params);
    }

    public void error(String messageID, Object... params) {
        log(Level.ERROR, messageID, null, params);
    }

    public void error(String messageID, Throwable t, Object... params) {
        log(Level.ERROR, messageID, t, params);
    }

    private void log(Level level, String messageID, Throwable t, Object... params) {
        if (logger.isEnabledFor(level)) {
            logger.log(level, formatter.format(messageID, params), t);
        }
    }
}
