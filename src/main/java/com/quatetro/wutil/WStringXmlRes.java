/*
 * Looks up localized strings from XML resources named after a prefix and a language, and localizes
 * DOM documents from matching TMX resources. getString and getAllStrings go through getResMap,
 * which loads "<prefix>_<language>.xml" once and caches the id-to-text map in a static table
 * shared by every instance. updateDocumentTMX goes through getTMXDocument, which caches parsed
 * documents the same way. The static default language is used by every overload that takes no
 * language and by the TMX update, so changing it affects all instances at once.
 */
package com.quatetro.wutil;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.wutil.xml.WXMLTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WStringXmlRes
{
	public static String getDefaultLanguage()
	{
		return defaultLanguage;
	}
	public static void setDefaultLanguage(String language)
	{
		defaultLanguage = language;
	}
	
	public WStringXmlRes(String filePrefix)
	{
        this(filePrefix, null);
	}
	
    /**
     * A null class loader makes getResMap fall back to the loader of this class; getTMXDocument
     * always uses this class's own loader.
     */
    public WStringXmlRes(String filePrefix, ClassLoader classLoader) {
        this.filePrefix = filePrefix;
        this.classLoader = classLoader;
    }
    
	/**
	 * The key is the prefix, an underscore, then the language lowercased with English rules:
	 * prefix "msg" and language "EN" give key "msg_en" and resource "msg_en.xml". Each element
	 * child of the root adds its Id attribute as key and its first child node's value as text, or
	 * null for an empty element; a later duplicate Id overwrites an earlier one. Only a completed
	 * load is cached, so a missing resource returns null and is looked up again on the next call.
	 */
	protected Map<String, String> getResMap(String language)
	{
        String sKey = filePrefix + "_" + language.toLowerCase(Locale.ENGLISH);
        Map<String, String> map = bundles.get(sKey);
        
        if (map == null) {
            try
            {
                ClassLoader loader = (classLoader != null) ? classLoader : this.getClass().getClassLoader();
                InputStream inputStream = loader.getResourceAsStream(sKey + ".xml");
                if (inputStream != null)
                {
                    Document document = WXMLTools.loadXMLDocument(inputStream);
                    map = new HashMap<String, String>();
                    Element root = document.getDocumentElement();
                    NodeList lst = root.getChildNodes();
                    for (int i = 0; i < lst.getLength(); i++) {
                        if (lst.item(i) instanceof Element) {
                            Element entry = (Element) lst.item(i);
                            String id = entry.getAttribute("Id");
                            Node firstChild = entry.getFirstChild();
                            String value = (firstChild == null) ? null : firstChild.getNodeValue();
                            map.put(id, value);
                        }
                    }
                    bundles.put(sKey, map);
                }
            }
            catch (Exception e)
            {
                KERNLLogger.main.error("9999", e);
            }
        }
        
        return map;
	}
    /**
     * Works like getResMap with "tmx" inserted into the key, so prefix "msg" and language "en"
     * give "msg_tmx_en.xml". A missing resource logs a warning and returns null without caching.
     */
    protected Document getTMXDocument(String language) {
        String sKey = filePrefix + "_" + "tmx" + "_" + language.toLowerCase(Locale.ENGLISH);
        Document document = tmxDocuments.get(sKey);
        if (document == null) {
            try {
                InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(sKey + ".xml");
                if (inputStream != null) {
                    document = WXMLTools.loadXMLDocument(inputStream);
                    tmxDocuments.put(sKey, document);
                } else {
                    KERNLLogger.main.warn("2003", sKey + ".xml");
                }
            } catch (Exception e) {
                KERNLLogger.main.error("9999", e);
            }
        }
        return document;
    }
    
	/**
	 * A null language or default becomes "", so the result is never null. The default is returned
	 * when no resource exists for the language, when the resource has no entry for id, or when
	 * that entry has no text.
	 */
	public final String getString(String language,
								  String defaultMessage,
								  String id)
	{
		if (language == null)
		{
			language = "";
		}
		if (defaultMessage == null)
		{
			defaultMessage = "";
		}
		
		Map<String, String> messages = getResMap(language);
		if (messages == null)
		{
			return defaultMessage;
		}
		
		String value = messages.get(id);
		return (value == null) ? defaultMessage : value;
	}
	
	public final String getString(String language,
								  String defaultMessage,
								  String id,
								  String[] arguments)
	{
		String string = getString(language, defaultMessage, id);
		if (arguments == null)
			return string;
		return replaceParams(string, arguments);
	}
	/**
	 * Replaces $1, $2, … with arguments[0], arguments[1], … in turn; "$1" followed by a digit is
	 * the start of "$10" and up, and is left to that argument. A null argument is written as the
	 * text "null".
	 */
	protected final String replaceParams(String string, String[] arguments)
	{	
		for(int i=0;i<arguments.length;i++)
		{
			String arg = arguments[i];
			if (arg == null)
			{
				arg = "null";
			}
			// Starting at minus the argument length makes the first search begin at index 0. After
			// each replacement the search resumes just past the inserted text, so an argument that
			// itself contains "$1" is not replaced again.
			int iDol = -arg.length();
			String sDol = "$" + Integer.toString(i+1);
			while((iDol=string.indexOf(sDol, iDol + arg.length()))>=0)
			{
				int iEnd = iDol + sDol.length();
				// For "Hi $1 and $10" with arguments {"A"}, the "$1" at 3 is followed by a space
				// and becomes "A". In the updated string the "$1" at 9 is followed by "0", so the
				// search moves past it and "$10" stays.
				if (iEnd < string.length() && Character.isDigit(string.charAt(iEnd)))
				{
					iDol = iEnd - arg.length();
					continue;
				}
		      	StringBuffer buf = new StringBuffer(string);
		      	buf.replace(iDol, iDol + sDol.length(), arg);
		      	string = buf.toString();
			}
	    }
	    return string;
	}
	
	public final String getString(String defaultMessage,
								  String id)
	{
		return getString(defaultLanguage, defaultMessage, id);
	}
	
	public final String getString(String defaultMessage,
								  String id,
								  String[] arguments)
	{
		return getString(defaultLanguage, defaultMessage, id, arguments);
	}
	
	public final String getString(char language,
								  String defaultMessage,
								  String id)
	{
		return getString(String.valueOf(language), defaultMessage, id);
	}
	
	public final String getString(char language,
								  String defaultMessage,
								  String id,
								  String[] arguments)
	{
		return getString(String.valueOf(language), defaultMessage, id, arguments);
	}
	
	/**
	 * Returns a read-only view of the cached map, which is the same map every instance sees, or
	 * null when no resource exists for the language.
	 */
	public final Map<String, String> getAllStrings(String language)
	{
		Map<String, String> messages = getResMap(language);
		if (messages == null)
		{
			return null;
		}
		
		return Collections.unmodifiableMap(messages);
	}
	
	public final Map<String, String> getAllStrings(char language)
	{
		return getAllStrings(String.valueOf(language));
	}
    
    /**
     * Localizes document in place from the TMX resource for the default language; when there is
     * none, the document is passed to cleanDocumentTMX instead.
     */
    public final void updateDocumentTMX(Document document) throws TransformerException {
        Document tmxDocument = this.getTMXDocument(defaultLanguage);
        if (null != tmxDocument) {
            WXMLTools.localizeDocumentTMX(document, tmxDocument);
        } else {
            WXMLTools.cleanDocumentTMX(document);
        }
    }
    
    /**
     * Parses the file, updates the tree, then writes it back over the same file, so an exception
     * from parsing or updating leaves the file as it was.
     */
    public final void updateDocumentTMX(File file) throws IOException, SAXException, ParserConfigurationException, TransformerException {
        Document doc = WXMLTools.loadXMLDocumentNS(file);
        updateDocumentTMX(doc);
        WXMLTools.saveXMLDocument(doc, file);
    }
    
    private String filePrefix;
    /**
     * Keyed only by prefix and language, so instances with the same prefix but different class
     * loaders share whichever map loaded first.
     */
    private static Hashtable<String, Map<String, String>> bundles =
        new Hashtable<String, Map<String, String>>();
    private static Hashtable<String, Document> tmxDocuments =
        new Hashtable<String, Document>();
    
    private ClassLoader classLoader;
    
    private static String defaultLanguage = "u";
}
