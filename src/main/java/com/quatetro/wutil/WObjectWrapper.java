package com.quatetro.wutil;

/** 
 * Base class used to share a typed object
 * 
 * @see WInteger
 * 
 */
public class WObjectWrapper
{
	// ***** attributs
	protected Object	m_pValue		= null;
	
	// ***** constructors
	public WObjectWrapper(){}
	public WObjectWrapper(Object value){m_pValue = value;}
	
	// ****** public methods
	public Object getValue(){return m_pValue;}
	/**
	 * Replaces the held reference; null is allowed and the object is not copied.
	 */
	public void setValue(Object value){m_pValue = value;}
}
