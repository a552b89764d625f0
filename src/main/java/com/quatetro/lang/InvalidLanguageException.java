package com.quatetro.lang;

/** Thrown for a blank or unknown language. */
public class InvalidLanguageException extends Exception
{
	public InvalidLanguageException(String message)
	{
		super(message);
	}
}
