package com.quatetro.rjvmi;

/**
 * Exception thrown when a configuration error is detected on client side
 */
public class RJVMIConfigurationException extends Exception {

	private static final long serialVersionUID = 5708698082434719639L;


	/**
	 * Thrown by getCmdLine, for example when rjvmi.javacmdline is unset, before any process is
	 * started.
	 */
	public RJVMIConfigurationException(String _s) {
		super(_s);
	}
	
}
