/*
 * Parses an XML deployment descriptor from the classpath once, in the constructor, and keeps the
 * DOM for the object's lifetime. Each query builds an XPath expression from an EntityType's
 * two-letter code and reads one attribute of the matching deployed-entity element. The version
 * attribute is parsed to an int, and the designCenter attribute is returned as text. Parse
 * failures surface as RuntimeException from the constructor, so any instance that exists holds a
 * parsed document.
 */
package com.quatetro.kernel.entity;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.Validate;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class EntityVersionManager {
    private final Document document;
    private final XPathFactory xpathFactory;

    public EntityVersionManager() {
        final InputStream inputStream = getClass()
                .getClassLoader()
                .getResourceAsStream(
                        "com/quatetro/kernel/resources/shared/GDeployVersions.xml");
        try {
            document = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder()
                    .parse(inputStream);
        } catch (final SAXException e) {
            throw new RuntimeException("SAX error when parsing entity versions",
                    e);
        } catch (final IOException e) {
            throw new RuntimeException("I/O error when parsing entity versions",
                    e);
        } catch (final ParserConfigurationException e) {
            throw new RuntimeException("Error when parsing entity versions", e);
        } finally {
            // The stream is closed whether or not parsing succeeded, and an error while closing is
            // ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException e) {
                }
            }
        }
        // Kept as a field and asked for a fresh XPath object on every query.
        xpathFactory = XPathFactory.newInstance();
    }

    private String getEntityVersionAsString(final EntityType entityType) {
        Validate.isTrue(entityType != null, "The given entity type is null");
        try {
            // For SERVICE the expression is
            // /deployed-entities/deployed-entity[@type='AT']/@version; evaluating it to a string
            // yields the first match in document order.
            return xpathFactory
                    .newXPath()
                    .evaluate(
                            "/deployed-entities/deployed-entity[@type='"
                                    + entityType.getId() + "']/@version",
                            document.getDocumentElement());
        } catch (final XPathExpressionException e) {
            throw new RuntimeException("Unable to find version for entity type <"
                    + entityType + ">");
        }
    }

    public int getEntityVersion(final EntityType entityType) {
        // An absent or non-numeric version attribute makes parseInt throw NumberFormatException.
        return Integer.parseInt(getEntityVersionAsString(entityType));
    }

    public String getDeploymentVersion(final EntityType entityType) {
        Validate.isTrue(entityType != null, "The given entity type is null");
        try {
            // Same lookup as the version query, but it reads the designCenter attribute and
            // returns it unparsed.
            return xpathFactory
                    .newXPath()
                    .evaluate(
                            "/deployed-entities/deployed-entity[@type='"
                                    + entityType.getId() + "']/@designCenter",
                            document.getDocumentElement());
        } catch (final XPathExpressionException e) {
            throw new RuntimeException("Unable to find version for entity type <"
                    + entityType + ">");
        }
    }
}
