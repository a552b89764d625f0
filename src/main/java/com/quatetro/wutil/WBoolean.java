/*
 * A mutable boolean holder, false until set, so a value can be changed through a shared reference.
 */
package com.quatetro.wutil;

public class WBoolean {
	
	
	public WBoolean() {
		
	}
	
	public WBoolean(boolean _bValue) {
		m_bValue = _bValue;
	}
	
	public boolean getValue() {
		return m_bValue;
	}
	
	public void setValue(boolean _bValue) {
		m_bValue = _bValue;
	}
	
	
	protected boolean  m_bValue = false;
	
	

}
