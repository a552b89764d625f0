package com.quatetro.hrkernel.tcppack2;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.wutil.WThread;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 *  handles a tunnel connexion with no SSL for the server connexion. The client
 *  connexion is either no SSL or SSL.
 */
public class TCPTunnelNoSSL extends TCPTunnel
{
    private Socket m_ServerSocket;
    private WThread clientServerPipe,serverClientPipe;

    /**
     *  The socket to be piped has already been connected.
     */
    public TCPTunnelNoSSL(Socket         _sock,
                          TCPParameters   _param)
    {
        super(_sock, _param);
    }

    /**
     *  The SSL socket to be piped has already been connected (and authenticated).
     */
    public TCPTunnelNoSSL(SSLSocket      _sock,
                          TCPParameters   _param)
    {
        super(_sock, _param);
    }

    /**
     *  Close the connections with no SSL for the server
     */
    void close()
    {
        try
        {
            // Only one of m_SSLClientSocket and m_ClientSocket is used, depending on how the
            // client connected.
            if (isClientSocketSSL())
            {
                if (m_SSLClientSocket != null)
                    m_SSLClientSocket.close();
            }
            else if (m_ClientSocket != null)
                m_ClientSocket.close();
        }
        catch (IOException e)
        {
            KERNLLogger.main.error("3011", e);
        }

        // The reference is dropped even when close threw, so close() is never retried on it.
        if (isClientSocketSSL())
        {
            m_SSLClientSocket = null;
        }
        else
        {
            m_ClientSocket = null;
        }

        try
        {
            // Still null here when connectToServer failed.
            if (m_ServerSocket != null)
                m_ServerSocket.close();
        }
        catch (IOException e)
        {
            KERNLLogger.main.error("3012", e);
        }
        m_ServerSocket = null;

        KERNLLogger.main.info("1002");
    }

    /**
     *  Connect with no SSL to the server
     */
    boolean connectToServer()
    {
        // try to connect to the server
        try
        {
            // Resolves the host and connects in the calling thread, blocking until connected or
            // refused. No timeout is set.
            m_ServerSocket = new Socket(m_TCPParameters.getIPAddressConnection(),
                                        m_TCPParameters.getPortConnection());
            KERNLLogger.main.debug("Connected to '" + m_ServerSocket.getInetAddress().getHostAddress() + 
                                "' with port " + m_ServerSocket.getPort() + ".");
        }
        catch (IOException e)
        {
            KERNLLogger.main.error("9999", e);
            return false;
        }
        return true;
    }

    /**
     *  Exchange data between client and server sockets. This is done by opening two threads
     *  to copy data between the client socket and the server Socket
     */
    void exchangeMessages()
    {
        // Two pipes are needed, one per direction. Each is a separate thread because each read
        // blocks.
        if (isClientSocketSSL())
        {
            clientServerPipe = new WThread(new TCPPipedSocketStream(m_SSLClientSocket, 
                                                        m_ServerSocket, 
                                                        m_TCPParameters.getBlockLength()));
            serverClientPipe = new WThread(new TCPPipedSocketStream(m_ServerSocket, 
                                                        m_SSLClientSocket, 
                                                        m_TCPParameters.getBlockLength()));
        }
        else
        {
            clientServerPipe = new WThread(new TCPPipedSocketStream(m_ClientSocket, 
                                                        m_ServerSocket, 
                                                        m_TCPParameters.getBlockLength()));
            serverClientPipe = new WThread(new TCPPipedSocketStream(m_ServerSocket, 
                                                        m_ClientSocket, 
                                                        m_TCPParameters.getBlockLength()));
        }
        KERNLLogger.main.debug("Starting socket pipes");

        clientServerPipe.start();
        serverClientPipe.start();
        // Returns as soon as either direction has ended. run() then calls close(), which shuts
        // both sockets and ends the other pipe as well.
        while (clientServerPipe.isAlive() && serverClientPipe.isAlive())
        {
             Thread.yield();
             Thread.yield();
             Thread.yield();
             try
             {
                 // Sleeping 1 ms between checks keeps this polling loop from spinning a core.
                 Thread.sleep(1L);
             }
             catch (InterruptedException ie)
             {
             }
        }
    }

}
