package com.quatetro.hrkernel.tcppack2;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.wutil.WThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import javax.net.ssl.SSLSocket;

/**
 * Serves one SSL client on its own thread, which the constructor starts. It reads the request,
 * passes it to the message handler, writes the reply, then closes.
 */
public class TCPConnectionSSL extends TCPConnectionBase implements Runnable {
	public InputStream	m_ClientInput	= null;
	public OutputStream m_ClientOutput	= null;
	WThread				m_TheThread		= null;

	public TCPConnectionSSL(SSLSocket _sock, TCPParameters _param) {
		super(_sock, _param);
		m_TheThread = new WThread(_param.getThreadGroup(), this);
		m_TheThread.start();
	}

	/**
	 * Returns null when there is no stream, at end of stream before any data, or on I/O error
	 * (after closing). It reads blocks of getBlockLength bytes until the client closes or, once
	 * data came, sends nothing for 200 ms. Bytes are decoded with the platform default charset.
	 */
	public String checkClientData() {
		int nBlockLength = m_TCPParameters.getBlockLength();
		byte[] Buffer = new byte[nBlockLength];
		ByteArrayOutputStream Request = new ByteArrayOutputStream();
		KERNLLogger.main.debug("Debug : checkClientData...");

		if (m_ClientInput == null) {
			return null;
		}

		int dlen = 0;
		try {
			while ((dlen = m_ClientInput.read(Buffer, 0, nBlockLength)) > 0) {
				Request.write(Buffer, 0, dlen);
				m_SSLClientSocket.setSoTimeout(200);
			}
		}
		catch (InterruptedIOException e) {
			// No data in this block: the request ends
		}
		catch (IOException e) {
			KERNLLogger.main.debug("Client connection Closed!");
			close();
			return null;
		}

		// End of stream: the client closed the connection without sending data
		if (Request.size() == 0) {
			return null;
		}

		// Client sent data
		String buf = Request.toString();
		KERNLLogger.main.debug("Received from Client :" + buf);

		return buf;
	}

	/**
	 * Close all connections and sockets
	 */
	public void close() {
		try {
			if (m_ClientOutput != null) {
				m_ClientOutput.flush();
				m_ClientOutput.close();
			}
			if (m_SSLClientSocket != null) m_SSLClientSocket.close();
		}
		catch (IOException e) {}

		m_SSLClientSocket = null;
		KERNLLogger.main.info("1002"/* HRKERNL : Closing connection to remote client */);
	}

	public boolean prepareClient() {
		if (m_SSLClientSocket == null) return false;

		try {
			m_ClientInput = m_SSLClientSocket.getInputStream();
			m_ClientOutput = m_SSLClientSocket.getOutputStream();
		}
		catch (IOException e) {
			KERNLLogger.main.error(
					"3004"/* HRKERNL: Exception while preparing client */, e);
			return false;
		}

		return true;
	}

	/**
	 * Always returns true, whatever the handler returns or when none is set.
	 */
	public boolean processClientMessage(String _sBufIn, StringBuffer _sBufOut) {
		KERNLLogger.main.debug("Processing message " + _sBufIn);
		if (m_TCPParameters.getMessageHandler() != null) {
			boolean bResult = m_TCPParameters.getMessageHandler()
					.processClientMessage(_sBufIn, _sBufOut);
			KERNLLogger.main.debug("processClientMessage returns " + bResult);
		}
		else {
			KERNLLogger.main
					.debug("processClientMessage : no message handler");
		}

		return true;
	}

	public void relay() {
		String sBufferIn = checkClientData();
		if (sBufferIn == null) return;

		StringBuffer sBufferOut = new StringBuffer();
		processClientMessage(sBufferIn, sBufferOut);
		KERNLLogger.main.debug("sBufferOut :" + sBufferOut);
		sendToClient(sBufferOut.toString());
	}

	public void sendToClient(String sBuf) {
		if (m_ClientOutput == null) {
			return;
		}
		// An empty reply sends nothing.
		if (sBuf.length() <= 0) {
			return;
		}

		try {
			m_ClientOutput.write(sBuf.getBytes(), 0, sBuf.getBytes().length);
			m_ClientOutput.flush();
		}
		catch (IOException e) {
			KERNLLogger.main.debug("Sending data to client");
		}
	}

	/**
	 * Only one request and reply per connection. A preparation failure logs 3006 here, not 3005.
	 */
	public void run() {
		KERNLLogger.main
				.info("1003"/* HRKERNL : Connecting to remote client */);

		if (prepareClient() == false) {
			KERNLLogger.main.error("3006"/* HRKERNL : Cannot connect to client */);
			return;
		}

		relay();
		close();

	}
}
