/*
 * Builds and reads collections through the native connector library. Each method converts Java
 * strings to UTF-8 byte arrays for the native call, and converts returned native UTF-8 pointers
 * back into Java strings.
 */
package com.minetro.docportal.jdpconnect;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.util.ArrayList;
import java.util.List;

public final class JnaBuildApi implements IBuildApi {
	private JnaConnector.ConnectorLibrary library = null;

	protected JnaBuildApi(JnaConnector.ConnectorLibrary library) {
		super();
		this.library = library;
	}

	@Override
	public int tableBegin(String collectionName, int columnRow) {
		return library.dpbuild_tableBegin(UTF8Converter.toUTF8(collectionName), columnRow);
	}

	@Override
	public int tableAddRow(String collectionName, String[] rowItems) {
		final int count = rowItems.length;
		// The native call takes exactly 25 item arguments. Three items fill s[0] to s[2] and leave
		// s[3] to s[24] null; items past the 25th are dropped.
		String[] s = new String[25];
		for (int i = 0; i < s.length; i++) {
			s[i] = i < count ? rowItems[i] : null;
		}

		return library.dpbuild_tableAddRow(UTF8Converter.toUTF8(collectionName), UTF8Converter.toUTF8(s[0]),
				UTF8Converter.toUTF8(s[1]), UTF8Converter.toUTF8(s[2]), UTF8Converter.toUTF8(s[3]),
				UTF8Converter.toUTF8(s[4]), UTF8Converter.toUTF8(s[5]), UTF8Converter.toUTF8(s[6]),
				UTF8Converter.toUTF8(s[7]), UTF8Converter.toUTF8(s[8]), UTF8Converter.toUTF8(s[9]),
				UTF8Converter.toUTF8(s[10]), UTF8Converter.toUTF8(s[11]), UTF8Converter.toUTF8(s[12]),
				UTF8Converter.toUTF8(s[13]), UTF8Converter.toUTF8(s[14]), UTF8Converter.toUTF8(s[15]),
				UTF8Converter.toUTF8(s[16]), UTF8Converter.toUTF8(s[17]), UTF8Converter.toUTF8(s[18]),
				UTF8Converter.toUTF8(s[19]), UTF8Converter.toUTF8(s[20]), UTF8Converter.toUTF8(s[21]),
				UTF8Converter.toUTF8(s[22]), UTF8Converter.toUTF8(s[23]), UTF8Converter.toUTF8(s[24]));
	}

	@Override
	public int listBegin(String collectionName) {
		return library.dpbuild_listBegin(UTF8Converter.toUTF8(collectionName));
	}

	@Override
	public int listAddItem(String collectionName, String item) {
		return library.dpbuild_listAddItem(UTF8Converter.toUTF8(collectionName), UTF8Converter.toUTF8(item));
	}

	@Override
	public String get(String collectionName) {
		String s = "";
		try {
			byte[] name = UTF8Converter.toUTF8(collectionName);
			Pointer p = library.dpbuild_get(name);
			s = UTF8Converter.fromUTF8(p);
			// The result is copied into a Java string before the collection is cleared by name, so
			// each get both returns and clears it.
			library.dpbuild_clear(UTF8Converter.toUTF8(collectionName));
		}
		catch (Exception ex) {
			// On an exception, s is returned as it stood: "" if the failure came before the
			// conversion.
			System.out.print(ex);
		}
		return s;
	}

	@Override
	public String set(String collection) {
		return UTF8Converter.fromUTF8(library.dpbuild_set(UTF8Converter.toUTF8(collection)));
	}

	@Override
	public List<String> next(String collectionName) {
		List<String> data = new ArrayList<String>();
		IntByReference count = new IntByReference();

		// The native call writes the number of entries into count.
		Pointer record = library.dpbuild_next2(UTF8Converter.toUTF8(collectionName), count);

		int size = count.getValue();
		for (int i = 0; i < size; i++) {
			// the record is a native array of pointers to the entries' strings
			Pointer entry = record.getPointer(i * Native.POINTER_SIZE);
			data.add(UTF8Converter.fromUTF8(entry));
		}
		return data;
	}

	@Override
	public int clear(String collectionName) {
		return library.dpbuild_clear(UTF8Converter.toUTF8(collectionName));
	}

}
