package com.minetro.vitax.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Base handler for an XML element; collects the character content of the element.
 */
public class AbstractHandler implements XMLHandler {

	private final String name;

	private StringBuilder value;

	/**
	 * Constructor without an element/tag name
	 */
	public AbstractHandler() {
		this(null);
	}

	/**
	 * Constructor for a given element/tag name
	 * @param elementName the name of the XML tag/element to handle
	 */
	public AbstractHandler(final String elementName) {
		this.name = elementName;
	}

	/**
	 * @return the name of the element/tag i.e. the name of the relevant handled segment.
	 */
	public String getName() {
		return this.name;
	}


	@Override
	public final void startElement(final String namespaceURI, final String localName, final String qName, final Attributes atts) throws SAXException {
		// The buffer is reset on each start, so text collected earlier is not carried into this
		// element.
		this.value = null;
		start(qName, atts);
	}

	@Override
	public final String getElementName() {
		return this.name;
	}

	@Override
	public final void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException {
		// end runs before the reset, so subclasses can read getValue there. Afterwards getValue
		// returns an empty string.
		end(qName);
		this.value = null;
	}

	@Override
	public final void characters(final char[] ch, final int start, final int length) {
		// SAX may split one text run into several calls. The chunks are concatenated here.
		if (this.value == null) {
			this.value = new StringBuilder(length);
		}
		this.value.append(ch, start, length);
	}

	/**
	 * @return a String object or empty String if no value exists.
	 */
	public final String getValue() {
		return (value == null) ? "" : value.toString();
	}

	protected void start(final String tagname, final Attributes atts) throws SAXException {
		// This is a blank implementation
	}

	protected void end(final String tagname) throws SAXException {
		// This is a blank implementation
	}

	public static Attributes copyAttributes(final Attributes atts) {
        // SAX parsers may reuse the Attributes object after startElement returns, so keep this
        // copy instead.
        return new AttributesImpl(atts);
    }

}
