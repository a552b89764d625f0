package com.quatetro.wutil;

/** 
 * Base class used to share a typed int by reference
 * 
 * @see WObjectWrapper
 * 
 */
public class WInteger
{
	protected int		m_iValue		= 0;

	public WInteger(){}
	public WInteger(int value){m_iValue = value;}
	public int  getValue(){return m_iValue;}
	public void setValue(int value){m_iValue = value;}
	
    /**
     * Compares with a plain int; this overload does not override Object.equals.
     */
    public boolean equals(int value)
    {
		return m_iValue == value;
    }
    public void plusplus()
    {
    	m_iValue++;
    }

	@Override
	public String toString() 
	{
		return super.toString() + "[value=" + Integer.toString(m_iValue) + "]";
	}    

}
