/*
 * Checked exception for client-side failures that can wrap a Throwable held in its own field, so
 * getCause stays null. When wrapping, getMessage falls back to the wrapped message and toString
 * returns the wrapped toString.
 */
package com.quatetro.rjvmi;

public class RJVMIException extends Exception {


	private static final long serialVersionUID = 6109463448659798199L;

	
	private Throwable m_oException;
	
	
	public RJVMIException() {
		super();
	}
	
	
	public RJVMIException(String _sReason) {
		super(_sReason);
	}
	
	
	public RJVMIException(Throwable _oException) {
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
	
	
	public Throwable getException() {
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
