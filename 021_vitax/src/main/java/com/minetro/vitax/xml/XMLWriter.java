package com.minetro.vitax.xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes an XML document in UTF-8, element by element. Indentation and line breaks can be turned
 * off for compact output.
 */
public class XMLWriter {

	private final PrintWriter out;

	private final Deque<String> openElements = new ArrayDeque<String>();

	private boolean indent = true;

	private boolean lineBreaks = true;

	private boolean started;

	public XMLWriter(final OutputStream out) {
		this.out = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
	}

	public void setIndent(final boolean indent) {
		this.indent = indent;
	}

	public void setLineBreaks(final boolean lineBreaks) {
		this.lineBreaks = lineBreaks;
	}

	private void startLine() {
		if (!started) {
			out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			started = true;
			newLine();
		}
		if (indent) {
			for (int i = 0; i < openElements.size(); i++) {
				out.print("  ");
			}
		}
	}

	private void newLine() {
		if (lineBreaks) {
			out.print('\n');
		}
	}

	/**
	 * Opens an element; its content follows until {@link #closeElement()}.
	 */
	public void openElement(final String name) {
		startLine();
		out.print('<' + name + '>');
		newLine();
		openElements.push(name);
	}

	/**
	 * Closes the element opened last.
	 */
	public void closeElement() {
		final String name = openElements.pop();
		startLine();
		out.print("</" + name + '>');
		newLine();
	}

	/**
	 * Writes an element holding the value as text. A null value writes nothing.
	 */
	public void printElement(final String name, final Object value) {
		if (value == null) {
			return;
		}
		startLine();
		out.print('<' + name + '>' + escape(value.toString()) + "</" + name + '>');
		newLine();
	}

	private static String escape(final String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Closes the elements still open, then the stream.
	 */
	public void close() {
		while (!openElements.isEmpty()) {
			closeElement();
		}
		out.close();
	}
}
