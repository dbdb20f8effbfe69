/*
 * Base class for the web-service data objects. It gives subclasses a helper that turns empty
 * strings into null. It also gives a reflective toString that lists every readable bean property.
 * Property lists are found once per class and cached in a static map. Nested WsObject values are
 * printed recursively at a deeper indentation.
 */
package com.minetro.vitax.client.ws.api.data;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WsObject implements Serializable {

	private static final long serialVersionUID = -2247689672867600005L;

	protected String clean(String s) {
		// An empty string becomes null, and null or non-empty input is returned as is.
		if (s != null && s.length() == 0) {
			return null;
		}
		return s;
	}

	// toString
	private static final Map<Class<?>, List<PropertyDescriptor>> beanProperties =
			new HashMap<Class<?>, List<PropertyDescriptor>>();

	private List<PropertyDescriptor> getBeanProperties() {
		List<PropertyDescriptor> properties = beanProperties.get(getClass());
		if(properties == null) {
			BeanInfo beanInfo;
			try {
				// Using WsObject as the stop class leaves out properties declared by WsObject and
				// its ancestors, such as getClass().
				beanInfo = Introspector.getBeanInfo(getClass(), WsObject.class);
			} catch (IntrospectionException exn) {
				// An introspection failure is raised as an Error rather than being returned as an
				// empty list.
				throw new Error("Error during bean introspection for class " + getClass(), exn);
			}
			properties = new ArrayList<PropertyDescriptor>();
			for (PropertyDescriptor property : beanInfo.getPropertyDescriptors()) {
				// Only properties with a getter can be printed, so write-only ones are dropped.
				if (property.getReadMethod() != null) {
					properties.add(property);
				}
			}
			beanProperties.put(getClass(), properties);
		}
		return properties;
	}

	@Override
	public String toString() {
		return toString(0);
	}

	/**
	 * Default implementation of toString. Override and customize it for your needs.
	 */
	public String toString(int indent) {
		final String indentation = "    ";

		StringBuilder b = new StringBuilder();
		for(int i = 0; i < indent; i++) {
			b.append(indentation);
		}
		// The identity hash tells apart instances whose property values are equal.
		b.append(getClass().getName()).append("#").append(System.identityHashCode(this)).append(" [\n");

		for (PropertyDescriptor property : getBeanProperties()) {
			try {
				Object value = property.getReadMethod().invoke(this);
				// Properties sit one level deeper than their header. At indent 1, for example, the
				// header gets four spaces and each property line gets eight.
				for(int i = 0; i < indent + 1; i++) {
					b.append(indentation);
				}
				b.append(property.getDisplayName()).append(":");
				if(value instanceof WsObject) {
					b.append(((WsObject)value).toString(indent + 1));
				} else {
					b.append(String.valueOf(value));
				}
				b.append("\n");
			} catch(Exception exn) {
				// Ignore
			}
		}

		for(int i = 0; i < indent; i++) {
			b.append(indentation);
		}
		b.append("]");
		return b.toString();
	}
}
