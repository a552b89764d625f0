package com.quatetro.hrkernel.tcppack2;

import com.quatetro.hrkernel.KERNLLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;

public class TCPListenerWithSSL extends TCPListenerBase {
	SSLServerSocket	m_ListeningSocket	= null;

	public TCPListenerWithSSL(TCPParameters _TCPParameters) {

		super(_TCPParameters);
	}

	/**
	 * Type 2 serves the SSL socket directly, type 4 goes through the SSL tunnel and type 5 through
	 * the plain tunnel. Other types do nothing.
	 */
	private void connectToProxy(SSLSocket _sock) {
		switch (m_TCPParameters.getCommunicationType()) {
		case TCPParameters.TCP_SSL:
			new TCPConnectionSSL(_sock, m_TCPParameters);
			break;
		case TCPParameters.TCP_TUNNEL_ALL_SSL:
			new TCPTunnelSSL(_sock, m_TCPParameters);
			break;
		case TCPParameters.TCP_TUNNEL_SSL_NOSSL:
			new TCPTunnelNoSSL(_sock, m_TCPParameters);
			break;
		default:
			break;
		}

	}

	/**
	 * Loops until stopListener clears the running flag. Closing the socket makes accept throw, and
	 * that exception is only logged while the flag is still set.
	 */
	private void listen() {
		while (isProxyServerRunning()) {
			try {
				SSLSocket sock = (SSLSocket) m_ListeningSocket.accept();
				KERNLLogger.main
						.debug("Connection from : " + getSocketInfo(sock));
				this.connectToProxy(sock);
			}
			catch (InterruptedIOException ee) {
				// Timeout - no one connects then we wake up and pass
			}
			catch (IOException e) {
				if (isProxyServerRunning())
					KERNLLogger.main.error(	"3007"/* HRKERNL: Exception during Listen */ , e);
			}
			Thread.yield();
		}
	}

	/**
	 * Blocks the calling thread in listen() until stopped. A bind failure logs the port and leaves
	 * the listener not running.
	 */
	@Override
	public void startListener() {
		if (this.isProxyServerRunning()) {
			// Already Running. Ignore
			return;
		}

		// KeyStore
		java.lang.System.setProperty("javax.net.ssl.keyStoreType",
				KeyStore.getDefaultType());
		// These are JVM-wide system properties read by the default SSL factory, which caches its
		// context on first use; they affect any other default SSL user in the process. This
		// listener builds its own context below, from the same file and password.
		java.lang.System.setProperty("javax.net.ssl.keyStore", m_TCPParameters
				.getListeningCertFile());

		java.lang.System.setProperty("javax.net.ssl.keyStorePassword",
				m_TCPParameters.getListeningCertPasswd());

		// Type 4 connects with SSL to its server: its connection CA file is the trust store.
		// Type 2 and 5 carry none.
		if (m_TCPParameters.getConnectionCACertFile() != null)
			java.lang.System.setProperty("javax.net.ssl.trustStore",
					m_TCPParameters.getConnectionCACertFile());

		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			char[] passwd = m_TCPParameters.getListeningCertPasswd().toCharArray();
			try (FileInputStream in = new FileInputStream(m_TCPParameters.getListeningCertFile())) {
				keyStore.load(in, passwd);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, passwd);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(kmf.getKeyManagers(), null, null);
			SSLServerSocketFactory sslSrvFact = sslContext.getServerSocketFactory();

			String sBoundIPAddress = m_TCPParameters.getBoundIPAddress();

			if (sBoundIPAddress == null) {
				m_ListeningSocket = (SSLServerSocket) sslSrvFact
						.createServerSocket(m_TCPParameters.getListeningPort());
			}
			else {
				// 50 is the pending-connection backlog.
				m_ListeningSocket = (SSLServerSocket) sslSrvFact
						.createServerSocket(m_TCPParameters.getListeningPort(),
								50,InetAddress.getByName(sBoundIPAddress));

			}

		}
		catch (IOException | GeneralSecurityException e) {
			KERNLLogger.main.error(	"3008"	/* HRKERNL : Cannot listen on port */ , e,Integer.toString(m_TCPParameters.getListeningPort()));
			m_ListeningSocket = null;
			return;
		}

		String[] cipherSuites = m_ListeningSocket.getEnabledCipherSuites();
		for (int i = 0; i < cipherSuites.length; i++) {
			KERNLLogger.main.debug("Cipher Suite "
							+ i + " = " + cipherSuites[i]);
		}

		// The running flag is set only after a successful bind, so calling stopListener earlier
		// does nothing.
		this.m_bIsProxyRunning = true;
		KERNLLogger.main.info("1004"/* HRKERNL : Listening for connection on port */,Integer.toString(m_TCPParameters.getListeningPort())); 
		
		listen();
	}

	@Override
	public synchronized void stopListener() {

		if (!isProxyServerRunning()) {
			// Already Stopped. Ignore
			return;
		}

		// Clearing the flag first makes listen() exit after the close interrupts accept.
		this.m_bIsProxyRunning = false;
		if (m_ListeningSocket != null) {
			try {
				m_ListeningSocket.close();
			}
			catch (IOException e) {
				KERNLLogger.main.error(
						"3009" /* HRKERNL : Exception while stopping listener */,
						e);

				return;
			}
		}

		KERNLLogger.main.info("1005"/* HRKERNL : HR_Kernl Proxy Stopped */);
	}
}
