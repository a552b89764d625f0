/*
 * Turns an XML document into a map from language code to DisplayPatterns. getDisplayPatterns
 * checks the HRCHARTER root and its HRFORMATOPTIONS child, then runs one number pass and two date
 * passes over that element. All passes share one map: a language gets a default DisplayPatterns
 * when first seen, and later passes overwrite its fields, so user date patterns, applied last, win
 * over standard ones with the same name.
 */
package com.quatetro.text;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.logging.Log;
import com.quatetro.wutil.xml.WXMLTools;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DisplayPatternsBuilder {
	
	private final static Log logger = KERNLLogger.main;
	
	/**
	 * Parse the <CODE>Document</CODE> and build corresponding <CODE>DisplayPatterns</CODE>.
	 * 
	 * @param document
	 *            The xml <CODE>Document</CODE> to parse
	 * @return the internationalized patterns in a Map, using language as key
	 * @throws DisplayPatternsBuildException
	 */
	public Map<String, DisplayPatterns> getDisplayPatterns(Document document) {
		// A null document fails here with IllegalArgumentException, not
		// DisplayPatternsBuildException.
		Validate.isTrue(document != null, "The document is null");

		if (logger.isDebugEnabled()) {
			logger.debug("Building display patterns ...");
		}
		
		Map<String, DisplayPatterns> result = new HashMap<String, DisplayPatterns>();
		Element rootElement = document.getDocumentElement();
		// Check root element tag name
		if (!"HRCHARTER".equals(rootElement.getTagName())) {
			throw new DisplayPatternsBuildException("The root element should be <HRCHARTER> instead of <"+ rootElement.getTagName() + ">");
		}

		// If the lookup yields null the whole build aborts, so no partial map is returned.
		Element formatOptionsElement = WXMLTools.getUniqueChildElement(rootElement, "HRFORMATOPTIONS");
		if (formatOptionsElement == null) {
			throw new DisplayPatternsBuildException("Unable to find <HRFORMATOPTIONS> element");
		}
		processNumberPatterns(result, formatOptionsElement);
		
		// getElementsByTagName matches descendants at any depth, in document order; the same list
		// is scanned once per type value, standard before user.
		NodeList dateNodeList = formatOptionsElement.getElementsByTagName("HRDATEPATTERN");
		processDatePatterns(result, dateNodeList, "standard");
		processDatePatterns(result, dateNodeList, "user");

		if (logger.isDebugEnabled()) {
			// Copying the keys into a TreeSet sorts the logged language list.
			logger.debug( "Built " + Integer.toString(result.size()) + " display pattern(s) for following language(s): " + new TreeSet(result.keySet()));
		}
		return result;
	}

	private void processNumberPatterns(Map<String, DisplayPatterns> currLangKeyPatternsMap, Element formatOptionsElement) {
		NodeList numberNodeList = formatOptionsElement.getElementsByTagName("HRNUMBERFORMATOPTIONDEF");
		for (int i=0; i<numberNodeList.getLength(); i++ ) {
			Element curElement = (Element) numberNodeList.item(i);
			String language = curElement.getAttribute("language");
			String decimalSeparator = curElement.getAttribute("decimalSeparator");
			String groupingSeparator = curElement.getAttribute("groupSeparator");
			
			// Creating the entry on first use keeps one entry per language across all passes; a
			// new entry starts with the DisplayPatterns defaults.
			DisplayPatterns displayPatterns = currLangKeyPatternsMap.get(language);
			if (displayPatterns == null) {
				displayPatterns = new DisplayPatterns();
				currLangKeyPatternsMap.put(language, displayPatterns);
			}
			// Only the first character is used; a blank or whitespace-only value keeps the current
			// separator.
			if (!StringUtils.isBlank(decimalSeparator)) {
				displayPatterns.setDecimalSeparator(decimalSeparator.charAt(0));
			}
			// This uses isEmpty rather than isBlank, so a single space is accepted as a grouping
			// separator, while a space given as decimal separator is ignored.
			if (!StringUtils.isEmpty(groupingSeparator)) {
				displayPatterns.setGroupingSeparator(groupingSeparator.charAt(0));
			}
		}
	}

	/**
	 * Handles only HRDATEPATTERN elements whose type attribute equals the given type exactly; each
	 * HRDATEPATTERNDEF inside gives one language's pattern for that element's name.
	 */
	private void processDatePatterns(Map<String, DisplayPatterns> langKeyPatternsMap, NodeList dateNodeList, String type) {
		for (int i=0; i<dateNodeList.getLength(); i++ ) {
			Element curDateElement = ((Element) dateNodeList.item(i));
			if (type.equals(curDateElement.getAttribute("type"))) {
				String datepatternName = curDateElement.getAttribute("name");
				NodeList datePatternNodeList = curDateElement.getElementsByTagName("HRDATEPATTERNDEF");
				for (int j=0;j < datePatternNodeList.getLength(); j++) {
					Element curDatePattern = (Element)datePatternNodeList.item(j);
					if (curDatePattern != null) {
						String language = curDatePattern.getAttribute("language");
						String pattern = curDatePattern.getAttribute("pattern");
						
						// The entry is created before the blank check, so a language with only
						// blank patterns still appears in the result with default values.
						DisplayPatterns displayPatterns = langKeyPatternsMap.get(language);
						if (displayPatterns == null) {
							displayPatterns = new DisplayPatterns();
							langKeyPatternsMap.put(language, displayPatterns);
						}
						if (!StringUtils.isBlank(pattern)) {
							// The four UI_ names set fixed fields; any other name is stored
							// through putUserPattern, replacing an earlier value under that name.
							if("UI_YEAR".equals(datepatternName)) {
								displayPatterns.setYearPattern(pattern);
							} else if("UI_MONTH".equals(datepatternName)) {
								displayPatterns.setMonthPattern(pattern);
							} else if("UI_DATE".equals(datepatternName)) {
								displayPatterns.setDatePattern(pattern);
							} else if("UI_TIMESTAMP".equals(datepatternName)) {
								displayPatterns.setTimestampPattern(pattern);
							} else {
								displayPatterns.putUserPattern(datepatternName, pattern);
							}
						}
					}
				}
			}
		}		
	}

}
