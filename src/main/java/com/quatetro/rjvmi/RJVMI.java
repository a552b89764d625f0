package com.quatetro.rjvmi;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.logging.Log;

/**
 * This defines some system variables used by the RJVMI framework
 */
public class RJVMI {

	public static final String RES_CONF_FILE = "com/quatetro/rjvmi/impl/rjvmi_log.properties";


	/**
	 * Get client logger
	 */
	public static Log getClientLogger() {
		// currently there is only a single logger used for both client and server
		return KERNLLogger.main;
	}


	/**
	 * Get server logger
	 */
	public static Log getServerLogger() {
		// currently there is only a single logger used for both client and server
		return KERNLLogger.main;
	}
	
	
	/**
	 * Name of command line which must be used to launch the JVM on client side
	 */
	public static final String VMARG_CMDLINE = "rjvmi.javacmdline";
	

	/**
	 * Register name of system property that can be set to enable/disable RJVMI
	 */
	public static final String VMARG_ENABLED = "rjvmi.enabled";


	/**
	 * Return a flag which indicates if RJVMI is enabled or not (based on value of property rjvmi.enabled)
	 */
	public static boolean isEnabled() {
		// Unset or empty means disabled. Matching ignores case, so "1", "TRUE" and "On" enable it;
		// any other value, such as "yes", disables it.
		String s = System.getProperty(VMARG_ENABLED);
		if((null == s) || ("".equals(s))) {
			return false;
		}
		s = s.toLowerCase();
		return ("1".equals(s) || ("true".equals(s)) || ("on".equals(s)));
	}

	
}
