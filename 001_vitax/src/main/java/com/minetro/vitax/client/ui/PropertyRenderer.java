/*
 * Renders list entries as text read through a beans-binding property, so a list of beans shows one
 * chosen attribute of each item.
 */
package com.minetro.vitax.client.ui;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

import org.jdesktop.beansbinding.Property;

public class PropertyRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = -8945789631510350994L;
	private final Property<Object, Object> property;

	public PropertyRenderer(Property<Object, Object> property) {
		this.property = property;
	}

	@Override
	public JComponent getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// The superclass sets colours and border for selection and focus. Only the text is then
		// replaced with the item's property value, or cleared when that value is null.
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
		Object displayValue = property.getValue(value);
		
		setText(displayValue == null ? null : displayValue.toString());

		return this;
	}
}
