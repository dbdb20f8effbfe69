/*
 * Smart card data: a flag that requests card initialization, and the raw card entry bytes.
 */
package com.jalmenex.cirrus.osgi.fx;

import javafx.beans.property.BooleanProperty;

public interface ISmartCardData {
	BooleanProperty getInitializeCard();

	void setInitializeCard(BooleanProperty initializeCard);

	byte[] getCardEntry();

	void setCardEntry(byte[] cardEntry);
}
