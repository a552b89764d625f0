package com.quatetro.rjvmi;

/**
 * Abstract base class for request handlers on server side
 */
public abstract class RequestHandler implements IRequestHandler {
	
	
}
