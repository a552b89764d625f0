package com.quatetro.logging;

/**
 * Builds the text of a logged message from its id and parameters.
 */
public interface IMessageFormatter {

    String format(String messageID, Object... params);

    String getID();
}
