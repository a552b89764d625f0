package com.quatetro.rjvmi;

/**
 * Defines possible status for remote JVM invocation (which can be a status for JVM
 * process and server-side response as well)
 */
public interface RJVMIStatus {

	
	/**
	 * Request has been processed without error detection
	 */
	public static final int OK = 50;
	
	/**
	 * For server side : if an unexpected error occurs on server side when attempting to read request,
	 * invoke method or writing response (and executing request)
	 */
	public static final int SERVER_ERROR = 51;
	

	/**
	 * The invoked method threw. The child's output then holds a Response whose throwable the
	 * client wraps and rethrows.
	 */
	public static final int INVOCATION_ERROR = 52;
	
		
}
