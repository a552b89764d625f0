package com.quatetro.util;

import org.apache.commons.lang.StringUtils;

/** String helpers for SQL texts and log buffers. */
public class TString
{
	/**
	 * Replaces each %n (n one digit from 1 to 9) by String.valueOf(args[n-1]); the characters
	 * after the digit are plain text, so "%100" is args[0] followed by "00".
	 */
	public static String format(String pattern, Object... args)
	{
		StringBuffer buf = new StringBuffer(pattern.length());
		int i = 0;
		while (i < pattern.length())
		{
			char c = pattern.charAt(i);
			char next = (i + 1 < pattern.length()) ? pattern.charAt(i + 1) : ' ';
			if (c == '%' && next >= '1' && next <= '9')
			{
				buf.append(String.valueOf(args[next - '1']));
				i += 2;
			}
			else
			{
				buf.append(c);
				i++;
			}
		}
		return buf.toString();
	}

	/** Replaces every occurrence, left to right; inserted text is not scanned again. */
	public static String replace(String s, String from, String to)
	{
		return StringUtils.replace(s, from, to);
	}

	public static StringBuffer appendIndent(StringBuffer buf, String s, int level)
	{
		for (int i = 0; i < level; i++)
		{
			buf.append('\t');
		}
		return buf.append(s);
	}

	public static StringBuffer appendLine(StringBuffer buf)
	{
		return buf.append(System.getProperty("line.separator"));
	}
}
