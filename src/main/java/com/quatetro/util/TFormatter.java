package com.quatetro.util;

import java.text.SimpleDateFormat;

/** Formatter factory. */
public class TFormatter
{
	/** Returns a new, non-lenient date format, so out-of-range fields fail to parse. */
	public static SimpleDateFormat getDateFormat(String pattern)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		return format;
	}
}
