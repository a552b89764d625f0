/*
 * Checked exception carrying no message, declared by IRequestHandler.checkRequest.
 */
package com.quatetro.rjvmi;

public class RJVMIServerInvalidRequestException extends Exception {

	
	private static final long serialVersionUID = 1107842651383998589L;


}
