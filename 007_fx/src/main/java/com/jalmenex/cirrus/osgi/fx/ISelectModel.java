/*
 * An option for a selection control: a sequence number and its text value.
 */
package com.jalmenex.cirrus.osgi.fx;

import javafx.beans.property.IntegerProperty;

public interface ISelectModel {
	IntegerProperty getSeq();

	void setSeq(IntegerProperty seq);

	CStringProperty getV();

	void setV(CStringProperty v);
}
