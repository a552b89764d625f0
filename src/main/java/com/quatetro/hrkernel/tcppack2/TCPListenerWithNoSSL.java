/*
 * Plain TCP listener: startListener binds a server socket, then blocks in the accept loop on the
 * calling thread. Each accepted socket goes to a connection or tunnel object chosen by
 * communication type. The loop runs until stopListener clears the flag and closes the socket.
 */
package com.quatetro.hrkernel.tcppack2;

import com.quatetro.hrkernel.KERNLLogger;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class TCPListenerWithNoSSL extends TCPListenerBase   {
	ServerSocket	m_ListeningSocket	= null;

	public TCPListenerWithNoSSL(TCPParameters _TCPParameters) {
		super(_TCPParameters);
	}

	
	/**
	 * Each chosen constructor takes over the socket; for any other type nothing is created for it.
	 */
	private void connectToProxy(Socket _sock) {
//		 NoSSL
		switch (m_TCPParameters.getCommunicationType()) {
		case TCPParameters.TCP_NO_SSL:
			new TCPConnectionNoSSL(_sock, m_TCPParameters);
			break;
		case TCPParameters.TCP_TUNNEL_ALL_NO_SSL:
			new TCPTunnelNoSSL(_sock, m_TCPParameters);
			break;
		case TCPParameters.TCP_TUNNEL_NOSSL_SSL:
			new TCPTunnelSSL(_sock, m_TCPParameters);
			break;
		default:
			break;
		}

	}

	private void listen() {
		while (isProxyServerRunning()) {
			try {
				// Blocks until a client connects or the socket is closed.
				Socket sock = m_ListeningSocket.accept();
				KERNLLogger.main
						.debug("Connection from : " + getSocketInfo(sock));
				this.connectToProxy(sock);
			}
			catch (InterruptedIOException ee) {
				// Timeout - no one connects then we wake up and pass
			}
			catch (IOException e) {
				// After stopListener closes the socket, accept throws here; the flag is already
				// false, so nothing is logged and the loop ends.
				if (isProxyServerRunning())
					KERNLLogger.main
							.error("3007"/* HRKERNL: Exception during Listen */,e);
			}
			Thread.yield();
		}
	}

	@Override
	public void startListener() {
		if (this.isProxyServerRunning()) {
			// Already Running. Ignore
			return;
		}

		try {
			String sBoundIPAddress = m_TCPParameters.getBoundIPAddress();
			
			// Null binds on all local addresses; otherwise the name is resolved and at most 50
			// pending connections queue.
			if (sBoundIPAddress == null) {
				m_ListeningSocket = new ServerSocket(m_TCPParameters
						.getListeningPort());
			} else {
				m_ListeningSocket = new ServerSocket(m_TCPParameters
						.getListeningPort(), 50, InetAddress
						.getByName(sBoundIPAddress));
			}		
		}
		catch (IOException e) {
			KERNLLogger.main.error(
					"3008"
					/* HRKERNL : Cannot listen on port */, e,
					Integer.toString(m_TCPParameters.getListeningPort()));
			// The flag stays false after a failed bind, so a later stopListener does nothing.
			m_ListeningSocket = null;
			return;
		}

		// Set only once the bind succeeds, since listen loops on it.
		this.m_bIsProxyRunning = true;

		KERNLLogger.main.info(
				"1004"/* HRKERNL : Listening for connection on address:port */,m_ListeningSocket.getInetAddress(),Integer.toString(
				m_ListeningSocket.getLocalPort()));

		listen();
	}

	@Override
	public synchronized void stopListener() {
		if (!isProxyServerRunning()) {
			// Already Stopped. Ignore
			return;
		}

		// Cleared before closing, so listen treats the accept failure that follows as shutdown.
		this.m_bIsProxyRunning = false;
		if (m_ListeningSocket != null) {
			try {
				m_ListeningSocket.close();
			}
			catch (IOException e) {
				KERNLLogger.main.error(
						"3009"
						/* HRKERNL : Exception while stopping listener */ ,e);
				// On close failure the stop message is skipped, though the flag is already false.
				return;
			}
		}
			
		KERNLLogger.main.info("1005"/* HRKERNL : HR_Kernl Proxy Stopped */);
	}
}
