/*
 * Gives the logging interfaces a log4j back end: each Log it creates wraps the logger of that name
 * in log4j's default, process-wide repository.
 */
package com.quatetro.logging.impl;

import com.quatetro.logging.Log;

import org.apache.log4j.LogManager;
import org.apache.log4j.spi.LoggerRepository;

/**
 * Log configuration over the default log4j repository.
 */
public class Log4JConfig extends AbstractLog4JConfig {

    public Log4JConfig() {
    }

    protected LoggerRepository getLoggerRepository() {
        return LogManager.getLoggerRepository();
    }

    public Log createLog(String name) {
        return new Log4JLogger(getLoggerRepository().getLogger(name));
    }
}
