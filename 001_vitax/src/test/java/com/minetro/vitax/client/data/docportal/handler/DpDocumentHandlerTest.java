/*
 * Checks that mime types are detected from file content rather than file names. Unrecognised
 * content falls back to the given or existing type.
 */
package com.minetro.vitax.client.data.docportal.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minetro.vitax.client.medical.data.DocumentRecord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DpDocumentHandlerTest {

	@Test
	void mimeTypeComesFromTheContentAndAnUnknownTypeFallsBackToTheGivenOne(@TempDir Path dir) throws Exception {
		// The file has no extension, so "application/pdf" can only come from the %PDF header in
		// its content.
		File pdf = Files.write(dir.resolve("letter"), "%PDF-1.4\n1 0 obj\n<<>>\nendobj\n".getBytes(StandardCharsets.US_ASCII)).toFile();
		File unknown = Files.write(dir.resolve("scan"), new byte[] { 'q', 'q' }).toFile();

		assertEquals("application/pdf", DpDocumentHandler.getMimeType(pdf, "image/tiff"));
		assertEquals("image/tiff", DpDocumentHandler.getMimeType(unknown, "image/tiff"));

		DocumentRecord record = new DocumentRecord();
		record.setMimetype("text/plain");
		// Two unrecognised bytes leave the record's existing "text/plain" in place; the PDF file
		// then replaces it.
		record.determineMimeType(unknown);
		assertEquals("text/plain", record.getMimetype());
		record.determineMimeType(pdf);
		assertEquals("application/pdf", record.getMimetype());
	}
}
