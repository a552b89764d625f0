package com.quatetro.hrkernel.tcppack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class TcpProxy extends Thread {
    /**
     * Read timeout in ms. A first read that gets nothing in time makes checkClientData() return
     * null, and relay() then sends no reply; after data, a pause this long ends the message.
     */
    public static final int DEFAULT_TIMEOUT = 200;
    public static final int DEFAULT_BUF_SIZE = 16000;

    protected TcpListener m_ListenerServer = null;
    public Socket m_ClientSocket = null;
    public InputStream m_ClientInput = null;
    public OutputStream m_ClientOutput = null;
    protected Thread m_TheThread = null;
    protected Object m_lock = this;
    protected ITcpMessageHandler m_MsgHandler;

    public TcpProxy(TcpListener _ListenerServer, Socket _ClientSocket, ITcpMessageHandler _Handler) {
        m_ListenerServer = _ListenerServer;
        // With no listener the proxy keeps no socket; close() finds nothing to close, and
        // prepareClient() later returns false.
        if (m_ListenerServer == null) {
            close();
            return;
        }

        m_ClientSocket = _ClientSocket;

        if (m_ClientSocket != null) {
            try {
                m_ClientSocket.setSoTimeout(DEFAULT_TIMEOUT);
            } catch (SocketException e) {
                System.out.println("Socket Exception during seting Timeout.");
            }
        }

        System.out.println("Proxy Created.");
        m_MsgHandler = _Handler;
    }

    public String checkClientData() {
        synchronized (m_lock) {
            // Reads of up to 16000 bytes, until the client pauses or closes, make up the message.
            byte[] Buffer = new byte[DEFAULT_BUF_SIZE];
            ByteArrayOutputStream Message = new ByteArrayOutputStream();
            System.out.println("Debug : checkClientData...");

            if (m_ClientInput == null) {
                return null;
            }

            int dlen = 0;

            try {
                while ((dlen = m_ClientInput.read(Buffer, 0, DEFAULT_BUF_SIZE)) > 0) {
                    Message.write(Buffer, 0, dlen);
                }
            } catch (InterruptedIOException e) {
                // On timeout the connection is left open; start() closes it after relay().
            } catch (IOException e) {
                System.out.println("Client connection Closed!");
                // Closed here on other errors; start() calls close() again, which tolerates the
                // null socket.
                close();
                return null;
            }

            // end of stream or timeout: client sent no data
            if (Message.size() == 0) {
                return null;
            }

            // Decoded with the platform default charset, while replies are encoded as UTF-8.
            String buf = Message.toString();
            System.out.println("Proxy receive from Client :" + buf);
            return buf;
        }
    }

    public void close(){
        try {
            if (m_ClientOutput != null) {
                // Flushed before closing so a buffered reply still reaches the client.
                m_ClientOutput.flush();
                m_ClientOutput.close();
            }
        } catch (IOException e) {
        }

        try {
            if (m_ClientSocket != null) {
                m_ClientSocket.close();
            }
        } catch (IOException e) {
        }

        m_ClientSocket = null;
        System.out.println("Proxy Closed.");
    }

    public static String getSocketInfo(Socket _sock) {
        if (_sock == null) {
            return "<NA/NA:0>";
        }

        InetAddress addIP = _sock.getInetAddress();

        return "<" + addIP.getHostName() +
            "/" + addIP.getHostAddress() +
            ":" + _sock.getPort() + ">";
    }

    /**
     * The streams are only obtained here; checkClientData() and sendToClient() return early while
     * they are null.
     */
    public boolean prepareClient() {
        if (m_ClientSocket == null) {
            return false;
        }

        try {
            m_ClientInput = m_ClientSocket.getInputStream();
            m_ClientOutput = m_ClientSocket.getOutputStream();
        } catch (IOException e) {
            System.out.println("Proxy - can't get I/O streams!");
            System.out.println(e);
            return false;
        }

        return true;
    }

    /**
     * Always returns true, whatever the handler returns; with no handler the output stays empty
     * and nothing is sent.
     */
    public boolean processClientMessage(String _sBufIn, StringBuffer _sBufOut) {
        System.out.println("Processing message " + _sBufIn);
        if (m_MsgHandler != null) {
            boolean bResult = m_MsgHandler.processClientMessage(_sBufIn, _sBufOut);
            System.out.println("processClientMessage returns " + bResult);
        }
        else {
            System.out.println("processClientMessage : no message handler");
        }
        return true;
    }

    public void relay() {
        String sBufferIn = checkClientData();
        if (sBufferIn == null) {
            return;
        }
        StringBuffer sBufferOut = new StringBuffer();
        processClientMessage(sBufferIn, sBufferOut);
        System.out.println("sBufferOut :" + sBufferOut);
        // Send to Client
        sendToClient(sBufferOut.toString());
    }

    public void sendToClient(String sBuf) {
        if (m_ClientOutput == null) {
            return;
        }

        // An empty reply sends nothing, so the client sees end of stream when the socket closes.
        if (sBuf.length() <= 0) {
            return;
        }

        try {
            // The length must be counted in encoded bytes, not characters: "é" is 1 char but 2
            // UTF-8 bytes.
            m_ClientOutput.write(sBuf.getBytes("UTF8"), 0, sBuf.getBytes("UTF8").length);
            m_ClientOutput.flush();
        } catch (IOException e) {
            System.out.println("Error sending data to client : " + e);
        }
    }

    /**
     * Ignores its argument and always returns 1.
     */
    public int sendToServer(String _sBuf) {
        return 1;
    }

    public void setLock(Object _lock) {
        m_lock = _lock;
    }

    public void start() {
        m_TheThread = new Thread(this);
        m_TheThread.start();

        setLock(this);

        System.out.println("Proxy Started.");

        if (! prepareClient()) {
            System.out.println("Proxy - client socket is null !");
            return;
        }

        // One request and one reply per proxy; the connection is closed right after.
        relay();
        close();
    }

}
