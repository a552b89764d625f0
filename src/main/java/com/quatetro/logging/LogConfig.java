package com.quatetro.logging;

import java.net.URL;
import java.util.Properties;

/**
 * Configures the underlying logging system and creates its loggers.
 */
public interface LogConfig {

    void configure(String filename);

    void configure(URL url);

    void configure(Properties properties);

    void reset();

    void configureDefault();

    void configureNoLogs();

    void shutdown();

    Log createLog(String name);
}
