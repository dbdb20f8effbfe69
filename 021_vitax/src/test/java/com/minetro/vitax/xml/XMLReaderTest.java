/*
 * Drives XMLReader through AbstractHandler. Events reach the handler only from the first amts
 * element to its end, so the earlier name element is never seen, and malformed input surfaces as
 * XMLFormatException.
 */
package com.minetro.vitax.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.xml.sax.Attributes;

class XMLReaderTest {

	@Test
	void handlerSeesOnlyItsElement() throws Exception {
		final String xml = "<root><name>outside</name><amts v=\"1\"><name>A &amp; B</name><check>x</check></amts></root>";
		final List<String> seen = new ArrayList<String>();
		new XMLReader(false).parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), new AbstractHandler("amts") {
			@Override
			protected void start(String tagname, Attributes atts) {
				// A start event records the tag plus its v attribute, if there is one, e.g.
				// "<amts1".
				seen.add("<" + tagname + (atts.getValue("v") == null ? "" : atts.getValue("v")));
			}

			@Override
			protected void end(String tagname) {
				seen.add(tagname + "=" + getValue());
			}
		});
		// The entity in "A &amp; B" must arrive decoded. The end of amts is expected to report
		// empty text.
		assertEquals(List.of("<amts1", "<name", "name=A & B", "<check", "check=x", "amts="), seen);

		// Broken XML is reported as XMLFormatException with the line from the resources.
		final XMLFormatException e = assertThrows(XMLFormatException.class, () -> new XMLReader(false)
				.parse(new ByteArrayInputStream("<a><b></a>".getBytes(StandardCharsets.UTF_8)), new AbstractHandler()));
		assertEquals(true, e.getMessage().startsWith("XML error in line 1: "));
	}
}
