package com.quatetro.logging;

/**
 * Base of the log configurations that LogFactory builds by class name.
 */
public abstract class DefaultLogConfig implements LogConfig {
}
