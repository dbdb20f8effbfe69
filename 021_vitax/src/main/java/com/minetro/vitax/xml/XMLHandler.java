/*
 * Contract for an element handler that exposes its element name and takes SAX-style start,
 * character and end callbacks.
 */
package com.minetro.vitax.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public interface XMLHandler {

	String getElementName();

	void startElement(final String uri, final String localName, final String elementName, final Attributes attributes) throws SAXException;

	void endElement(final String namespaceURI, final String sName, final String qName) throws SAXException;

	/**
	 * One element's text may arrive over several calls, so implementations should append it.
	 */
	void characters(final char[] buf, final int offset, final int len) throws SAXException;

}
