package com.quatetro.logging;

/**
 * Thrown when the logging system cannot be set up.
 */
public class LogConfigurationException extends RuntimeException {

    public LogConfigurationException(String message) {
        super(message);
    }

    public LogConfigurationException(Throwable cause) {
        super(cause);
    }

    public LogConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
