/*
 * Checks that TextAreaOutputStream adds text to the JTextArea only when flushed, decodes bytes so
 * that ISO-8859-1 "é" survives, and leaves the caret at the end of the text.
 */
package com.quatetro.ui.swing;

import static org.junit.Assert.assertEquals;

import java.io.PrintStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TextAreaOutputStreamTest {

    @Test
    public void flushedBytesAppearInTextArea() throws Exception {
        JTextArea area = new JTextArea();
        PrintStream out = new PrintStream(new TextAreaOutputStream(area), false, "ISO-8859-1");
        out.print("h\u00e9llo");
        // The PrintStream has no autoflush, so nothing appears before flush.
        assertEquals("", area.getText());
        out.flush();
        out.print(" world");
        // close flushes the pending " world".
        out.close();
        // The caret move is queued on the event thread: let it run before reading.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("h\u00e9llo world", area.getText());
        assertEquals(area.getText().length(), area.getCaretPosition());
    }
}
