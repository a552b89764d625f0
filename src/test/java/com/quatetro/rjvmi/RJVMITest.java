/*
 * Tests RJVMI, which runs methods in a child JVM started from a command line held in a system
 * property and returns their results or failures to the caller. Before each test, setCommandLine
 * builds that command line from the current java executable and class path and points the child's
 * working and temporary directories at a per-test folder. clearProperties then removes both
 * properties so tests do not see each other's settings. The tests cover return values, a large
 * result, overload choice, exceptions from the child, forwarding of its error log, a missing
 * command line and the enabled flag.
 */
package com.quatetro.rjvmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RJVMITest {

    /** Collects the events that reach the root logger of the calling JVM. */
    static class ListAppender extends AppenderSkeleton {
        final List<LoggingEvent> events = new ArrayList<LoggingEvent>();

        /**
         * Appending is synchronized so that concurrent appends cannot corrupt the list.
         */
        protected synchronized void append(LoggingEvent event) {
            events.add(event);
        }

        public void close() {
        }

        public boolean requiresLayout() {
            return false;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setCommandLine() {
        // The child gets the test class path; its working files (rjvmi.sys*, rjvmi_log_*) go to tmp.
        String dir = tmp.getRoot().getAbsolutePath();
        System.setProperty(RJVMI.VMARG_CMDLINE, System.getProperty("java.home") + File.separator + "bin"
            + File.separator + "java -Duser.dir=" + dir + " -Djava.io.tmpdir=" + dir
            + " -cp " + System.getProperty("java.class.path"));
    }

    @After
    public void clearProperties() {
        System.clearProperty(RJVMI.VMARG_CMDLINE);
        System.clearProperty(RJVMI.VMARG_ENABLED);
    }

    @Test(timeout = 60000)
    public void invokeAndInvokeStaticReturnTheResultOfTheChild() throws Exception {
        IClient client = ClientFactory.newInstance().newClient();
        // invoke targets a class on the child's class path and invokeStatic a static JDK method; 5
        // in binary is "101".
        assertEquals("hello", client.invoke(ClientTester.class, "test", new Object[] {"hello"}));
        assertEquals("101", client.invokeStatic(Integer.class, "toBinaryString", new Object[] {5}));
        // a result larger than the pipe buffer; the overload that takes the argument
        String big = "x".repeat(200000);
        // The 200000-character string must come back whole and equal to the argument sent.
        assertEquals(big, client.invoke(ClientTester.class, "test", new Object[] {big}));
        // abs is overloaded: an Integer argument must select abs(int) and return 5, and a Double
        // must select abs(double) and return 2.5.
        assertEquals(5, client.invokeStatic(Math.class, "abs", new Object[] {-5}));
        assertEquals(2.5, client.invokeStatic(Math.class, "abs", new Object[] {-2.5}));
    }

    @Test
    public void failuresOfTheChildComeBackAndItsErrorLogReachesTheCaller() throws Exception {
        ListAppender appender = new ListAppender();
        Logger.getRootLogger().addAppender(appender);
        // the child writes a line of plain text to stderr before its events
        System.setProperty(RJVMI.VMARG_CMDLINE, System.getProperty(RJVMI.VMARG_CMDLINE) + " -Xlog:gc:stderr");
        IClient client = ClientFactory.newInstance().newClient();
        try {
            // parseInt("x") fails in the child. The caller gets an RJVMIException that carries the
            // original NumberFormatException and its message.
            client.invokeStatic(Integer.class, "parseInt", new Object[] {"x"});
            fail();
        } catch (RJVMIException e) {
            assertTrue(e.getException() instanceof NumberFormatException);
            assertEquals("For input string: \"x\"", e.getMessage());
        } finally {
            Logger.getRootLogger().removeAppender(appender);
        }
        // Looks for a forwarded event whose message contains 9999 and whose stack trace mentions
        // NumberFormatException, despite the plain text the child printed before it.
        boolean found = false;
        for (LoggingEvent event : appender.events) {
            found |= event.getRenderedMessage().contains("9999") && event.getThrowableStrRep() != null
                && Arrays.toString(event.getThrowableStrRep()).contains("NumberFormatException");
        }
        assertTrue(found);

        try {
            // A method name the class does not have is reported as "ClientTester.missing not
            // found" in the exception message.
            client.invoke(ClientTester.class, "missing", new Object[0]);
            fail();
        } catch (RJVMIException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("ClientTester.missing not found"));
        }
        try {
            // A String argument matches no abs overload, and the failure comes back as
            // IllegalArgumentException.
            client.invokeStatic(Math.class, "abs", new Object[] {"x"});
            fail();
        } catch (RJVMIException e) {
            assertTrue(e.getException() instanceof IllegalArgumentException);
        }
    }

    @Test(expected = RJVMIConfigurationException.class)
    public void noCommandLineIsAConfigurationError() throws Exception {
        // Without the command-line property, creating the client or invoking must raise
        // RJVMIConfigurationException; the test does not tell which of the two does.
        System.clearProperty(RJVMI.VMARG_CMDLINE);
        ClientFactory.newInstance().newClient().invoke(ClientTester.class, "test", new Object[] {"hello"});
    }

    @Test
    public void isEnabledReadsTheProperty() {
        assertFalse(RJVMI.isEnabled());
        // The property is read on each call: "On" enables RJVMI, while "yes" does not.
        System.setProperty(RJVMI.VMARG_ENABLED, "On");
        assertTrue(RJVMI.isEnabled());
        System.setProperty(RJVMI.VMARG_ENABLED, "yes");
        assertFalse(RJVMI.isEnabled());
    }
}
