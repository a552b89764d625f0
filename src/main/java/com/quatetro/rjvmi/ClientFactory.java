package com.quatetro.rjvmi;

import com.quatetro.rjvmi.impl.ClientFactoryImpl;

/**
 * Factory to create concrete implementations of clients handling remote invocation requests
 */
public abstract class ClientFactory implements IClientFactory {
	
	
	/**
	 * Create a new client factory instance (shortcut to instantiate client factory implementation)
	 */
	public static IClientFactory newInstance() {
		// Returns a new ClientFactoryImpl on every call; nothing is cached.
		return new ClientFactoryImpl();
	}

	
}
