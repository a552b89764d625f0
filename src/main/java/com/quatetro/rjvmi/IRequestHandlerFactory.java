package com.quatetro.rjvmi;

/**
 * Interface for request handler factories
 */
public interface IRequestHandlerFactory {

	
	/**
	 * RequestHandlerFactoryImpl creates a new handler on every call.
	 */
	public IRequestHandler newRequestHandler();
	
	
}
