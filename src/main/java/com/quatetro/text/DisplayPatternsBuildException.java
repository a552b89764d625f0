package com.quatetro.text;

/**
 * Unchecked, so getDisplayPatterns callers need no throws clause. Raised when the root element is
 * not HRCHARTER or HRFORMATOPTIONS cannot be found.
 */
public class DisplayPatternsBuildException extends RuntimeException {

	private static final long serialVersionUID = -4452390958423140514L;

	/**
	 * Constructor
	 */
	public DisplayPatternsBuildException() {
		super();
	}

	/**
	 * Constructor
	 * @param message
	 * @param cause
	 */
	public DisplayPatternsBuildException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor
	 * @param message
	 */
	public DisplayPatternsBuildException(String message) {
		super(message);
	}

	/**
	 * Constructor
	 * @param cause
	 */
	public DisplayPatternsBuildException(Throwable cause) {
		super(cause);
	}

}
