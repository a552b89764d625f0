/*
 * A mutable double holder, 0.0 until set, which is read and replaced through its getter and
 * setter.
 */
package com.quatetro.wutil;

public class WDouble {
	
	
	public WDouble() {
		
	}
	
	public WDouble(double _d) {
		m_dValue = _d;
	}
	
	public double getValue() {
		return m_dValue;
	}
	
	public void setValue(double _d) {
		m_dValue = _d;
	}
	
	
	protected double  m_dValue = 0.0d;
	

}
