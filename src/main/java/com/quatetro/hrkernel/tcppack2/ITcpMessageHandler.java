/*
 * Callback the connections call to turn a request into reply text.
 */
package com.quatetro.hrkernel.tcppack2;

public interface ITcpMessageHandler {
	public boolean processClientMessage(String sBufIn, StringBuffer sBufOut);
}
