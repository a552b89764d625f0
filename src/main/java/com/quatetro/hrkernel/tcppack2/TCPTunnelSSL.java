package com.quatetro.hrkernel.tcppack2;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.wutil.WThread;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 *  handles a tunnel connexion with SSL for the server connexion. The client
 *  connexion is either no SSL or SSL.
 */
public class TCPTunnelSSL extends TCPTunnel
{
    /**
     * Logs at debug level the negotiated cipher suite and each certificate in the peer chain.
     */
    public static class hcl implements HandshakeCompletedListener
    {
        public void handshakeCompleted(HandshakeCompletedEvent event)
        {
            KERNLLogger.main.debug("Chiffrement utilis\u00e9 = " + event.getCipherSuite());
            try 
            {
                // Throws SSLPeerUnverifiedException when the peer was not authenticated; the catch
                // below logs it. The entries are read as java.security.cert.X509Certificate.
                Certificate[] chain = event.getPeerCertificates();
                X509Certificate[] cert = Arrays.copyOf(chain, chain.length, X509Certificate[].class);
                for (int i=0;i<cert.length;i++)
                {
                   KERNLLogger.main.debug("Certificate number " + i );
                   KERNLLogger.main.debug("IssuerDN = " + cert[i].getIssuerDN().toString());
                   KERNLLogger.main.debug("Not After Date = " + cert[i].getNotAfter().toString());
                   KERNLLogger.main.debug("Not Before Date = " + cert[i].getNotBefore().toString());
                   KERNLLogger.main.debug("Serial Number = " + cert[i].getSerialNumber().toString());
                   KERNLLogger.main.debug("Signature Algorithm OID = " + cert[i].getSigAlgOID());
                   // Logs the value returned by getSigAlgParams, a byte array printed with its
                   // default toString.
                   KERNLLogger.main.debug("DER-Encoded Signature = " + cert[i].getSigAlgParams());
                   KERNLLogger.main.debug("Subject DN= " + cert[i].getSubjectDN().toString());
                   KERNLLogger.main.debug("Version = " + cert[i].getVersion());
                }
            }
            catch (SSLPeerUnverifiedException e)
            {
                KERNLLogger.main.error("9999", e);
            }
        }
    }

    private SSLSocket m_SSLServerSocket;
    private WThread clientServerPipe,serverClientPipe;

    /**
     *  The socket to be piped has already been connected.
     */
    public TCPTunnelSSL(Socket _sock, 
                        TCPParameters _param)
    {
        super(_sock, _param);
    }

    /**
     *  The SSL socket to be piped has already been connected (and authenticated).
     */
    public TCPTunnelSSL(SSLSocket _sock, 
                             TCPParameters _param)
    {
        super(_sock, _param);
    }

    /**
     *  Close the connections with SSL for the server
     */
    void close()
    {
        try
        {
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
        if (isClientSocketSSL())
            m_SSLClientSocket = null;
        else
            m_ClientSocket = null;
        try
        {
            if (m_SSLServerSocket != null)
                m_SSLServerSocket.close();
        }
        catch (IOException e)
        {
            KERNLLogger.main.error("3012",e);
        }
        m_SSLServerSocket = null;

        KERNLLogger.main.info("1002");
    }

    /**
     *  connect with SSL to the server
     */
    boolean connectToServer()
    {
        SSLSocketFactory   sslFact;
        String             sPropName;

        // set environment variables
        sPropName = "javax.net.ssl.trustStore";
        // This is a JVM-wide setting, so it affects every default SSL connection in the process. It
        // counts only until the default SSL context is built, so this connection reads the CA file
        // itself below. System.setProperty throws NullPointerException on a null value;
        // verifyParameters rejects a null CA file for the SSL connection types.
        System.setProperty(sPropName, m_TCPParameters.getConnectionCACertFile());
        KERNLLogger.main.debug("SSL Client starting.");
        
        // try to connect to the server
        try
        {
            // The CA file is loaded as the default SSL context loads its trust store: default type,
            // no password.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            try (FileInputStream in = new FileInputStream(m_TCPParameters.getConnectionCACertFile()))
            {
                trustStore.load(in, null);
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            sslFact = sslContext.getSocketFactory();
            m_SSLServerSocket = (SSLSocket) sslFact.createSocket(m_TCPParameters.getIPAddressConnection(),                                      
                                                                 m_TCPParameters.getPortConnection());
            // These are the suites the socket may offer, not the one negotiated.
            String[] cipherSuites = m_SSLServerSocket.getEnabledCipherSuites();
            for (int i=0;i<cipherSuites.length;i++)
                KERNLLogger.main.debug("Cipher Suite " + i + " = " + cipherSuites[i]);
                       
            // createSocket only opens the TCP connection. The startHandshake call below forces
            // negotiation now, so certificate and protocol errors surface here instead of in a
            // pipe thread.
            KERNLLogger.main.debug("Connected to '" + m_SSLServerSocket.getInetAddress().getHostAddress() + 
                                   "' with port " + m_SSLServerSocket.getPort() + ".");
            // The server's certificate must be issued for the host name connected to.
            SSLParameters sslParams = m_SSLServerSocket.getSSLParameters();
            sslParams.setEndpointIdentificationAlgorithm("HTTPS");
            m_SSLServerSocket.setSSLParameters(sslParams);
            // Starting Handshake protocol
            m_SSLServerSocket.addHandshakeCompletedListener(new hcl());
            m_SSLServerSocket.startHandshake();
        }
        catch (IOException | GeneralSecurityException e)
        {
            // CA file, connect, handshake, trust and host name failures all arrive here. run() then closes the
            // client socket, and no pipe is started.
            KERNLLogger.main.error("9999" , e);
            return false;
        }
        KERNLLogger.main.debug("HandShake OK.");
        return true;
    }

    /**
     *  Exchange data between client and server sockets. This is done by opening two threads
     *  to copy data between the client socket and the server SSLSocket
     */
    void exchangeMessages()
    {
        // The server side is always the SSL socket. Only the client socket type varies, and that
        // selects the TCPPipedSocketStream overload.
        if (isClientSocketSSL())
        {
            clientServerPipe = new WThread(new TCPPipedSocketStream(m_SSLClientSocket, 
                                                        m_SSLServerSocket, 
                                                        m_TCPParameters.getBlockLength()));
            serverClientPipe = new WThread(new TCPPipedSocketStream(m_SSLServerSocket, 
                                                        m_SSLClientSocket, 
                                                        m_TCPParameters.getBlockLength()));
        }
        else
        {
            clientServerPipe = new WThread(new TCPPipedSocketStream(m_ClientSocket, 
                                                        m_SSLServerSocket, 
                                                        m_TCPParameters.getBlockLength()));
            serverClientPipe = new WThread(new TCPPipedSocketStream(m_SSLServerSocket, 
                                                        m_ClientSocket, 
                                                        m_TCPParameters.getBlockLength()));
        }
        KERNLLogger.main.debug("Starting socket pipes");
        
        clientServerPipe.start();
        serverClientPipe.start();
        // The loop waits until either direction stops. run() then calls close(), which closes both
        // sockets so the remaining pipe ends too.
        while (clientServerPipe.isAlive() && serverClientPipe.isAlive())
        {
             Thread.yield();
             Thread.yield();
             Thread.yield();
             try
             {
                 Thread.sleep(1L);
             }
             catch (InterruptedException ie)
             {
             }
        }
    }
}
