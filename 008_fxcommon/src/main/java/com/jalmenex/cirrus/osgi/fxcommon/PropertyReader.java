/*
 * Offers readPropertyFile with and without a file name. Both bodies are empty, so calls have no
 * effect.
 */
package com.jalmenex.cirrus.osgi.fxcommon;

public class PropertyReader {
	
	public void readPropertyFile() {
	}

	public void readPropertyFile(String fileName) {
	}
}
