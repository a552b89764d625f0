/*
 * Caches one message formatter per module id, shared by both getters, so whichever getter first
 * builds a module's formatter fixes where its texts come from.
 */
package com.quatetro.logging;

import java.util.Hashtable;

public class MessageFormatterFactory {
	/**
	 * Keys are case-sensitive while formatters upper-case the id, so "core" and "CORE" get
	 * separate formatters with the same prefix.
	 */
	private static Hashtable<String, IMessageFormatter> messageFormatters = new Hashtable<String, IMessageFormatter>();

	static boolean skipStdMessagesSearch = false;

	public static IMessageFormatter getFormatter( String moduleID ) {
		IMessageFormatter oMsgFormatter = messageFormatters.get( moduleID );

		if( oMsgFormatter == null ) {
			oMsgFormatter = new BundleMessageFormatter( moduleID, !skipStdMessagesSearch );
			messageFormatters.put( moduleID, oMsgFormatter );
		}

		return oMsgFormatter;
	}



	public static IMessageFormatter getFormatter( String moduleID, String logMsgFilename ) {
		IMessageFormatter oMsgFormatter = messageFormatters.get( moduleID );

		if( oMsgFormatter == null ) {
			oMsgFormatter = new BundleMessageFormatter( moduleID, logMsgFilename );
			messageFormatters.put( moduleID, oMsgFormatter );
		}

		return oMsgFormatter;
	}
}
