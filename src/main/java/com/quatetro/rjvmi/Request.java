/*
 * Serializable description of one remote call: target class, method name, argument array and
 * whether the call is static. initialize sets all four through the setters, and the array is
 * stored as given, so later changes by the caller show up in the request. Each argument must
 * itself be serializable for the request to be written.
 */
package com.quatetro.rjvmi;

import java.io.Serializable;

/**
 * Represents a request that is sent to server to process remote invocation
 */
public class Request implements Serializable {

	private static final long serialVersionUID = 6775666389359309841L;


	private boolean m_bStaticCall;
	private Class<?> m_oClass;
	private String m_sMethodName;
	private Object[] m_aParams;

	
	public void initialize(Class<?> _oClass, String _sMethodName, Object[] _aParams, boolean _bStaticCall) {
		setHandlerClass(_oClass);
		setMethodName(_sMethodName);
		setParams(_aParams);
		setStaticCall(_bStaticCall);
	}
	
	
	public void setHandlerClass(Class<?> _oClass) {
		m_oClass = _oClass;
	}
	
	
	public Class<?> getHandlerClass() {
		return m_oClass;
	}
	

	public boolean isStaticCall() {
		return m_bStaticCall;
	}

	
	public void setStaticCall(boolean _b) {
		m_bStaticCall = _b;
	}
	

	public void setMethodName(String _sMethodName) {
		m_sMethodName = _sMethodName;
	}
	

	public String getMethodName() {
		return m_sMethodName;
	} 
	

	public void setParams(Object[] _aParams) {
		m_aParams = _aParams;
	}
	
	
	public Object[] getParams() {
		return m_aParams;
	}
	
	
}
