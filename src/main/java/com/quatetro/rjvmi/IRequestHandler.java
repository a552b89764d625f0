/*
 * Server-side handler contract: checkRequest vets a Request, handleRequest turns it into a
 * Response.
 */
package com.quatetro.rjvmi;

public interface IRequestHandler {

	
	boolean checkRequest(Request _oRequest) throws RJVMIServerInvalidRequestException;
	
	
	Response handleRequest(Request _oRequest) throws RJVMIServerException, RJVMIServerInvocationException;

	
}
