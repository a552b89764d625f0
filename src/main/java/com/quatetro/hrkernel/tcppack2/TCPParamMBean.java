/*
 * Declares an empty class with no fields or methods.
 */
package com.quatetro.hrkernel.tcppack2;

public class TCPParamMBean {
}
