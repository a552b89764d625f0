/*
 * SAX content and lexical handler that writes the events it receives back out as markup text to a
 * Writer. setEscape must be called before startDocument, which otherwise throws
 * IllegalStateException, and it decides how text and attribute values are escaped. Subclasses can
 * take over chosen elements: when handleElement returns a handle other than -1, start and end
 * events go to onHandleStartElement and onHandleEndElement instead of being written. Character
 * data always passes through onHandleCharacters. Namespace declarations are written only when
 * prefix mapping is not ignored, and by default it is ignored.
 */
package com.quatetro.wutil.xml;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.util.TString;
import com.quatetro.wutil.WStringEscapeUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

public class SAXWriter extends DefaultHandler implements LexicalHandler
{	
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Modes for setEscape; with escaping on, any value other than ESCAPE_XML or ESCAPE_HTML writes
     * text unchanged, just as ESCAPE_NONE does.
     */
    public static final int ESCAPE_NONE = 0;
    public static final int ESCAPE_XML  = 1;
    public static final int ESCAPE_HTML = 2;
    
    public SAXWriter(Writer _oWriter)
    {
		m_oWriter = _oWriter;
    }
    
    public void setWriter(Writer _oWriter) {
        m_oWriter = _oWriter;
    }
    
    public Writer getWriter() {
        return m_oWriter;
    }	
    
    public void characters(char[] ch, int start, int length) throws SAXException
	{
		onHandleCharacters(ch, start, length);
	}
    
    /**
     * Ends the output with a line separator and flushes it, so all buffered text reaches the
     * underlying writer.
     */
    public void endDocument() throws SAXException
	{
		newLine();
		flush();
	}
    
    /**
     * Method setIgnoredPrefixMapping
     *      如果为true，那么确保标签中没有添加namespace相关的信息，注意这样会有bug，例如：
     *      <root xmlns="..."
     *            xmlns:ns1="...">
     *          <ns1:dtype name="test">
     *          </ns1:dtype>
     *      </root>
     *      在输出
     *      <ns1:dtype name="test">
     *      时会丢失前缀ns1，应为SAXWriter没有缓存住namespace，在输出
     *      <root xmlns="...">
     *      时，前缀被覆盖
     * @param _b
     */
    public void setIgnoredPrefixMapping ( boolean _b ) {
    	m_bIgnoredPrefixMapping = _b;
    }
    
    public boolean isIgnoredPrefixMapping () {
    	return m_bIgnoredPrefixMapping;
    }
    
	public void endElement(String namespaceURI,
			String localName,
			String qName)
	throws SAXException
	{        
		String eName = getElementName(localName, qName);

		int nHandle = -1;
		if ((nHandle = handleElement(eName)) != -1)
		{
			onHandleEndElement(nHandle);
		}
		else
		{
			// Each closing tag is flushed at once, so output reaches the writer element by
			// element.
			writeRaw("</" + eName + ">");
			flush();
		}	
	}
	
    public void startPrefixMapping(String prefix, String uri) throws SAXException
    {
    	// Declarations wait in m_oNewPrefixMapping until the next element start writes them as
    	// xmlns attributes.
    	if (false == m_bIgnoredPrefixMapping) {
    		m_oNewPrefixMapping.put(prefix, uri);
		    m_oPrefixMapping.put(prefix, uri);
    	}
    }
    
    public void endPrefixMapping(String prefix) throws SAXException 
    {
     	if (false == m_bIgnoredPrefixMapping) {
     		m_oPrefixMapping.remove(prefix);
     	}
    }
    
    /**
     * Ignorable whitespace is dropped, so whitespace the parser reports this way is not
     * reproduced.
     */
    public void ignorableWhitespace(char[] ch, int start, int length)
    throws SAXException
    {}
    
	/**
	 * Written only after setProcessProcessingInstruction(true); by default they are skipped. The
	 * target and data are written unescaped and followed by a line separator.
	 */
	public void processingInstruction(String target, String data) throws SAXException
	{
		if (m_bProcessProcessingInstruction) {
			writeRaw("<?");
			writeRaw(target);
			writeRaw(" ");
			writeRaw(data);
			writeRaw("?>");
			newLine();
		}
	}
	
	public void setDocumentLocator(Locator _oLocator)
	{
		m_oLocator = _oLocator;
	}
    
    public void skippedEntity(String name)
    throws SAXException
    {}
    
	/**
	 * For an OutputStreamWriter, its Java encoding name is upper-cased and mapped through
	 * EncodingMap to the IANA name placed in the declaration. Any other writer type is declared
	 * with "UTF8" mapped the same way.
	 */
	public void startDocument() throws SAXException
	{
        if (!m_bInitialized) {
            throw new IllegalStateException ("The SAXWriter's escape mode has not been initialized. Please set it before using the SAXWriter.");
        }    
                
        if (m_bInsertDocumentDeclaration) {
			String sJavaEnc = m_oWriter instanceof OutputStreamWriter ? ((OutputStreamWriter)m_oWriter).getEncoding() : "UTF8";
			String sIANAEncoding = EncodingMap.getJava2IANAMapping(sJavaEnc.toUpperCase());
			String s = TString.format("<?xml version='1.0' encoding='%1'?>", sIANAEncoding);
			writeRaw(s);
			newLine();		
		}
	}
    
    /**
     * Attributes are written in double quotes, and their values pass through writeCharacters, so
     * they are escaped under the same mode as text. Queued namespace declarations follow the
     * attributes, and the queue is then cleared so each appears only on the first element after
     * its mapping started.
     */
    public void startElement(String namespaceURI,
			String localName,
			String qName,
			Attributes attrs)
	throws SAXException
	{
		String eName = getElementName(localName, qName);		

		int nHandleElementName = -1;
		if ((nHandleElementName = handleElement(eName)) != -1)
		{
			onHandleStartElement(nHandleElementName, attrs);
		}
		else
		{
			writeRaw("<" + eName);
			
			if (attrs != null)
			{
				for (int i = 0; i < attrs.getLength(); ++i)
				{					
					String aName = getAttributeName(attrs,	i);
					writeRaw(" ");
					writeRaw(aName + "=\"");
					writeCharacters(attrs.getValue(i));
					writeRaw("\"");
				}
			}
			if (false == m_bIgnoredPrefixMapping) {
				for(Iterator<String> oIter = m_oNewPrefixMapping.keySet().iterator(); oIter.hasNext(); )
				{	    
					String sPrefix = oIter.next();
					String sNamespaceURI = m_oNewPrefixMapping.get(sPrefix);
					writeRaw(" ");	    
					// A null or empty prefix is the default namespace and is written as a plain
					// xmlns attribute.
					if (null != sPrefix && !"".equals(sPrefix)) 
					{
					    writeRaw ("xmlns:"+sPrefix+"="+"\""+sNamespaceURI+"\"");
					}
					else
					{
					    writeRaw("xmlns="+"\""+sNamespaceURI+"\"");
					}
				}
				m_oNewPrefixMapping.clear();
			}
			writeRaw(">");
		}
	}
	
	/**
	 * Comment text is written as is, without escaping, and followed by a line separator.
	 */
	public void comment(char[] ch, int start, int length)
		throws SAXException
	{
		String s = new String(ch, start, length);
		writeRaw("<!--");
		writeRaw(s);
		writeRaw("-->");
		newLine();
	}	

	/**
	 * CDATA boundaries and DTD and entity events are ignored; CDATA content still arrives through
	 * characters and is escaped like other text.
	 */
	public void endCDATA() throws SAXException
	{
	}
	
	public void endDTD() throws SAXException
	{
	}

	public void endEntity(String name) throws SAXException
	{
	}
	
	public void startCDATA() throws SAXException
	{
	}

	public void startDTD(String name, String publicId, String systemId)
			throws SAXException
	{
	}

	public void startEntity(String name) throws SAXException
	{
	}
	
	protected final void newLine() throws SAXException
	{
		writeRaw(LINE_SEPARATOR);
	}
	
	/**
	 * Serializes a DOM subtree straight to the writer with an identity transformer and no XML
	 * declaration, so the escape settings do not apply. A transform failure is logged and rethrown
	 * as SAXException.
	 */
	protected final void writeDOMNode(Node node)
	throws SAXException 
	{
		try
		{
    		Source oSource = new DOMSource(node);
    		Transformer oId = WXMLTools.newTransformerIdentity();
    		oId.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    		oId.transform(oSource, new StreamResult (m_oWriter));
    	}
		catch(TransformerException e)
		{
            KERNLLogger.main.error("9999", e);
            throw new SAXException(e);
		}		
    }

	/**
	 * Writes the value as is, without applying the escape mode.
	 */
	protected final void writeAttrValue(String attrValue) throws SAXException
	{
			writeRaw(attrValue);
	}
	
	/**
	 * Escaping happens only when setEscape turned it on with the XML or HTML mode; in those modes
	 * the char range is first copied into a String.
	 */
	protected final void writeCharacters(char[] ch, int start, int length)
	throws SAXException
	{
		if (!m_bEscape)
			writeRaw(ch, start, length);
		else if (m_nEscapeMode == ESCAPE_XML)
			writeRaw(WStringEscapeUtils.escapeXml(new String(ch, start, length)));
		else if (m_nEscapeMode == ESCAPE_HTML)
			writeRaw(WStringEscapeUtils.escapeHtml(new String(ch, start, length)));
		else
			writeRaw(ch, start, length);
    }
	protected final void writeCharacters(String s)
	throws SAXException
	{
		if (!m_bEscape)
			writeRaw(s);
		else if (m_nEscapeMode == ESCAPE_XML)
			writeRaw(WStringEscapeUtils.escapeXml(s));
		else if (m_nEscapeMode == ESCAPE_HTML)
			writeRaw(WStringEscapeUtils.escapeHtml(s));
		else
			writeRaw(s);
    }
	
	/**
	 * Each I/O error is wrapped in a SAXException so that it can pass through the SAX callbacks.
	 */
	private final void writeRaw(String _s) throws SAXException
	{
		try
		{
			m_oWriter.write(_s);
		}
		catch(IOException e)
		{
			throw new SAXException(e);
		}
	}

	private final void writeRaw(char[] _aBuffer, int _nStart, int _nLength)
			throws SAXException
	{
		try
		{
			m_oWriter.write(_aBuffer, _nStart, _nLength);
		}
		catch(IOException e)
		{
			throw new SAXException(e);
		}
	}
	
	protected final void flush() throws SAXException
	{
		try
		{
			m_oWriter.flush();
		}
		catch(IOException e)
		{
			throw new SAXException(e);
		}
	}
    
	/**
	 * The default returns -1 for every element, so every element is written as markup unless a
	 * subclass overrides this.
	 */
	protected int handleElement (String _sElementName) throws SAXException
	{
		return -1;
	}
	protected void onHandleStartElement (int _nHandleElementName, Attributes attrs) throws SAXException
	{
	}
	protected void onHandleEndElement (int _nHandleElementName) throws SAXException
	{
	}
	protected void onHandleCharacters (char[] ch, int start, int length) throws SAXException
	{
		writeCharacters(ch, start, length);
	}
	
	/**
	 * Always returns the qualified name; localName is not consulted.
	 */
	protected final String getElementName(String localName, String qName)
	{		
		return qName;
	}
	
	protected final String getAttributeName(String localName, String qName)
	{
		String aName = qName;	
		// The qualified name, as for elements, so prefixes on attribute names are kept; falls back
		// to the local name when the parser supplies no qualified name.
		if ("".equals(aName))
		{		
			aName = localName;				
		}
		
		return aName;
	}
	
	protected final String getAttributeName(Attributes attrs, int attrIndex)
	{
		return getAttributeName(attrs.getLocalName(attrIndex), attrs.getQName(attrIndex));
	}    
	
    /**
     * Sets both the switch and the mode and marks the writer as ready; startDocument refuses to
     * run until this has been called at least once.
     */
    public void setEscape(boolean _bEscape, int mode) {
        m_bEscape = _bEscape;
        m_nEscapeMode = mode;
        m_bInitialized = true;
    }
    
    public boolean getEscape() {
        return m_bEscape;
    }
    
    private boolean m_bInitialized = false;
    
    private Writer m_oWriter;
	private Locator m_oLocator;
    private boolean m_bEscape = false;  //是否启动character转换
    private boolean m_bInsertDocumentDeclaration = true; //是否插入document定义
    private boolean m_bProcessProcessingInstruction = false; //是否加工Processing Instruction
    private int m_nEscapeMode = ESCAPE_NONE;    //转换模式, escapte, html escape
    private boolean m_bIgnoredPrefixMapping = true;    //是否忽略prefixMapping
	/**
	 * Declarations seen since the last element start; startElement writes them and clears this
	 * table.
	 */
	private Hashtable<String, String> m_oNewPrefixMapping = new Hashtable<String, String>(); //新加入的
	private Hashtable<String, String> m_oPrefixMapping = new Hashtable<String, String>(); //映射
	
	public boolean isInsertDocumentDeclaration() {
		return m_bInsertDocumentDeclaration;
	}

	public void setInsertDocumentDeclaration(boolean b) {
		m_bInsertDocumentDeclaration = b;
	}

	public boolean isProcessProcessingInstruction() {
		return m_bProcessProcessingInstruction;
	}

	public void setProcessProcessingInstruction(boolean b) {
		m_bProcessProcessingInstruction = b;
	}

	
}
