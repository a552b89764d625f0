package com.quatetro.wutil.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** DOM loading, saving and TMX localization helpers. */
public class WXMLTools
{
	/** Namespace of the tuid attribute that marks a localization point. */
	public static final String TMX_NAMESPACE = "http://www.lisa.org/tmx14";

	private static final String TMX_TUID = "tuid";

	public static Document loadXMLDocument(InputStream inputStream)
	throws IOException, SAXException, ParserConfigurationException
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
	}

	public static Document loadXMLDocumentNS(File file)
	throws IOException, SAXException, ParserConfigurationException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(file);
	}

	public static void saveXMLDocument(Document document, File file)
	throws IOException, TransformerException
	{
		FileOutputStream outputStream = new FileOutputStream(file);
		try
		{
			newTransformerIdentity().transform(new DOMSource(document), new StreamResult(outputStream));
		}
		finally
		{
			outputStream.close();
		}
	}

	public static Transformer newTransformerIdentity()
	throws TransformerConfigurationException
	{
		return TransformerFactory.newInstance().newTransformer();
	}

	/** Returns the first direct child element with the tag name, or null. */
	public static Element getUniqueChildElement(Element parent, String tagName)
	{
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element && ((Element) node).getTagName().equals(tagName))
				return (Element) node;
		}
		return null;
	}

	/**
	 * Each localization point takes the text of the first seg of the tu with the same tuid; a
	 * point without such a tu keeps its text. The markers are removed.
	 */
	public static void localizeDocumentTMX(Document document, Document tmx)
	{
		NodeList tus = tmx.getElementsByTagName("tu");
		for (Element point : getLocalizationPoints(document))
		{
			String tuid = point.getAttributeNS(TMX_NAMESPACE, TMX_TUID);
			point.removeAttributeNS(TMX_NAMESPACE, TMX_TUID);
			for (int i = 0; i < tus.getLength(); i++)
			{
				Element tu = (Element) tus.item(i);
				if (tuid.equals(tu.getAttribute(TMX_TUID)))
				{
					NodeList segs = tu.getElementsByTagName("seg");
					if (segs.getLength() > 0)
						point.setTextContent(segs.item(0).getTextContent());
					break;
				}
			}
		}
	}

	/** Removes the markers of the localization points and keeps their text. */
	public static void cleanDocumentTMX(Document document)
	{
		for (Element point : getLocalizationPoints(document))
		{
			point.removeAttributeNS(TMX_NAMESPACE, TMX_TUID);
		}
	}

	private static List<Element> getLocalizationPoints(Document document)
	{
		// Copied out of the live list, since localizing a point replaces its children.
		List<Element> points = new ArrayList<Element>();
		NodeList elements = document.getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++)
		{
			Element element = (Element) elements.item(i);
			if (element.hasAttributeNS(TMX_NAMESPACE, TMX_TUID))
				points.add(element);
		}
		return points;
	}
}
