package com.quatetro.ui.image.ico;

import com.quatetro.hrkernel.KERNLLogger;

/** ICO file support: trace of the readers. */
public class ICOFile
{
	/** The message goes to the kernel logger at debug level, whatever the level. */
	public static void log(int level, String message)
	{
		KERNLLogger.main.debug(message);
	}
}
