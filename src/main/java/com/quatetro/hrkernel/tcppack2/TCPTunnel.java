package com.quatetro.hrkernel.tcppack2;

import com.quatetro.wutil.WThread;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 *  handles a tunnel connexion
 */
public abstract class TCPTunnel extends TCPConnectionBase implements Runnable
{
    WThread m_TheThread = null;

    /**
     *  The socket to be piped has already been connected.
     */
    public TCPTunnel(Socket            _sock, 
                          TCPParameters   _param)
    {
        super(_sock, _param);
        // The thread starts inside the constructor. run() can therefore execute before the
        // subclass constructor has finished, so the subclass fields that run() sets have no
        // initializer, which would overwrite them.
        m_TheThread = new WThread(_param.getThreadGroup(), this);
        m_TheThread.start();
    }

    /**
     *  The SSL socket to be piped has already been connected (and authenticated).
     */
    public TCPTunnel(SSLSocket        _sock, 
                          TCPParameters   _param)
    {
        super(_sock, _param);
        m_TheThread = new WThread(_param.getThreadGroup(), this);
        m_TheThread.start();
    }

    /**
     *  close the client and server connections
     */
    abstract void close();
    
    /**
     *  connects the other socket
     */
    abstract boolean connectToServer();

    /**
     *  exchanges data between both sockets
     */
    abstract void exchangeMessages();


    /**
     *  thread execution. Tries to connect to the server (the socket to be piped is ALREADY connected)
     *  and then opens threads to communicate data between client (i.e the requestor) and server
     */
    public void run()
    {
        // close() runs both when connecting fails and when the exchange ends, so the client socket
        // is always released.
        if (connectToServer())
        {
            exchangeMessages();
        }
        close();
    }
}
