package com.quatetro.hrkernel.tcppack;

public class TcpSample2 {
}
