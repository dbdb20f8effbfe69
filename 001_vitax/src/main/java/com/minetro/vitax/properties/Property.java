package com.minetro.vitax.properties;

import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * A named value that can be shown and edited in a form. Listeners hear of every change of the
 * value. The edit type chooses the editor that createEditor builds; it is one of the bits of
 * getSupportedEditTypes.
 */
public interface Property<T> {

	/** A single-line text field. */
	int TEXT = 1;
	/** A check box, for Boolean values. */
	int CHECKBOX = 2;
	/** A combo box with the possible values. */
	int COMBOBOX = 4;
	/** A slider, for values within a range. */
	int SLIDER = 8;
	/** A text area that wraps long text over several lines. */
	int MULTILINE_TEXT = 32768;

	/**
	 * The key of the property, e.g. the bean property name.
	 */
	String getID();

	/**
	 * The name shown to the user.
	 */
	String getName();

	String getDescription();

	T getValue();

	void setValue(T value);

	/**
	 * Whether the user may change the value in the property's editors.
	 */
	boolean isEditable();

	void setEditable(boolean editable);

	/**
	 * The values to choose from; empty when any value of the type fits.
	 */
	Collection<T> getPossibleValues();

	void setPossibleValues(Collection<?> values);

	int getSupportedEditTypes();

	int getEditType();

	/**
	 * @throws IllegalArgumentException if the edit type is not one of the supported ones
	 */
	void setEditType(int editType);

	/**
	 * A new editor of the current edit type that follows the value both ways.
	 *
	 * @param label true to put the name in front of the editor
	 */
	JComponent createEditor(boolean label);

	void addChangeListener(ChangeListener l);

	void removeChangeListener(ChangeListener l);
}
