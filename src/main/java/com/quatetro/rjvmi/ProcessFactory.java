package com.quatetro.rjvmi;

import com.quatetro.rjvmi.impl.ProcessFactoryImpl;

public abstract class ProcessFactory implements IProcessFactory {
	
	
	/**
	 * Create a new process factory (shortcut to get process factory implementation)
	 */
	public static ProcessFactory newInstance() {
		// Always a new ProcessFactoryImpl; the client asks for one per invocation.
		return new ProcessFactoryImpl();
	}

	
}
