package com.quatetro.hrkernel.tcppack2;

import java.io.Serializable;

/**
 *  These parameters describe how the TCP module must behave
 */
public class TCPParameters  implements Serializable
{
    /**
     * Fixed serial version so that instances serialized earlier can still be read back. Changing
     * it makes those streams fail to deserialize.
     */
    private static final long serialVersionUID = -2665169470684669473L;

    /**
     *  public TCP parameters
     */
    /**
     *  Blocks length
     */
    static final int DEFAULT_BLOCK_LENGTH = 16000;

    /**
     *  no SSL server nor client
     */
    public static final int TCP_NO_SSL = 1;
    /**
     *  SSL server, NO SSL client
     */
    public static final int TCP_SSL = 2;
    /**
     *  NO SSL server, NO SSL client (just connect)
     */
    public static final int TCP_TUNNEL_ALL_NO_SSL = 3;
    /**
     *  SSL server, SSL client
     */
    public static final int TCP_TUNNEL_ALL_SSL = 4;
    /**
     *  SSL server, NO SSL client
     */
    public static final int TCP_TUNNEL_SSL_NOSSL = 5;
    /**
     *  No SSL server, SSL client
     */
    public static final int TCP_TUNNEL_NOSSL_SSL = 6;
    /**
     *  private  parameters
     */
    private int      m_nListeningPort = 0;
    /**
     * No constructor sets this. It stays null unless setBoundIPAddress is called.
     */
    private String   m_sBoundIPAddress = null;
    // parameters used for pipe server. These parameters indicate where the pipe
    // is to connect
    private String m_sIPAddressConnection = null;
    /**
     * A value of 0 means "not set". verifyParameters rejects it for every tunnel type.
     */
    private int    m_nPortConnection = 0;
    // this is the case we want to listen SSL. This parameter defines the certificate file
    private String m_sListeningCertFile = null;
    // this is the case we want to listen SSL. This parameter defines the certificate password if any
    private String m_sListeningCertPasswd = null;
    // this is the case we want to connect SSL using other entity certificate. This indicates the CA certificate to use.
    private String m_sConnectionCACertFile = null;
    /**
     * The no-arg constructor leaves this at 0, which matches none of the TCP_* constants.
     * verifyParameters then only checks the listening port.
     */
    private int    m_TCPCommunicationType;
    private boolean m_bTraceMode = false;
    // this is the maximum block size to transmit each time between client and server
    private int    m_nBlockLength = 0;
    // this is the nickname of that TCP instance server
    private String m_sServerName = "Default Server Name";

    /**
     * Transient fields are not serialized, so they are null after deserialization.
     * verifyParameters then fails for TCP_NO_SSL and TCP_SSL until a handler is set again.
     */
    transient public ITcpMessageHandler m_MsgHandler = null;
    /**
     * Passed to every tunnel thread created for these parameters.
     */
    private transient ThreadGroup m_threadGroup = null;

    /**
     *  constructor
     */
    public TCPParameters()
    {
    }

    /**
     *  Constructor for a listening 'no SSL' case
     */
    public TCPParameters(int _nListeningPort)
    {
        m_nListeningPort = _nListeningPort;
        // The listening-only constructors set no message handler. setMessageHandler must be called
        // before verifyParameters can succeed.
        m_TCPCommunicationType = TCP_NO_SSL;
        // The block length is the largest read done by each pipe. It must be positive: with 0,
        // every read returns 0 bytes and nothing is copied. The no-arg constructor leaves it at 0.
        m_nBlockLength = DEFAULT_BLOCK_LENGTH;
    }

    /**
     *  Constructor for a 'no SSL' tunnel case.
     */
    public TCPParameters(int _nListeningPort, String _sIPAddressConnection, int _nPortConnection)
    {
        m_nListeningPort = _nListeningPort;
        m_sIPAddressConnection = _sIPAddressConnection;
        m_nPortConnection = _nPortConnection;
        // For every tunnel type, verifyParameters requires a non-null connection address and a
        // non-zero connection port.
        m_TCPCommunicationType = TCP_TUNNEL_ALL_NO_SSL ;
        m_nBlockLength = DEFAULT_BLOCK_LENGTH;
    }

    /**
     *  Constructor for a NO SSL listening / SSL connection case.
     */
    public TCPParameters(int _nListeningPort,
                      String   _sIPAddressConnection,
                      int      _nPortConnection,
                      String   _sConnectionCACertFile)
    {
        m_nListeningPort = _nListeningPort;
        m_sIPAddressConnection = _sIPAddressConnection;
        m_nPortConnection = _nPortConnection;
        m_sConnectionCACertFile = _sConnectionCACertFile;
        // TCPTunnelSSL installs this file as the process-wide trust store before connecting to the
        // server.
        m_TCPCommunicationType = TCP_TUNNEL_NOSSL_SSL ;
        m_nBlockLength = DEFAULT_BLOCK_LENGTH;
    }

    /**
     *  Constructor for a SSL listening / NO SSL connection case.
     */
    public TCPParameters(int _nListeningPort,
                      String   _sIPAddressConnection,
                      int      _nPortConnection,
                      String   _sListeningCertFile,
                      String   _sListeningCertPasswd)
    {
        m_nListeningPort = _nListeningPort;
        m_sIPAddressConnection = _sIPAddressConnection;
        m_nPortConnection = _nPortConnection;
        m_sListeningCertFile = _sListeningCertFile;
        m_sListeningCertPasswd = _sListeningCertPasswd;
        // The listening certificate and its password must both be non-null for this type to pass
        // verifyParameters.
        m_TCPCommunicationType = TCP_TUNNEL_SSL_NOSSL ;
        m_nBlockLength = DEFAULT_BLOCK_LENGTH;
    }

    /**
     *  Constructor for a SSL listening / SSL connection case.
     */
    public TCPParameters(int _nListeningPort,
                      String   _sIPAddressConnection,
                      int      _nPortConnection,
                      String   _sListeningCertFile,
                      String   _sListeningCertPasswd,
                      String   _sConnectionCACertFile)
    {
        m_nListeningPort = _nListeningPort;
        m_sIPAddressConnection = _sIPAddressConnection;
        m_nPortConnection = _nPortConnection;
        m_sListeningCertFile = _sListeningCertFile;
        m_sListeningCertPasswd = _sListeningCertPasswd;
        m_sConnectionCACertFile = _sConnectionCACertFile;
        // This type needs all three of the listening certificate, its password and the CA file.
        m_TCPCommunicationType = TCP_TUNNEL_ALL_SSL ;
        m_nBlockLength = DEFAULT_BLOCK_LENGTH;
    }

    /**
     *  Constructor for a listening 'SSL' case.
     */
    public TCPParameters(int _nListeningPort,
                      String   _sListeningCertFile,
                      String   _sListeningCertPasswd)
    {
        m_nListeningPort = _nListeningPort;
        m_sListeningCertFile = _sListeningCertFile;
        m_sListeningCertPasswd = _sListeningCertPasswd;
        m_TCPCommunicationType = TCP_SSL;
        m_nBlockLength = DEFAULT_BLOCK_LENGTH;
    }

    /**
     *  gets the instance parameters.
     */
    public int getBlockLength() { return m_nBlockLength; }
    public int getCommunicationType() { return m_TCPCommunicationType;  }
    public String getConnectionCACertFile() { return m_sConnectionCACertFile; }
    public String getIPAddressConnection() { return m_sIPAddressConnection; }
    public String getListeningCertFile() { return m_sListeningCertFile; }
    public String getListeningCertPasswd() { return m_sListeningCertPasswd; }
    public int getListeningPort() { return m_nListeningPort; }
    public String getBoundIPAddress() { return m_sBoundIPAddress; }
    /**
     * The getter is protected while the setter is public, so only this package and subclasses can
     * read the handler.
     */
    protected ITcpMessageHandler getMessageHandler() { return m_MsgHandler; }
    public int getPortConnection() { return m_nPortConnection; }
    public String getServerName() { return m_sServerName; }
    public boolean getTraceMode() { return m_bTraceMode; }

    /**
    * sets the instance parameters.
    */
    public void setBlockLength(int _nLength) { m_nBlockLength = _nLength; }
    public void setConnectionCACertFile(String _sCACertFile) { m_sConnectionCACertFile = _sCACertFile; }
    public void setIPAddressConnection(String _sIPAddress) { m_sIPAddressConnection = _sIPAddress; }
    public void setListeningCertFile(String _sCertFile) { m_sListeningCertFile = _sCertFile; }
    public void setListeningCertPasswd(String _sCertPasswd) { m_sListeningCertPasswd = _sCertPasswd; }
    public void setListeningPort(int _nPort) { m_nListeningPort = _nPort; }
    public void setBoundIPAddress(String _sBoundIPAddress) { m_sBoundIPAddress = _sBoundIPAddress; }
    public void setMessageHandler(ITcpMessageHandler _handler) { m_MsgHandler = _handler; }
    public void setPortConnection(int _nPort) { m_nPortConnection = _nPort; }
    public void setServerName(String _sName) { m_sServerName = _sName; }
    public void setTraceMode(boolean _bTraceMode) { m_bTraceMode = _bTraceMode; }

    /**
     * Verification de la coherence des parametres
     *
     * @return true si les parametres sont coherents
     */
    public boolean verifyParameters()
    {
        // A zero listening port is rejected whatever the type. Only null and 0 are checked here;
        // empty strings and out-of-range ports pass. Each type block is independent, and an
        // unknown type falls through to true.
        if (getListeningPort() == 0)
            return false;
        if (getCommunicationType() == TCP_TUNNEL_ALL_NO_SSL)
        {
            if ((getIPAddressConnection() == null) || (getPortConnection() == 0))
                return false;
        }
        if (getCommunicationType() == TCP_TUNNEL_ALL_SSL)
        {
            if ((getIPAddressConnection() == null) || (getPortConnection() == 0))
                return false;
            if ((getListeningCertFile() == null) || (getListeningCertPasswd() == null))
                return false;
            if (getConnectionCACertFile() == null)
                return false;
        }
        if (getCommunicationType() == TCP_TUNNEL_NOSSL_SSL)
        {
            if ((getIPAddressConnection() == null) || (getPortConnection() == 0))
                return false;
            if (getConnectionCACertFile() == null)
                return false;
        }
        if (getCommunicationType() == TCP_TUNNEL_SSL_NOSSL)
        {
            if ((getIPAddressConnection() == null) || (getPortConnection() == 0))
                return false;
            if ((getListeningCertFile() == null) || (getListeningCertPasswd() == null))
                return false;
        }
        if (getCommunicationType() == TCP_SSL)
        {
            if ((getListeningCertFile() == null) || (getListeningCertPasswd() == null))
                return false;
            // Only the two listening-only types require a handler. Tunnel types just pipe bytes
            // and never call it.
            if (getMessageHandler() == null)
                return false;

        }
        if (getCommunicationType() == TCP_NO_SSL)
        {
            if (getMessageHandler() == null)
                return false;
        }
        return true;
    }

    public ThreadGroup getThreadGroup() {
        return m_threadGroup;
    }

    public void setThreadGroup(ThreadGroup _grp) {
        m_threadGroup = _grp;
    }
}
