package com.quatetro.hrkernel.tcppack;

public interface ITcpMessageHandler {
    /**
     * TcpProxy passes the text read from the client and sends back whatever is appended to the
     * buffer; the return value is only logged.
     */
    boolean processClientMessage(String _sBufIn, StringBuffer _sBufOut);
}
