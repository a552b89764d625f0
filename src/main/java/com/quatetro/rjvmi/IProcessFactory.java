package com.quatetro.rjvmi;

/**
 * Definition of interface that can be implemented to manage server process creation
 */
public interface IProcessFactory {

	
	/**
	 * The shown implementation starts a new process on every call.
	 */
	public Process createProcess() throws RJVMIConfigurationException, RJVMIException;
	
}
