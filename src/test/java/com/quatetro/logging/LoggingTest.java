/*
 * Exercises the logging layer on top of log4j. Module loggers format numbered messages and keep
 * the throwable, and LogConfig loads a file, falls back to defaults or turns logging off.
 * StdConfig prints to standard output at the configured level, and LogUtils writes a root level
 * into a properties file built from a template and reads it back. ListAppender captures events at
 * the root logger, and because the tests change global log4j state, restore reapplies the
 * classpath log4j.properties after each one.
 */
package com.quatetro.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.logging.impl.Log4JConfig;
import com.quatetro.logging.impl.StdConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Test;

public class LoggingTest {

    /** Collects the events that reach the root logger. */
    public static class ListAppender extends AppenderSkeleton {
        /**
         * Plain list, read by the test after logging finishes.
         */
        public final List<LoggingEvent> events = new ArrayList<LoggingEvent>();

        protected void append(LoggingEvent event) {
            events.add(event);
        }

        public void close() {
        }

        public boolean requiresLayout() {
            return false;
        }

        /**
         * Adds a new appender to the root logger. It receives only events logged after this call
         * that the current configuration lets through.
         */
        public static ListAppender attach() {
            ListAppender appender = new ListAppender();
            Logger.getRootLogger().addAppender(appender);
            return appender;
        }
    }

    @After
    public void restore() {
        // Runs after each test so that a level, appender or config class changed by one test does
        // not carry over into the next.
        LogFactory.getLogConfig().configure(LoggingTest.class.getResource("/log4j.properties"));
    }

    @Test
    public void moduleMessagesReachLog4JWithTheirThrowable() {
        LogFactory.getLogConfig().configureDefault();
        ListAppender appender = ListAppender.attach();
        Exception e = new Exception("boom");
        // Message 3008 renders its single argument into the text, and the assertions below check
        // that the exception stays on the event as its throwable.
        KERNLLogger.main.error("3008", e, "4242");
        // 7777 has no known text, so the rendered form falls back to KERNL???? followed by the id
        // and each argument as [{index}=value]; a null argument shows as null.
        KERNLLogger.main.warn("7777", "a", null);
        // A logger got by module and sub-name is named under the module's hierarchy with ".sql"
        // appended, and it still formats message 1002.
        LogFactory.getLog("KERNL", "sql").info("1002");

        assertEquals("KERNL3008 Cannot listen on port 4242", appender.events.get(0).getRenderedMessage());
        assertSame(e, appender.events.get(0).getThrowableInformation().getThrowable());
        assertEquals("KERNL???? 7777 [{0}=a] [{1}=null]", appender.events.get(1).getRenderedMessage());
        assertEquals("com.quatetro.log.KERNL.sql", appender.events.get(2).getLoggerName());
        assertEquals("KERNL1002 Closing connection to remote client", appender.events.get(2).getRenderedMessage());
    }

    @Test
    public void configureAppliesAFileAndFallsBackToTheDefault() throws Exception {
        File file = File.createTempFile("log", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), "log4j.rootLogger=error\n".getBytes());
        LogConfig config = LogFactory.getLogConfig();

        // A file that sets the root level to error raises the threshold, so the module logger
        // reports info as disabled.
        config.configure(file.getAbsolutePath());
        assertEquals(Level.ERROR, Logger.getRootLogger().getLevel());
        assertTrue(!KERNLLogger.main.isInfoEnabled());

        // A path that does not exist is not an error: configure falls back to the default setup,
        // which the asserts show as root level DEBUG with at least one appender.
        config.configure(new File(file.getParentFile(), "missing.properties").getAbsolutePath());
        assertEquals(Level.DEBUG, Logger.getRootLogger().getLevel());
        assertTrue(Logger.getRootLogger().getAllAppenders().hasMoreElements());

        // After configureNoLogs even an error message reaches no appender attached later, so the
        // captured list stays empty.
        config.configureNoLogs();
        ListAppender appender = ListAppender.attach();
        KERNLLogger.main.error("9999");
        assertTrue(appender.events.isEmpty());
    }

    @Test
    public void stdConfigPrintsAtTheConfiguredLevel() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Switches the factory to StdConfig for this test only; the finally block restores
        // Log4JConfig and System.out even if a call throws.
        LogFactory.getFactory().setLogConfigClass(StdConfig.class);
        try {
            // Standard output is replaced before the log is created, so everything StdConfig
            // prints goes into the buffer.
            System.setOut(new PrintStream(buffer, true));
            Log log = LogFactory.getLog("KERNL", "std");
            log.info("1002");
            Properties props = new Properties();
            props.setProperty("log4j.rootLogger", "warn, consoleappender");
            LogFactory.getLogConfig().configure(props);
            // Neither info call nor the debug call prints; the buffer holds only the warn line,
            // made of the level, padding, a dash and the formatted message with its argument.
            log.info("1002");
            log.debug("hidden");
            log.warn("2006", "f.txt");
        } finally {
            System.setOut(out);
            LogFactory.getFactory().setLogConfigClass(Log4JConfig.class);
        }
        assertEquals("WARN  - KERNL2006 Cannot delete file f.txt", buffer.toString().trim());
    }

    @Test
    public void levelIsWrittenAndReadAgainstTheTemplate() throws Exception {
        File file = File.createTempFile("log", ".properties");
        file.deleteOnExit();
        // setLevel writes the file from the named template with the given level, and getLevel
        // reads it back in lower case.
        LogUtils.setLevel("DEBUG", file, "log_template.properties");
        assertEquals("debug", LogUtils.getLevel(file, "log_template.properties"));

        List<String> lines = Files.readAllLines(file.toPath());
        // The test relies on the first line of the written file being the root logger entry.
        // Replacing it with level off makes getLevel return null, so off is not reported as a
        // level.
        lines.set(0, "log4j.rootLogger=off");
        Files.write(file.toPath(), lines);
        assertNull(LogUtils.getLevel(file, "log_template.properties"));
    }
}
