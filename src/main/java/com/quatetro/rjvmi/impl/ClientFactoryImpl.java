/*
 * Concrete factory returned by ClientFactory.newInstance; each newClient call builds a fresh
 * ClientImpl.
 */
package com.quatetro.rjvmi.impl;

import com.quatetro.rjvmi.ClientFactory;
import com.quatetro.rjvmi.IClient;

/**
 * Client factory implementation
 */
public class ClientFactoryImpl extends ClientFactory {

	@Override
	public IClient newClient() {
		return new ClientImpl();
	}

}
