package com.quatetro.hrkernel.tcppack;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * <p><b>Description:</b></p>
 * <p>
 * TcpListener may be created into the JVM.
 * Each TcpListener detains a dedicated thread.
 * The thread listen to an specified port and wait request from client.
 * When receive new connection request from any tcp client,
 * server will create second-level thread
 * TcpProxy to isolate client from direct communication to server
 * <p>
 * This implementation allow to rewrite couple of methods to any specific needs.
 */
public class TcpListener extends Thread {
    /**
     * Timeout used to listen new connections on the socket
     */
    public static final int LISTEN_TIMEOUT = 200;
    /**
     * Timeout used by clients sockets
     */
    public static final int DEFAULT_TIMEOUT = 200;

    /**
     * Listener port
     */
    protected int m_nListenerPort = 0;
    /**
     * Listener socket used to listen
     */
    protected ServerSocket m_ListenSocket = null;
    /**
     * True if thread listen socket still active
     */
    protected volatile boolean m_bListenSocketActive = false;
    /**
     * Internal thread to listen connections to socket
     */
    protected Thread m_TheThread = null;
    /**
     * Lock object used by threads
     */
    protected Object m_lock = this;

    /**
     * Creates a new instance of TcpListener
     *
     * @param _nPort    listener port
     * @param _handler  message handler
     */
    public TcpListener(int _nPort, ITcpMessageHandler _handler) {
        m_nListenerPort = _nPort;
        m_MsgHandler = _handler;
        System.out.println("Server Created.");
    }

    protected ITcpMessageHandler m_MsgHandler;

    /**
     * Internal routine executed by internal thread
     */
    public void checkClientConnection() {
        // The lock is held through the whole accept, up to LISTEN_TIMEOUT ms, so prepareToListen()
        // cannot run concurrently; close() does not take it.
        synchronized (m_lock) {
            if (!m_bListenSocketActive) {
                return;
            }

            try {
                // An accept timeout raises SocketTimeoutException, a subclass of
                // InterruptedIOException, which is ignored so the loop polls again.
                Socket ClientSocket = m_ListenSocket.accept();
                // TcpProxy's constructor sets its own DEFAULT_TIMEOUT, of the same 200 ms.
                ClientSocket.setSoTimeout(DEFAULT_TIMEOUT);

                // Main Info
                System.out.println("Connection from : " +
                                           getSocketInfo(ClientSocket));
                // Proxy.start() handles the request on this thread while the lock is held, so the
                // next client is accepted only after this one is answered.
                TcpProxy Proxy = new TcpProxy(this, ClientSocket, m_MsgHandler);
                Proxy.start();
            } catch (InterruptedIOException e) {
                // ignore
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Close server listen socket
     */
    public void close() {
        // Clearing the flag first makes the listen loop stop after the current poll.
        m_bListenSocketActive = false;
        if (m_ListenSocket != null) {
            try {
                m_ListenSocket.close();
            } catch (java.io.IOException e) {
            }
        }
        m_ListenSocket = null;
    }

    /**
     * <p><i>Description:</i> Gets socket info. </p>
     *
     * @param     _sock  <code>Socket</code> to get info
     * @return    socket info
     */
    public static String getSocketInfo(Socket _sock) {
        // A null socket yields a placeholder instead of throwing.
        if (_sock == null) {
            return "<NA/NA:0>";
        }
        InetAddress addIP = _sock.getInetAddress();
        // getHostName() may perform a reverse DNS lookup, which can delay the log line.
        return "<" + addIP.getHostName() +
                "/" + addIP.getHostAddress() +
                ":" + _sock.getPort() + ">";
    }

    /**
     * <p><i>Description:</i>is listen socket active</p>
     *
     * @return true while listen socket alive
     */
    public boolean isListenSocketActive() {
        return m_bListenSocketActive;
    }

    /**
     * Internal routine executed by internal thread
     */
    protected void listen() {
        try {
            // A bind failure ends listen() without throwing; callers only see console output, and
            // isListenSocketActive() stays false.
            prepareToListen();
        } catch (BindException e) {
            System.out.println("The Port " + m_nListenerPort + " is in use !");
            System.out.println(e);
            return;
        } catch (IOException e) {
            System.out.println("IO Error Binding at port : " + m_nListenerPort);
            return;
        }

        //------------------------------------------------------------
        // Main loop
        //------------------------------------------------------------
        while (isListenSocketActive()) {
            // Repeats until close() clears the flag; each pass waits at most LISTEN_TIMEOUT ms in
            // accept.
            checkClientConnection();
            Thread.yield();
        }
    }

    /**
     * Create listen socket
     *
     * @throws BindException
     * @throws IOException
     */
    private void prepareToListen() throws BindException, IOException {
        synchronized (m_lock) {
            // Port 0 asks the system for any free port.
            m_ListenSocket = new ServerSocket(m_nListenerPort);
            m_ListenSocket.setSoTimeout(LISTEN_TIMEOUT);
            m_bListenSocketActive = true;

            // Records the actual port the system chose when 0 was requested.
            if (m_nListenerPort == 0) {
                m_nListenerPort = m_ListenSocket.getLocalPort();
            }

            System.out.println("Server Listen at Port : " + m_nListenerPort);
        }
    }

    /**
     * <p><i>Description:</i>Set lock object.</p>
     *
     * @param     _lock object used as blocker
     */
    public void setLock(Object _lock) {
        // A new lock only affects synchronized blocks entered after this call.
        m_lock = _lock;

    }

    /**
     * Internal routine executed by internal thread
     */
    public void run() {
        listen();
    }

    /**
     * <p><i>Description:</i>Start TCPServer. Its thread listens until listen socket is closed</p>
     */
    public void start() {
        m_TheThread = new Thread(this);
        m_TheThread.start();
        System.out.println("Server Started.");
        setLock(this);
    }

}
