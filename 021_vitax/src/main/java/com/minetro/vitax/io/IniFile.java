package com.minetro.vitax.io;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * An INI file: categories in brackets, each holding "key=value" lines. Lines starting with ';' or
 * '#' are comments. Categories and keys are found regardless of case ("Debug" and "debug" are the
 * same category, "Host" and "host" the same key); the spelling first seen is kept for output.
 * Files are read as UTF-8 when they decode as such, otherwise as windows-1252; they are written in
 * windows-1252.
 */
public class IniFile {

	private static final Charset WINDOWS_1252 = Charset.forName("windows-1252");

	/** Categories by lower case name. */
	private final Map<String, Category> categories = new LinkedHashMap<String, Category>();

	private static class Category {
		private final String name;
		/** Entries by lower case key; each holds the key as first seen and the value. */
		private final Map<String, String[]> entries = new LinkedHashMap<String, String[]>();

		Category(String name) {
			this.name = name;
		}
	}

	/**
	 * Reads the file.
	 */
	public static IniFile read(File file) throws IOException {
		final InputStream in = new FileInputStream(file);
		try {
			return read(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Reads the stream to its end; the stream is not closed.
	 */
	public static IniFile read(InputStream in) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		String text;
		try {
			text = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes.toByteArray())).toString();
		} catch (CharacterCodingException e) {
			text = new String(bytes.toByteArray(), WINDOWS_1252);
		}
		if (text.startsWith("\uFEFF")) {
			text = text.substring(1);
		}

		final IniFile ini = new IniFile();
		final BufferedReader reader = new BufferedReader(new StringReader(text));
		String category = "";
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				category = line.substring(1, line.length() - 1).trim();
				ini.getCategory(category, true);
			} else {
				final int eq = line.indexOf('=');
				if (eq > 0) {
					ini.put(category, line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		}
		return ini;
	}

	private Category getCategory(String category, boolean create) {
		final String id = category.toLowerCase(Locale.ROOT);
		Category c = categories.get(id);
		if (c == null && create) {
			c = new Category(category);
			categories.put(id, c);
		}
		return c;
	}

	/**
	 * The value of the key in the category, or null.
	 */
	public String get(String category, String key) {
		final Category c = getCategory(category, false);
		if (c == null) {
			return null;
		}
		final String[] entry = c.entries.get(key.toLowerCase(Locale.ROOT));
		return entry == null ? null : entry[1];
	}

	/**
	 * The keys and values of the category in file order, or null if there is no such category.
	 */
	public Map<String, String> get(String category) {
		final Category c = getCategory(category, false);
		if (c == null) {
			return null;
		}
		final Map<String, String> result = new LinkedHashMap<String, String>();
		for (String[] entry : c.entries.values()) {
			result.put(entry[0], entry[1]);
		}
		return result;
	}

	/**
	 * Sets the value of the key in the category, creating the category if needed.
	 */
	public void put(String category, String key, String value) {
		final String id = key.toLowerCase(Locale.ROOT);
		final Map<String, String[]> entries = getCategory(category, true).entries;
		final String[] entry = entries.get(id);
		entries.put(id, new String[] { entry == null ? key : entry[0], value });
	}

	/**
	 * The category names in file order.
	 */
	public Set<String> getCategories() {
		final Set<String> result = new LinkedHashSet<String>();
		for (Category c : categories.values()) {
			result.add(c.name);
		}
		return result;
	}

	/**
	 * Writes the file in windows-1252.
	 * @param sorted categories and keys in alphabetical order instead of file order
	 * @param blanks "key = value" instead of "key=value"
	 */
	public void write(File file, boolean sorted, boolean blanks) throws IOException {
		final Writer w = new OutputStreamWriter(new FileOutputStream(file), WINDOWS_1252);
		try {
			write(w, sorted, blanks);
		} finally {
			w.close();
		}
	}

	/**
	 * Writes the categories and their entries, one "[category]" line followed by its entries and
	 * an empty line. The writer is flushed, not closed.
	 * @param sorted categories and keys in alphabetical order instead of file order
	 * @param blanks "key = value" instead of "key=value"
	 */
	public void write(Writer w, boolean sorted, boolean blanks) throws IOException {
		final String lineEnd = "\r\n";
		final List<Category> list = new ArrayList<Category>(categories.values());
		if (sorted) {
			Collections.sort(list, (a, b) -> a.name.compareToIgnoreCase(b.name));
		}
		final Category unnamed = categories.get("");
		if (unnamed != null) {
			list.remove(unnamed);
			list.add(0, unnamed);
		}
		for (Category c : list) {
			if (!c.name.isEmpty()) {
				w.write("[" + c.name + "]" + lineEnd);
			}
			final List<String[]> entries = new ArrayList<String[]>(c.entries.values());
			if (sorted) {
				Collections.sort(entries, (a, b) -> a[0].compareToIgnoreCase(b[0]));
			}
			for (String[] entry : entries) {
				w.write(entry[0] + (blanks ? " = " : "=") + (entry[1] == null ? "" : entry[1]) + lineEnd);
			}
			w.write(lineEnd);
		}
		w.flush();
	}
}
