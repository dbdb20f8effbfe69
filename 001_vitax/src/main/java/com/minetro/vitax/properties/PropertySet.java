package com.minetro.vitax.properties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Properties by ID, in the order they were added.
 */
public class PropertySet<P extends Property<?>> {

	private final Map<String, P> properties = new LinkedHashMap<String, P>();

	/**
	 * The properties of the bean, named by their bean property names.
	 */
	public static PropertySet<Property<?>> createFromBean(Object bean) throws IntrospectionException {
		return createFromBean(bean, null, null);
	}

	/**
	 * The properties of the bean.
	 *
	 * @param bundle the names of the properties under the key prefix + ID, or null
	 * @param prefix the prefix of the keys, or null for none
	 */
	public static PropertySet<Property<?>> createFromBean(Object bean, ResourceBundle bundle, String prefix)
			throws IntrospectionException {
		return createFromBean(bean.getClass(), bean, bundle, prefix);
	}

	/**
	 * The properties of the bean class. Without a bean, each property keeps its value itself.
	 *
	 * @param bean an instance of the class, or null
	 * @param bundle the names of the properties under the key prefix + ID, or null; a missing key
	 *            leaves the bean's display name
	 * @param prefix the prefix of the keys, or null for none
	 */
	public static PropertySet<Property<?>> createFromBean(Class<?> beanClass, Object bean, ResourceBundle bundle,
			String prefix) throws IntrospectionException {
		BeanInfo info = Introspector.getBeanInfo(beanClass, Object.class);
		PropertySet<Property<?>> set = new PropertySet<Property<?>>();
		for (PropertyDescriptor descriptor : info.getPropertyDescriptors()) {
			if (descriptor.getReadMethod() == null || descriptor.getPropertyType() == null) {
				continue;
			}
			String key = (prefix != null ? prefix : "") + descriptor.getName();
			String name = (bundle != null && bundle.containsKey(key)) ? bundle.getString(key) : descriptor.getDisplayName();
			set.add(new BeanProperty(descriptor, bean, name));
		}
		return set;
	}

	/**
	 * Adds the property under its ID, replacing one with the same ID; null adds nothing.
	 */
	public void add(P property) {
		if (property != null) {
			properties.put(property.getID(), property);
		}
	}

	/**
	 * The properties by ID. The map is the set's own, so removing from it removes from the set.
	 */
	public Map<String, P> getProperties() {
		return properties;
	}

	/**
	 * A panel with one row per property: its name, then its editor.
	 *
	 * @param readOnly true to make all properties non-editable first
	 */
	public JComponent createPropertyPanel(boolean readOnly) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.insets = new Insets(2, 2, 2, 2);
		for (P property : properties.values()) {
			if (readOnly) {
				property.setEditable(false);
			}
			gbc.gridx = 0;
			gbc.weightx = 0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.FIRST_LINE_START;
			panel.add(new JLabel(property.getName()), gbc);
			gbc.gridx = 1;
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			panel.add(property.createEditor(false), gbc);
			gbc.gridy++;
		}
		// Takes the extra height, so the rows stay at the top.
		gbc.gridx = 0;
		gbc.weighty = 1;
		panel.add(Box.createGlue(), gbc);
		return panel;
	}
}
