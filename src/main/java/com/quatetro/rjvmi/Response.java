package com.quatetro.rjvmi;

import java.io.Serializable;

/**
 * Define a remote invocation response set from server to caller client to get return code/exception
 * It is not intended to be used as return value
 */
public class Response implements Serializable {


	private static final long serialVersionUID = 6030102234509428413L;


	/**
	 * The client reads only one of these: the object on an OK exit, the throwable on an
	 * INVOCATION_ERROR exit.
	 */
	private Object m_oObj;
	private Throwable m_oException;

	public void setObject(Object _o) {
		m_oObj = _o;
	}

	public Object getObject() {
		return m_oObj;
	}
	
	public Throwable getThrowable() { 
		return m_oException;
	}
	
	public void setThrowable(Throwable _oException) {
		m_oException = _oException;
	}
	
	
}
