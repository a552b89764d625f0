/*
 * A JFrame with a BorderLayout content pane whose close button disposes the window and then ends
 * the JVM, each step controlled by a flag that starts true. WINDOW_CLOSING disposes when
 * disposeOnClose is set, and the WINDOW_CLOSED event that follows exits with status 0 when
 * exitOnClose is set and Beans.isDesignTime() is false. The no-argument and title constructors
 * show the frame at once.
 */
package com.quatetro.ui.swing;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.MenuBar;
import java.awt.SystemColor;
import java.awt.event.WindowEvent;
import java.beans.Beans;

import javax.swing.JFrame;

public class TJMainFrame extends JFrame
{

    private static final long serialVersionUID = 8607800261372067975L;

    public TJMainFrame(boolean _doVisible)
    {
        exitOnClose = true;
        disposeOnClose = true;
        getContentPane().setLayout(new BorderLayout());
        setBackground(SystemColor.control);
        if(_doVisible)
            setVisible(true);
        // The window-event mask makes processWindowEvent run even when no WindowListener is
        // registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }

    public TJMainFrame()
    {
        this(true);
    }

    public TJMainFrame(String _title)
    {
        this();
        // The title is set after this() has already made the frame visible.
        setTitle(_title);
    }

    /**
     * With false, no dispose happens here, so no WINDOW_CLOSED follows and exitOnClose has no
     * effect unless the frame's own default close operation disposes.
     */
    public void setDisposeOnClose(boolean _disposeOnClose)
    {
        disposeOnClose = _disposeOnClose;
    }

    public boolean isDisposeOnClose()
    {
        return disposeOnClose;
    }

    public void setExitOnClose(boolean _exitOnClose)
    {
        exitOnClose = _exitOnClose;
    }

    public boolean isExitOnClose()
    {
        return exitOnClose;
    }

    protected void processWindowEvent(WindowEvent _event)
    {
        super.processWindowEvent(_event);
        // Disposing on closing leads to the closed event, which then exits, unless a visual
        // builder is running.
        if(_event.getID() == WindowEvent.WINDOW_CLOSING && disposeOnClose)
            dispose();
        else
        if(_event.getID() == WindowEvent.WINDOW_CLOSED && exitOnClose && !Beans.isDesignTime())
            System.exit(0);
    }

    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        // Only an AWT MenuBar adds height; if its font metrics report 15, a preferred 400x300
        // becomes 400x315, and a null font adds 0.
        MenuBar m = getMenuBar();
        if(m != null)
        {
            Font f = m.getFont();
            FontMetrics fm = f != null ? getFontMetrics(f) : null;
            int h = fm != null ? fm.getHeight() : 0;
            d.height += h;
        }
        return d;
    }

    private boolean exitOnClose;
    private boolean disposeOnClose;
}
