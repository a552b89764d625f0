/*
 * Concrete factory returned by RequestHandlerFactory.newInstance; each newRequestHandler call
 * creates a new RequestHandlerImpl.
 */
package com.quatetro.rjvmi.impl;

import com.quatetro.rjvmi.IRequestHandler;
import com.quatetro.rjvmi.RequestHandlerFactory;

public class RequestHandlerFactoryImpl extends RequestHandlerFactory {

	@Override
	public IRequestHandler newRequestHandler() {
		return new RequestHandlerImpl();
	}

}
