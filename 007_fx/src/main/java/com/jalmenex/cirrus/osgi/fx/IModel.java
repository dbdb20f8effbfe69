/*
 * Base view-model contract that exposes the selected field and an editable flag as bindable
 * properties.
 */
package com.jalmenex.cirrus.osgi.fx;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.StringProperty;

public interface IModel {
	/**
	 * Interface fields are static and shared, so these mutable properties hold one value for every
	 * implementer; setting one changes it wherever it is bound.
	 */
	DoubleProperty MAX_FIELD_LENGTH = new SimpleDoubleProperty(200);
	DoubleProperty MIN_FIELD_HEIGHT = new SimpleDoubleProperty(25);

	void setSelectedField(StringProperty selectedField);
	StringProperty getSelectedField();

	void setEditable(BooleanProperty editable);
	BooleanProperty getEditable();
}
