/*
 * Round-trips an IniFile through write and read. A key put into the unnamed category after the
 * Server section must be read back under the unnamed category, not under Server, while Server
 * keeps its own key.
 */
package com.minetro.vitax.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class IniFileTest {

	@Test
	void unnamedCategoryAddedLaterStaysUnnamedWhenReadBack() throws Exception {
		IniFile ini = new IniFile();
		ini.put("Server", "Host", "localhost");
		ini.put("", "Version", "2");
		StringWriter text = new StringWriter();
		ini.write(text, false, false);

		IniFile read = IniFile.read(new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)));
		assertEquals("2", read.get("", "Version"));
		assertNull(read.get("Server", "Version"));
		assertEquals("localhost", read.get("Server", "Host"));
	}
}
