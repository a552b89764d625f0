package com.quatetro.rjvmi;

import com.quatetro.rjvmi.impl.RequestHandlerFactoryImpl;

/**
 * Abstract class which can be used to obtain a request factory
 */
public abstract class RequestHandlerFactory implements IRequestHandlerFactory {
	
	
	/**
	 * Create a new instance of request handler implementation
	 */
	public static IRequestHandlerFactory newInstance() {
		// Returns a new RequestHandlerFactoryImpl on every call; nothing is cached.
		return new RequestHandlerFactoryImpl();
	}

	
}
