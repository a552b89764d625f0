package com.quatetro.hrkernel.tcppack;

public class TcpSample2 {
    public static void main(String[] args) {
        TcpServer server = new TcpServer();
        server.setListenerPort(args.length > 0 ? Integer.parseInt(args[0]) : TcpServer.DEFAULT_PORT);
        server.setMessageHandler(new ITcpMessageHandler() {
            public boolean processClientMessage(String _sBufIn, StringBuffer _sBufOut) {
                _sBufOut.append(_sBufIn);
                return true;
            }
        });
        server.start();
    }
}
