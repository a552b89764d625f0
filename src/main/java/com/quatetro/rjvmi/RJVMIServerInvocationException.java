/*
 * Checked exception declared by IRequestHandler.handleRequest, built from either a message or a
 * wrapped Throwable, never both. getMessage and toString defer to the wrapped Throwable, which
 * getThrowable exposes; getCause stays null since it never reaches super.
 */
package com.quatetro.rjvmi;

public class RJVMIServerInvocationException extends Exception {


	private static final long serialVersionUID = 4268736742254768598L;


	private Throwable m_oException;


	public RJVMIServerInvocationException(String _s) {
		super(_s);
	}


	public RJVMIServerInvocationException(Throwable _oException) {
		m_oException = _oException;
	}


	@Override
	public String getMessage() {
		String s = super.getMessage();
		if((s == null) && (m_oException != null)) {
			return m_oException.getMessage();
		}
		else {
			return s;
		}
	}
	

	public Throwable getThrowable() {
		return m_oException;
	}

	
	@Override
	public String toString() {
		if(m_oException != null) {
			return m_oException.toString();
		}
		else {
			return super.toString();
		}
	}


	
}
