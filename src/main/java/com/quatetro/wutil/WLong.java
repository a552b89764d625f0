package com.quatetro.wutil;

/** 
 * Base class used to share a typed long by reference
 * 
 * @see WObjectWrapper
 * 
 */
public class WLong
{
	/**
	 * Mutable holder; callers share one instance to pass a long by reference.
	 */
	protected long		m_lValue		= 0;

	public WLong(){}
	public WLong(long value){m_lValue = value;}
	public long getValue(){return m_lValue;}
	public void setValue(long value){m_lValue = value;}
}
