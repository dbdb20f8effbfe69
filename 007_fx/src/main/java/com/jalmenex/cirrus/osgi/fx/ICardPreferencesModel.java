/*
 * Card preference settings held as observable port and driver string properties.
 */
package com.jalmenex.cirrus.osgi.fx;

import javafx.beans.property.StringProperty;

public interface ICardPreferencesModel {
	StringProperty getPort();
	void setPort(StringProperty port);
	StringProperty getDriver();
	void setDriver(StringProperty driver);
}
