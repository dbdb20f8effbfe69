/*
 * Parses strings of the form type|name|columnCount|entryCount|content, or with an extra
 * header-flag field before content. Content holds rows separated by ';' and fields separated by
 * ','. Rows are read strictly in sequence: lastSeperatorIndex marks where the next row starts and
 * currentElement counts the rows read. A malformed header leaves type UNDEFINED, so every read
 * returns empty. With the flag "N", the first row is taken as column names and toFront skips it
 * again on rewind.
 */
package com.minetro.docportal.jdpconnect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import java.util.Base64;

/**
 * Parses a pipe-separated LIST or TABLE collection string and gives
 * row-wise access to its percent-encoded entries.
 */
@Deprecated
public class DpCollection {
	enum DpCollectionType {
		UNDEFINED,
		LIST,
		TABLE
	};

	// current accessed element
	private int currentElement;

	/**
	 * Position of the ';' that ended the last row read; -1 before the first row and after the
	 * final row.
	 */
	private int lastSeperatorIndex;

	/**
	 * Shared result list that nextRow and getTableRow clear and refill; callers must copy it
	 * before the next read.
	 */
	ArrayList<String> slOut = new ArrayList<String>();

	ArrayList<String> columns = new ArrayList<String>();

	String name;

	String errorString;

	int count;

	int columnCount;

	int lastCapacity;

	String contentString = "";

	DpCollectionType type;

	Base64.Decoder decoder = Base64.getDecoder();

	/**
	 * Parses the content string and prepares it for access
	 * 
	 * @param content
	 *            Collection to parse
	 */
	public DpCollection(String content) {
		// columns is still empty here, so this only resets the position.
		toFront();
		type = DpCollectionType.UNDEFINED;
		errorString = "Not initialized";
		count = 0;
		columnCount = 0;

		String[] sl = content.split("\\|");
		int len = sl.length;
		// Any other field count leaves type UNDEFINED with "Not initialized"; e.g.
		// "LIST|names|1|2|a;b" splits into exactly 5 fields.
		if (len != 5 && len != 6) return;

		if (sl[0].compareToIgnoreCase("LIST") == 0) {
			type = DpCollectionType.LIST;
			errorString = "";
		}
		else if (sl[0].compareToIgnoreCase("TABLE") == 0) {
			type = DpCollectionType.TABLE;
			errorString = "";
		}
		else return;
		name = sl[1];
		// A non-numeric field makes parseInt throw NumberFormatException out of the constructor.
		columnCount = Integer.parseInt(sl[2]);
		if (columnCount < 0) {
			errorString = "wrong columncount";
			type = DpCollectionType.UNDEFINED;
			return;
		}
		count = Integer.parseInt(sl[3]);
		if (count < 0) {
			errorString = "wrong entry count";
			type = DpCollectionType.UNDEFINED;
			return;
		}
		if (len == 5) {
			contentString = sl[4];
			lastCapacity = 0;
		}
		else {
			String c = sl[4];
			// Only "N" marks a header row; any other flag value is read past without effect.
			if (c.equalsIgnoreCase("N")) {
				contentString = sl[5];
				lastCapacity = 0;
				// Reading the header advances currentElement, so count includes the header row,
				// just as toFront skips it on rewind.
				try {
					// copy, because nextRow() reuses its result list
					columns = new ArrayList<String>(nextRow());
				}
				catch (Exception ex) {
				}
			}
			else {
				contentString = sl[5];
				lastCapacity = 0;
			}
		}
	}

	public void toFront() {
		currentElement = 0;
		lastSeperatorIndex = -1;
		if (!columns.isEmpty()) {
			try {
				nextRow();
			}
			catch (Exception ex) {
			}
		}
	}

	public boolean hasNext() {
		return currentElement < count;
	}

	public ArrayList<String> nextRow() throws IOException {
		slOut.clear();
		if (currentElement >= count) return slOut;
		if (type == DpCollectionType.UNDEFINED) return slOut;
		return getTableRow(currentElement++);
	}

	String next() throws IOException {
		String res = "";
		if (currentElement >= count) return res;
		if (type == DpCollectionType.UNDEFINED) return res;

		ArrayList<String> sl = nextRow();
		// For a one-column LIST this is the item itself; an empty or rejected row yields "".
		if (sl.size() > 0) res = sl.get(0);
		return res;
	}

	public List<String> getColumns() {
		return this.columns;
	}

	/**
	 * gets a row with specified element id
	 */
	ArrayList<String> getTableRow(int element) throws IOException {
		slOut.clear();
		int i = -1;
		int x = lastSeperatorIndex + 1;
		i = contentString.indexOf(';', x);
		String rowText = "";
		if (i < 0) {
			rowText = contentString.substring(lastSeperatorIndex + 1);
		}
		else {
			int start = lastSeperatorIndex + 1;
			int end = i;
			rowText = contentString.substring(start, end);
		}
		lastSeperatorIndex = i;
		// An empty row, as between ";;", still uses up one element but yields an empty list.
		if (rowText.isEmpty()) return slOut;
		// A negative limit keeps trailing empty fields, so "a,," splits into 3 fields.
		String[] sl = rowText.split(",", -1);
		// A row with the wrong number of fields yields an empty list. Commas inside values must be
		// encoded as "%2C", so "x%2Cy" counts as one field.
		if (sl.length != columnCount) return slOut;
		for (int j = 0; j < sl.length; j++) {
			slOut.add(decode(sl[j], "Utf-8"));
		}
		return slOut;
	}

	/**
	 * Decodes a percent-encoded string
	 * 
	 * @param s
	 *            The string to decode
	 */
	static String decode(String s, String enc) throws UnsupportedEncodingException {
		// Consecutive escapes are gathered into one byte buffer and decoded together, so a
		// multi-byte sequence such as "%C3%A4" becomes a single character rather than two broken
		// ones.
		StringBuffer result = new StringBuffer(s.length());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '%') {
				out.reset();
				do {
					// Needs two characters after '%': "ab%4" throws here, while "ab%41" decodes.
					if (i + 2 >= s.length()) throw new IllegalArgumentException(
							"Incomplete trailing escape (%) pattern at " + i);
					int d1 = Character.digit(s.charAt(i + 1), 16);
					int d2 = Character.digit(s.charAt(i + 2), 16);
					if (d1 == -1 || d2 == -1) {
						throw new IllegalArgumentException("Illegal characters in escape (%) pattern at " + i + ": "
								+ s.substring(i, i + 3));
					}
					out.write((byte) ((d1 << 4) + d2));
					i += 3;
				}
				while (i < s.length() && s.charAt(i) == '%');
				// Charset names are matched case-insensitively, so "Utf-8" selects UTF-8; an
				// unknown name throws UnsupportedEncodingException.
				result.append(out.toString(enc));
			}
			else {
				// Unescaped characters are copied as they are; unlike URLDecoder, '+' is not
				// turned into a space.
				result.append(c);
				i += 1;
			}
		}
		return result.toString();
	}
}
