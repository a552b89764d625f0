/*
 * Common base for the plain and SSL listeners. It holds the parameters and a running flag that the
 * accept loop polls.
 */
package com.quatetro.hrkernel.tcppack2;

import java.net.InetAddress;
import java.net.Socket;

public abstract class TCPListenerBase {
	TCPParameters	m_TCPParameters		= null;
	/**
	 * Volatile because stopListener clears it from another thread than the one looping in listen.
	 */
	volatile boolean	m_bIsProxyRunning	= false;

	public TCPListenerBase(TCPParameters _TCPParameters) {
		m_TCPParameters = _TCPParameters;
	}

	
	public static String getSocketInfo(Socket _sock) {
		if (_sock == null)
			return "<NA/NA:0>";

		InetAddress addIP = _sock.getInetAddress();
		return "<" + addIP.getHostName() + "/" + addIP.getHostAddress() + ":"
				+ _sock.getPort() + ">";
	}

	public boolean isProxyServerRunning() {
		return m_bIsProxyRunning;
	}

	abstract void startListener();
	abstract void stopListener();
}
