package com.minetro.docportal.jdpconnect;

import java.util.List;

/**
 * DP Build API: builds and reads the LIST and TABLE collections of the connector library.
 */
public interface IBuildApi {
	int tableBegin(String collectionName, int columnRow);

	int tableAddRow(String collectionName, String[] rowItems);

	int listBegin(String collectionName);

	int listAddItem(String collectionName, String item);

	/**
	 * @return the collection as string; the collection is cleared
	 */
	String get(String collectionName);

	/**
	 * Loads a collection string.
	 * @return the name to read it with {@link #next(String)}
	 */
	String set(String collection);

	/**
	 * @return the entries of the next row, empty after the last row
	 */
	List<String> next(String collectionName);

	int clear(String collectionName);
}
