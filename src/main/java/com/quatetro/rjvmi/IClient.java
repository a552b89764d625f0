package com.quatetro.rjvmi;

/**
 * Client interface that can be used by client to handle remote invocation
 */
public interface IClient {
	
	
	/**
	 * The request carries the parameters, so every argument and the result must be serializable.
	 */
	Object invoke(Class<?> _oClass, String _sMethodName, Object[] _aParameters) throws RJVMIConfigurationException, RJVMIException;
	
	Object invokeStatic(Class<?> _oClass, String _sMethodName, Object[] _aParameters) throws RJVMIConfigurationException, RJVMIException;

	
}
