package com.quatetro.hrkernel.tcppack2;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.wutil.WThread;

/**
 * Runs the listener on its own WThread. Nothing is started until start() is called.
 */
public class TCPApp implements Runnable {
	WThread			m_TheThread					= null;
	TCPParameters	m_TCPParameters				= null;
	TCPListenerBase m_TCPListener				= null;

	public TCPApp(TCPParameters _Parameters) {
		m_TCPParameters = _Parameters;
		m_TheThread = new WThread(this);
	}

	public TCPApp() {
		m_TheThread = new WThread(this);
	}

	/**
	 * The listener is never started when parameters are null or fail verification; each case logs
	 * an error and the thread ends.
	 */
	public void run() {
		if (m_TCPParameters == null) {
			KERNLLogger.main.error("3002"/* Missing parameters, Listener not started */);
			return;
		}

		if (!m_TCPParameters.verifyParameters()) {
			KERNLLogger.main.error("3003"/* Wrong parameters, Listener not started */);
			return;
		}

		// Start the Listener
		startListener();
	}

	/**
	 * Types 1, 3, 6 get a plain listener and 2, 4, 5 an SSL one; any other type starts nothing.
	 * The listener's startListener blocks this thread while it accepts.
	 */
	private void startListener() {
		int CommType = m_TCPParameters.getCommunicationType();

		// NoSSL Listener
		if ((CommType == TCPParameters.TCP_NO_SSL)
				|| (CommType == TCPParameters.TCP_TUNNEL_ALL_NO_SSL)
				|| (CommType == TCPParameters.TCP_TUNNEL_NOSSL_SSL)) {
			m_TCPListener = new TCPListenerWithNoSSL(m_TCPParameters);
			m_TCPListener.startListener();
		}

		// SSL Listener
		if ((CommType == TCPParameters.TCP_SSL)
				|| (CommType == TCPParameters.TCP_TUNNEL_ALL_SSL)
				|| (CommType == TCPParameters.TCP_TUNNEL_SSL_NOSSL)) {
			m_TCPListener = new TCPListenerWithSSL(m_TCPParameters);
			m_TCPListener.startListener();
		}
	}

	public void setParameters(TCPParameters _TCPParameters) {
		m_TCPParameters = _TCPParameters;
	}

	public TCPParameters getParameters() {
		return m_TCPParameters;
	}

	public void start() {
		m_TheThread.start();
	}

	/**
	 * Stops the listener first so its accept loop ends. There is none to stop when the parameters
	 * were refused or the type is unknown.
	 */
	public void terminate() {
		if (m_TCPListener != null) {
			m_TCPListener.stopListener();
		}
		m_TheThread.interrupt();
	}

	/**
	 * Stops the listener as terminate() does, then runs the app again on a new thread, since a
	 * thread starts only once. The old thread is waited for: its port is free once accept returns.
	 */
	public void restart() {
		KERNLLogger.main.info("1000"/* HRKERNL : Restart Listener on TCP Apps */);
		terminate();
		try {
			m_TheThread.join();
		}
		catch (InterruptedException ie) {
		}
		String sName = m_TheThread.getName();
		m_TheThread = new WThread(this);
		m_TheThread.setName(sName);
		m_TheThread.start();
	}

	public void setThreadName(String _sName) {
		m_TheThread.setName(_sName);
	}
}
