/*
 * Checked exception for server-side failures, optionally wrapping an Exception kept in its own
 * field rather than as the standard cause. getMessage uses the wrapped message only when no own
 * message exists; toString delegates whenever a wrapped exception is present.
 */
package com.quatetro.rjvmi;

public class RJVMIServerException extends Exception {

	
	private static final long serialVersionUID = 4871410158685227163L;


	private Exception m_oException;
	
	
	public RJVMIServerException() {
		super();
	}
	
	
	public RJVMIServerException(String _sReason) {
		super(_sReason);
	}
	
	
	public RJVMIServerException(Exception _oException) {
		m_oException = _oException;
	}
	
	
	@Override
	public String getMessage() {
		String s = super.getMessage();
		if((s == null) && (null != m_oException)) {
			return m_oException.getMessage();
		}
		else {
			return s;
		}
	}
	
	
	public Exception getException() {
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
