package com.minetro.vitax.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses XML with SAX and passes the events of one element to an {@link XMLHandler}: from the start
 * of the first element named like the handler's element name (any element if that name is null)
 * to its end, with everything inside. Parse errors are thrown as {@link XMLFormatException}.
 */
public class XMLReader {

	private final SAXParserFactory factory;

	/**
	 * @param validating whether the parser validates against the document's DTD
	 */
	public XMLReader(final boolean validating) {
		factory = SAXParserFactory.newInstance();
		factory.setValidating(validating);
	}

	/**
	 * Parses the stream; the stream is not closed.
	 */
	public void parse(final InputStream in, final XMLHandler handler) throws IOException {
		final SAXParser parser;
		try {
			parser = factory.newSAXParser();
		} catch (final ParserConfigurationException | SAXException e) {
			throw new XMLFormatException(e.getMessage(), e);
		}
		final DefaultErrorHandler errors = new DefaultErrorHandler();
		try {
			parser.parse(in, new DefaultHandler() {
				/** Open elements inside the handled element, 0 while outside. */
				private int depth;

				/** Whether the handled element was already passed. */
				private boolean done;

				@Override
				public void startElement(final String uri, final String localName, final String qName,
						final Attributes attributes) throws SAXException {
					if (depth == 0 && !done && (handler.getElementName() == null || handler.getElementName().equals(qName))) {
						depth = 1;
					} else if (depth > 0) {
						depth++;
					}
					if (depth > 0) {
						handler.startElement(uri, localName, qName, attributes);
					}
				}

				@Override
				public void endElement(final String uri, final String localName, final String qName) throws SAXException {
					if (depth > 0) {
						handler.endElement(uri, localName, qName);
						if (--depth == 0) {
							done = true;
						}
					}
				}

				@Override
				public void characters(final char[] ch, final int start, final int length) throws SAXException {
					if (depth > 0) {
						handler.characters(ch, start, length);
					}
				}

				@Override
				public void warning(final SAXParseException e) {
					errors.warning(e);
				}

				@Override
				public void error(final SAXParseException e) throws SAXException {
					errors.error(e);
				}

				@Override
				public void fatalError(final SAXParseException e) throws SAXException {
					errors.fatalError(e);
				}
			});
		} catch (final SAXException e) {
			throw new XMLFormatException(e.getMessage(), e);
		}
	}
}
