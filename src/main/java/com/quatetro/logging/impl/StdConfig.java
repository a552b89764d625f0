/*
 * Configures logging to standard output without log4j. One level, read from a file, a URL or a
 * Properties object, decides which messages reach standard output. Every StdLogger it creates asks
 * isEnabled on this same instance, so a later change of level also applies to loggers already
 * made. Each configure, configureDefault and configureNoLogs goes through setLevel and so raises
 * LogFactory.initFlag; reset and shutdown only turn output off.
 */
package com.quatetro.logging.impl;

import com.quatetro.logging.DefaultLogConfig;
import com.quatetro.logging.Log;
import com.quatetro.logging.LogFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Log configuration writing to standard output without log4j. The level is the first value of
 * log4j.rootLogger, so the same configuration file serves both; nothing is written before a
 * configure.
 */
public class StdConfig extends DefaultLogConfig {

    /**
     * A level is its index in this list; DEBUG and OFF are positions 0 and 5, and StdLogger uses 1
     * to 3 for INFO, WARN and ERROR.
     */
    static final List<String> LEVELS = Arrays.asList("DEBUG", "INFO", "WARN", "ERROR", "FATAL", "OFF");
    static final int DEBUG = 0;
    static final int OFF = 5;

    private int level = OFF;

    public StdConfig() {
    }

    public void configure(String filename) {
        try {
            InputStream istream = new FileInputStream(filename);
            load(istream);
        } catch (Throwable e) {
            System.err.println("Error : Cannot read log configuration file " + filename);
            configureDefault();
        }
    }

    public void configure(URL url) {
        try {
            load(url.openStream());
        } catch (Throwable e) {
            System.err.println("Error : Cannot read log configuration url " + url);
            configureDefault();
        }
    }

    private void load(InputStream istream) throws Exception {
        Properties props = new Properties();
        try {
            props.load(istream);
        } finally {
            istream.close();
        }
        configure(props);
    }

    /**
     * "info, consoleappender" gives info; an unknown level gives debug, as log4j does.
     */
    public void configure(Properties properties) {
        String root = properties.getProperty("log4j.rootLogger", "");
        // Only the text before the first comma counts: "warn, stdout" gives index 2, while a
        // missing property gives "" and index -1, which means debug.
        int i = LEVELS.indexOf(root.split(",")[0].trim().toUpperCase());
        setLevel(i < 0 ? DEBUG : i);
    }

    public void reset() {
        level = OFF;
    }

    public void configureDefault() {
        setLevel(DEBUG);
    }

    public void configureNoLogs() {
        setLevel(OFF);
    }

    public void shutdown() {
        level = OFF;
    }

    private void setLevel(int level) {
        this.level = level;
        LogFactory.initFlag = true;
    }

    boolean isEnabled(int messageLevel) {
        // At level 1 (info), a warn message (2) passes and a debug message (0) does not; OFF
        // blocks every message, even one at level 5.
        return level != OFF && messageLevel >= level;
    }

    public Log createLog(String name) {
        return new StdLogger(this, name);
    }
}
