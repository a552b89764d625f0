package com.quatetro.logging;

/**
 * A module logger: info, warn and error take a message id whose text the formatter builds; debug
 * takes plain text.
 */
public interface Log {

    void setMessageFormatter(IMessageFormatter formatter);

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    void debug(String message);

    void info(String messageID, Object... params);

    void warn(String messageID, Object... params);

    void error(String messageID, Object... params);

    void error(String messageID, Throwable t, Object... params);
}
