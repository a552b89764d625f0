package com.quatetro.wutil;

/**
 * Holds separators and date and time formats as single chars; a clone is fully independent because
 * every field is a primitive.
 */
public class WIntlBase implements Cloneable 
{
	//*******************************************************************/
	// CONSTANTS
	//*******************************************************************/
	 public static final char IL_MMJJAAAA = 0x30;
	 public static final char IL_JJMMAAAA = 0x31;
	 public static final char IL_AAAAMMJJ = 0x32;

	 /**
	  * Time format codes reuse the same values as the date format codes, so a char only means
	  * something next to the property it came from.
	  */
	 public static final char IL_12HOURS	= 0x30;
	 public static final char IL_24HOURS	= 0x31;
	
	//*******************************************************************/
	// ATTRIBUTS
	//*******************************************************************/
	protected char m_cThousandSeparator    = 0x20;
	protected char m_cDecimalSeparator     = 0x2E;
	protected char m_cDateSeparator        = 0x2D;
	/**
	 * The default time separator has the same value as the default decimal separator.
	 */
	protected char m_cTimeSeparator        = 0x2E;
	protected char m_cDateFormat           = IL_AAAAMMJJ;
	protected char m_cTimeFormat           = IL_24HOURS;


	//*******************************************************************/
	// PUBLIC OPERATIONS
	//*******************************************************************/
	public Object clone()
	{
		try
		{
			// super.clone already copies every field; the assignments below change nothing and
			// only list the fields.
			WIntlBase other = (WIntlBase)super.clone();
			other.m_cThousandSeparator = m_cThousandSeparator;
			other.m_cDecimalSeparator = m_cDecimalSeparator;
			other.m_cDateSeparator = m_cDateSeparator;
			other.m_cTimeSeparator = m_cTimeSeparator;
			other.m_cDateFormat = m_cDateFormat;
			other.m_cTimeFormat = m_cTimeFormat;
			return other;
		}
		catch (CloneNotSupportedException e)
		{
			// this shouldn't happen, since we are Cloneable
			throw new InternalError();
		}
	}

	/**
	 * Getter of the property <tt>dateFormat</tt>
	 * @return  Returns the dateFormat.
	 * @uml.property  name="m_cDateFormat"
	 */
	public char dateFormat()
	{
		return m_cDateFormat;
	}

	/**
	 * Setter of the property <tt>dateFormat</tt>
	 * @param value  The dateFormat to set.
	 * @uml.property  name="m_cDateFormat"
	 */
	public void dateFormat(char value)
	{
		// Any char is accepted; nothing checks it against the IL_ date constants.
		m_cDateFormat = value;
	}

	/**
	 * Getter of the property <tt>dateSeparator</tt>
	 * @return  Returns the dateSeparator.
	 * @uml.property  name="m_cDateSeparator"
	*/
	public char dateSeparator()
	{
		return m_cDateSeparator;
	}

	/**
	 * Setter of the property <tt>dateSeparator</tt>
	 * @param value  The dateSeparator to set.
	 * @uml.property  name="m_cDateSeparator"
	 */
	public void dateSeparator(char value)
	{
		m_cDateSeparator = value;
	}

	/**
	 * Getter of the property <tt>decimalSeparator</tt>
	 * @return  Returns the decimalSeparator.
	 * @uml.property  name="m_cDecimalSeparator"
	 */
	public char decimalSeparator()
	{
		return m_cDecimalSeparator;
	}

	/**
	 * Setter of the property <tt>decimalSeparator</tt>
	 * @param value  The decimalSeparator to set.
	 * @uml.property  name="m_cDecimalSeparator"
	 */
	public void decimalSeparator(char value)
	{
		m_cDecimalSeparator = value;
	}

	/**
	 * Getter of the property <tt>thousandSeparator</tt>
	 * @return  Returns the thousandSeparator.
	 * @uml.property  name="m_cThousandSeparator"
	 */
	public char thousandSeparator()
	{
		return m_cThousandSeparator;
	}

	/**
	 * Setter of the property <tt>thousandSeparator</tt>
	 * @param value  The thousandSeparator to set.
	 * @uml.property  name="m_cThousandSeparator"
	 */
	public void thousandSeparator(char value)
	{
		m_cThousandSeparator = value;
	}

	/**
	 * Getter of the property <tt>timeFormat</tt>
	 * @return  Returns the timeFormat.
	 * @uml.property  name="m_cTimeFormat"
	 */
	public char timeFormat()
	{
		return m_cTimeFormat;
	}

	/**
	 * Setter of the property <tt>timeFormat</tt>
	 * @param value  The timeFormat to set.
	 * @uml.property  name="m_cTimeFormat"
	 */
	public void timeFormat(char value)
	{
		// Any char is accepted; nothing checks it against the IL_ hour constants.
		m_cTimeFormat = value;
	}

	/**
	 * Getter of the property <tt>timeSeparator</tt>
	 * @return  Returns the timeSeparator.
	 * @uml.property  name="m_cTimeSeparator"
	 */
	public char timeSeparator()
	{
		return m_cTimeSeparator;
	}

	/**
	 * Setter of the property <tt>timeSeparator</tt>
	 * @param value  The timeSeparator to set.
	 * @uml.property  name="m_cTimeSeparator"
	 */
	public void timeSeparator(char value)
	{
		m_cTimeSeparator = value;
	}

}
