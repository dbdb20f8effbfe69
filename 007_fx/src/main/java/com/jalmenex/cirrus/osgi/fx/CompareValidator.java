/*
 * Builds an equality binding of two string properties and reads its current result once.
 */
package com.jalmenex.cirrus.osgi.fx;

import javafx.beans.property.StringProperty;

public class CompareValidator {

	public boolean compare(StringProperty a, StringProperty b) {
		return a.isEqualTo(b).get();
	}

}
