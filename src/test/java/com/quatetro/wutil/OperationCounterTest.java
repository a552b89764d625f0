/*
 * Checks that OperationCounter hands out one Operation per name, times nested start/stop pairs,
 * and dumps per-operation statistics to the KERNL logger at DEBUG. It also checks that a stopped
 * OperationTimer keeps its elapsed time and that stop without a start throws EmptyStackException.
 */
package com.quatetro.wutil;

import static org.junit.Assert.*;

import com.quatetro.logging.LoggingTest.ListAppender;

import java.util.EmptyStackException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

public class OperationCounterTest {

    @Test
    public void nestedCallsAreTimedAndDumped() throws Exception {
        OperationCounter counter = new OperationCounter();
        Operation op = counter.registerOperation("op");
        // Registering the same name twice returns the same instance.
        assertSame(op, counter.registerOperation("op"));
        op.start();
        Thread.sleep(200);
        // The nested start counts as a second call: the outer call lasts about 0.2 s and the inner
        // one almost nothing.
        op.start();
        op.stop();
        op.stop();

        Logger kernel = Logger.getLogger("com.quatetro.log.KERNL");
        ListAppender log = ListAppender.attach();
        // DEBUG is set only around dump. The level is reset to null (inherit) and the appender
        // removed in finally.
        kernel.setLevel(Level.DEBUG);
        try {
            counter.dump();
        } finally {
            kernel.setLevel(null);
            Logger.getRootLogger().removeAppender(log);
        }
        // The dump writes the name at index 1, the call count at 2, and then total time, average,
        // variance and its square root at indexes 3 to 6.
        assertEquals("op", log.events.get(1).getRenderedMessage());
        assertEquals("\t\tCalls     : 2", log.events.get(2).getRenderedMessage());
        double time = value(log, 3);
        double average = value(log, 4);
        double variance = value(log, 5);
        // The lower bound of 0.19 allows for timer granularity under the 200 ms sleep.
        assertTrue(time >= 0.19);
        assertEquals(time / 2, average, 0.0);
        assertEquals(Math.sqrt(variance), value(log, 6), 0.0);
        // the inner call takes almost no time, so the spread is half the total
        assertEquals(average, Math.sqrt(variance), 0.05);
    }

    @Test
    public void aStoppedTimerKeepsItsTimeAndAStopNeedsAStart() throws Exception {
        OperationTimer timer = OperationTimer.startTimer("t");
        timer.stop();
        double elapsed = timer.getElapsedTime();
        Thread.sleep(20);
        // Once stopped, the elapsed time stays fixed while time passes.
        assertEquals(elapsed, timer.getElapsedTime(), 0.0);
        // toString is the name in brackets followed by the elapsed time.
        assertEquals("[t]" + elapsed, timer.toString());
        assertThrows(EmptyStackException.class, () -> new OperationCounter().registerOperation("x").stop());
    }

    private static double value(ListAppender log, int i) {
        String message = log.events.get(i).getRenderedMessage();
        // value parses the number that follows the first colon of a dump line.
        return Double.parseDouble(message.substring(message.indexOf(':') + 1).trim());
    }
}
