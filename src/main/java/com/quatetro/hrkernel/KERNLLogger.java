package com.quatetro.hrkernel;

import com.quatetro.logging.Log;
import com.quatetro.logging.LogFactory;

/**
 * Loggers of the kernel module: main, and sql for the SQL traces.
 */
public class KERNLLogger {

    public static final Log main = LogFactory.getLog("KERNL");

    public static final Log sql = LogFactory.getLog("KERNL", "sql");
}
