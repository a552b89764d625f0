/*
 * Holds what each per-client connection shares: the parameters and the accepted socket. The socket
 * is either plain or SSL, and each constructor logs the new connection.
 */
package com.quatetro.hrkernel.tcppack2;

import com.quatetro.hrkernel.KERNLLogger;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

public class TCPConnectionBase {
	TCPParameters	m_TCPParameters		= null;
	Socket			m_ClientSocket		= null;
	SSLSocket		m_SSLClientSocket	= null;
	/**
	 * Set only by the SSL constructor. It tells which of the two socket fields holds the client;
	 * the other field stays null.
	 */
	private boolean m_bClientSocketSSL	= false;

	public TCPConnectionBase(Socket _sock, TCPParameters _param) {
		m_TCPParameters = _param;
		m_ClientSocket = _sock;
		KERNLLogger.main
				.info("1001"/* HRKERNL : New connection to remote client */);
	}

	public TCPConnectionBase(SSLSocket _sock, TCPParameters _param) {
		m_TCPParameters = _param;
		m_SSLClientSocket = _sock;
		m_bClientSocketSSL = true;
		KERNLLogger.main
				.info("1001"/* HRKERNL : New connection to remote client */);
	}

	boolean isClientSocketSSL() {
		return m_bClientSocketSSL;
	}

}
