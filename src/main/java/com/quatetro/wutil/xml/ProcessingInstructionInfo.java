/*
 * Serializable value that holds a processing instruction's target name and its pseudo-attributes
 * as string pairs in a Properties table. Equality compares the name and the whole attribute table.
 */
package com.quatetro.wutil.xml;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class ProcessingInstructionInfo implements Serializable
{
	public ProcessingInstructionInfo(String _sName)
	{
		m_sName = _sName;
	}
	
	public String getName()
	{
		return m_sName;
	}
	
	public String getAttributeValue(String _sAttrName)
	{
		return m_oAttributes.getProperty(_sAttrName);
	}
	
	/**
	 * Copies the keys into a new array, so the caller may change it freely; the order follows the
	 * table's iteration and is not defined.
	 */
	public String[] getAttributeNames()
	{
		Set<Object> oKeys = m_oAttributes.keySet();
		String[] aKeys = new String[oKeys.size()];
		
		int nIdx=0;
		for (Iterator<Object> oIter = oKeys.iterator(); oIter.hasNext();)
		{
			String sKey = (String)oIter.next();
			aKeys[nIdx++] = sKey;
		}
		
		return aKeys;
	}
	
	public void setAttribute(String _sAttrName, String _sAttrValue)
	{
		m_oAttributes.setProperty(_sAttrName, _sAttrValue);
	}
	
	public boolean equals(Object _oRHS)
	{
		if (this == _oRHS)
			return true;
		
		ProcessingInstructionInfo oRHS = (ProcessingInstructionInfo)_oRHS;
		
		if (!m_sName.equals(oRHS.m_sName))
			return false;
		
		if (!m_oAttributes.equals(oRHS.m_oAttributes))
			return false;
		
		return true;
	}
	
	private static final long serialVersionUID = -3543942252888592210L;
	
	private String m_sName;
	private Properties m_oAttributes = new Properties();
}
