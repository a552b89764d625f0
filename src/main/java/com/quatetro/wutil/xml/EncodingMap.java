package com.quatetro.wutil.xml;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

/** Java encoding names to IANA names. */
public class EncodingMap
{
	/** "UTF8" gives "UTF-8"; a name Charset does not know comes back unchanged. */
	public static String getJava2IANAMapping(String javaEncoding)
	{
		try
		{
			return Charset.forName(javaEncoding).name();
		}
		catch (IllegalCharsetNameException e)
		{
			return javaEncoding;
		}
		catch (UnsupportedCharsetException e)
		{
			return javaEncoding;
		}
	}
}
