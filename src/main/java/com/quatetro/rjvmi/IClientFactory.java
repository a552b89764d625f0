package com.quatetro.rjvmi;

/**
 * Defines factory that must be implemented to handle client creation
 */
public interface IClientFactory {

	
	/**
	 * ClientFactoryImpl returns a fresh ClientImpl on every call.
	 */
	public IClient newClient();
	
}
