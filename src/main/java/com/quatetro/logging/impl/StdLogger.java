/*
 * Writes messages to standard output when the current level of its StdConfig allows them. Info,
 * warn and error are checked against that level before the formatter builds their text; debug text
 * is printed as given. Each line carries the level name, and a throwable's stack trace follows it.
 */
package com.quatetro.logging.impl;

import com.quatetro.logging.IMessageFormatter;
import com.quatetro.logging.Log;

/**
 * Log writing "LEVEL - message" lines to standard output at the level of its StdConfig.
 */
public class StdLogger implements Log {

    /**
     * These match the positions in StdConfig.LEVELS, which print uses to look up the level's name.
     */
    private static final int INFO = 1;
    private static final int WARN = 2;
    private static final int ERROR = 3;

    private final StdConfig config;
    private IMessageFormatter formatter;

    public StdLogger(StdConfig config, String name) {
        this.config = config;
    }

    public void setMessageFormatter(IMessageFormatter formatter) {
        this.formatter = formatter;
    }

    public boolean isDebugEnabled() {
        return config.isEnabled(StdConfig.DEBUG);
    }

    public boolean isInfoEnabled() {
        return config.isEnabled(INFO);
    }

    public void debug(String message) {
        if (isDebugEnabled()) {
            print(StdConfig.DEBUG, message, null);
        }
    }

    public void info(String messageID, Object... params) {
        log(INFO, messageID, null, params);
    }

    public void warn(String messageID, Object... params) {
        log(WARN, messageID, null, params);
    }

    public void error(String messageID, Object... params) {
        log(ERROR, messageID, null, params);
    }

    public void error(String messageID, Throwable t, Object... params) {
        log(ERROR, messageID, t, params);
    }

    private void log(int level, String messageID, Throwable t, Object... params) {
        if (config.isEnabled(level)) {
            // The formatter is only reached for an enabled level, but then it must have been set.
            print(level, formatter.format(messageID, params), t);
        }
    }

    private void print(int level, String message, Throwable t) {
        // An info message "started" prints as "INFO  - started": the level name is left-aligned
        // and padded to five characters.
        System.out.println(String.format("%-5s - %s", StdConfig.LEVELS.get(level), message));
        if (t != null) {
            // The stack trace also goes to standard output, right after the message line.
            t.printStackTrace(System.out);
        }
    }
}
