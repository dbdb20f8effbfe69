package com.minetro.vitax.properties;

import java.util.Arrays;

/**
 * A property that takes one of a fixed list of values, or null; it starts with null. Its editor is
 * a combo box.
 */
public class DefaultEnumProperty<T> extends AbstractProperty<T> implements EnumProperty<T> {

	private T value;

	public DefaultEnumProperty(String id, String name, String description, T[] values) {
		super(id, name, description, values.getClass().getComponentType());
		setPossibleValues(Arrays.asList(values));
		setEditType(COMBOBOX);
	}

	@Override
	public T getValue() {
		return value;
	}

	/**
	 * @throws IllegalArgumentException if the value is not null and not one of the possible values
	 */
	@Override
	public void setValue(T value) {
		if (value != null && !getPossibleValues().contains(value)) {
			throw new IllegalArgumentException(getID() + ": " + value + " is not a possible value");
		}
		super.setValue(value);
	}

	@Override
	protected void storeValue(T value) {
		this.value = value;
	}

	@Override
	public int getSupportedEditTypes() {
		return COMBOBOX;
	}
}
