/*
 * SAX error handler: warnings are formatted with their line number and kept for getWarnings, while
 * errors and fatal errors are formatted the same way and thrown as SAXException, which the parser
 * passes up, ending the parse.
 */
package com.minetro.vitax.xml;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A basic error handler: collects warnings and throws on errors.
 *
 */
public class DefaultErrorHandler implements ErrorHandler {

	/**
	 * Kept in arrival order and never cleared, so reusing one handler across parses accumulates
	 * warnings.
	 */
	Collection<String> warnings = new ArrayList<String>();

	private String getParseExceptionInfo(final SAXParseException spe) {
		// Fills the XmlErrorInLineXX resource text with the line number and the parser's localized
		// message.
		return Resources.format("XmlErrorInLineXX", Integer.toString(spe.getLineNumber()), spe.getLocalizedMessage());
	}


	@Override
	public void warning(final SAXParseException spe) {
		String message = getParseExceptionInfo(spe);
		warnings.add(message);
	}


	@Override
	public void error(final SAXParseException spe) throws SAXException {
		String message = getParseExceptionInfo(spe);
		throw new SAXException(message);
	}


	@Override
	public void fatalError(final SAXParseException spe) throws SAXException {
		String message = getParseExceptionInfo(spe);
		throw new SAXException(message);
	}

	/**
	 * @return Warnings which were collected during parsing.
	 */
	public String[] getWarnings() {
		return warnings.toArray(new String[warnings.size()]);
	}
}
