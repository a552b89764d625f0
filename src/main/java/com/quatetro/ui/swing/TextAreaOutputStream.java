/*
 * Collects written bytes in a string, one char per byte taken from its low 8 bits. On flush or
 * close it appends them to the text area, then queues itself on the event thread to move the caret
 * to the end.
 */
package com.quatetro.ui.swing;

import com.quatetro.hrkernel.KERNLLogger;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class TextAreaOutputStream extends OutputStream implements Runnable
{

    public TextAreaOutputStream(JTextArea _textArea)
    {
        m_textArea = _textArea;
        m_sBuffer = "";
    }

    public void write(int b)
        throws IOException
    {
        m_sBuffer += String.valueOf((char)(b & 0xff));
    }

    public void flush()
        throws IOException
    {
        m_textArea.append(m_sBuffer);
        m_sBuffer = "";
        try
        {
            // The queued run() moves the caret only after this append.
            SwingUtilities.invokeLater(this);
        }
        catch(Exception ex)
        {
            KERNLLogger.main.error("9999", ex);
        }
    }

    public void close()
        throws IOException
    {
        flush();
    }

    public void run()
    {
        m_textArea.setCaretPosition(m_textArea.getText().length());
    }

    private JTextArea m_textArea;
    private String m_sBuffer;
}
