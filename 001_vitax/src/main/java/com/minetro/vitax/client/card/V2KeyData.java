package com.minetro.vitax.client.card;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

public class V2KeyData {
	
	private int directoryIndex;
	private byte[] directoryKey;
	private byte[] privateKey;
	
	/**
	 * The record needs at least 160 bytes: a double index at 8..15, a 16-byte directory key at
	 * 16..31 and a 128-byte private key at 32..159. The int cast drops any fraction, so 3.9
	 * becomes 3.
	 */
	public V2KeyData(byte[] data) throws IOException {
		byte[] indexData = new byte[Double.SIZE/Byte.SIZE];
		for (int i = 0; i < indexData.length; i++) {
			// the double at offset 8 is stored in little-endian order, DataInputStream expects big-endian
			indexData[i] = data[8+indexData.length-1-i];
		}
		
		DataInputStream inFile = new DataInputStream(new ByteArrayInputStream(indexData));
		double index = inFile.readDouble();
		directoryIndex = (int) index;
		directoryKey = Arrays.copyOfRange(data, 16, 32);
		privateKey = Arrays.copyOfRange(data, 32, 160);
	}

	/**
	 * @return the directoryIndex
	 */
	public int getDirectoryIndex() {
		return directoryIndex;
	}

	/**
	 * @return the directoryKey
	 */
	public byte[] getDirectoryKey() {
		return directoryKey;
	}

	/**
	 * @return the privateKey
	 */
	public byte[] getPrivateKey() {
		return privateKey;
	}
	

}
