package com.quatetro.hrkernel.tcppack;

public class TcpServer implements Runnable {
    public static final int DEFAULT_PORT = 8000;
    /**
     * Static and shared by all servers; used only when the instance port is 0.
     */
    public static int s_nListenerPort = DEFAULT_PORT;
    /**
     * Static, so a later server replaces it and terminate() closes only the most recently created
     * listener. terminate() before run() throws NullPointerException.
     */
    public static TcpListener m_Listener = null;

    protected Thread m_TheThread = null;

    public ITcpMessageHandler m_MsgHandler;
    public int m_nListenerPort;

    public TcpServer() {
        m_TheThread = new Thread(this);
    }

    public int getListenerPort() {
        return m_nListenerPort;
    }

    public void run() {
        // The port is read when the thread runs, so setListenerPort() must be called before
        // start().
        m_Listener = new TcpListener(
            m_nListenerPort == 0 ? s_nListenerPort : m_nListenerPort,
            m_MsgHandler);
        // The listener listens on its own thread until it is closed.
        m_Listener.start();
    }

    public void setListenerPort(int _n) {
        m_nListenerPort = _n;
    }

    public void setMessageHandler(ITcpMessageHandler _handler) {
        m_MsgHandler = _handler;
    }

    public void start() {
        m_TheThread.start();
    }

    public void terminate() {
        m_Listener.close();
        System.out.println("Listener Closed.");
    }

}
