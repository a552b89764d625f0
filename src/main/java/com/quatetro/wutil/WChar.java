package com.quatetro.wutil;

public class WChar  {
	
	
	public WChar() {
		
	}
	
	public WChar(char c) {
		m_cValue = c;
	}
	
	public char getValue() {
		return m_cValue;
	}
	
	public void setValue(char c) {
		m_cValue = c;
	}
	
	protected char      m_cValue = '\u0000';
}
