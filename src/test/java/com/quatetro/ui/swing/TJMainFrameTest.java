/*
 * Checks what TJMainFrame does with a WINDOW_CLOSING event. With dispose on close, the frame is
 * disposed and a WINDOW_CLOSED event follows; without it, the frame stays displayable and no close
 * event arrives. Exit on close is switched off so the test JVM keeps running.
 */
package com.quatetro.ui.swing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class TJMainFrameTest {

    /** Runs on the event thread and returns the frame after a WINDOW_CLOSING event reached it. */
    private static TJMainFrame close(boolean disposeOnClose, CountDownLatch closed) throws Exception {
        // A one-element array lets the event-thread lambda hand the frame it built back to the
        // calling thread.
        TJMainFrame[] frame = new TJMainFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new TJMainFrame(false);
            // This must be set before the close event is dispatched, otherwise closing could end
            // the JVM running the tests.
            frame[0].setExitOnClose(false);
            frame[0].setDisposeOnClose(disposeOnClose);
            frame[0].addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent e) {
                    closed.countDown();
                }
            });
            // pack makes the frame displayable without showing it, so isDisplayable can tell a
            // disposed frame from one that was kept.
            frame[0].pack();
            frame[0].dispatchEvent(new WindowEvent(frame[0], WindowEvent.WINDOW_CLOSING));
        });
        return frame[0];
    }

    @Test
    public void closingDisposesAndClosedDoesNotExitWhenToldNot() throws Exception {
        CountDownLatch closed = new CountDownLatch(1);
        TJMainFrame frame = close(true, closed);
        assertFalse(frame.isDisplayable());
        // The WINDOW_CLOSED event follows the dispose; the JVM must survive it.
        assertTrue(closed.await(10, TimeUnit.SECONDS));
        // An empty invokeAndWait drains whatever is still queued on the event thread before the
        // test returns.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void closingKeepsFrameWhenDisposeOff() throws Exception {
        CountDownLatch closed = new CountDownLatch(1);
        TJMainFrame frame = close(false, closed);
        try {
            assertTrue(frame.isDisplayable());
            // Without a dispose no WINDOW_CLOSED event is sent, so a short wait is enough to show
            // that none arrives.
            assertFalse(closed.await(200, TimeUnit.MILLISECONDS));
        } finally {
            // The kept frame is disposed on the event thread to release what pack allocated.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
