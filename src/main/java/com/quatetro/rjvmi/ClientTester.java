package com.quatetro.rjvmi;

/**
 * Class used to test remote invocations; it simply returns the given String
 */
public class ClientTester {

	
	/**
	 * Test prototype
	 */
	public String test(String _sTestValue) {
		// Returns the argument unchanged, including null, so the result can be compared with what
		// was sent.
		return _sTestValue;
	}
	
}
