/*
 * Exposes one bean property, described by a PropertyDescriptor, as a property. Values are read
 * through the getter and written through the setter by reflection. With no bean, or no getter, the
 * value is kept in a field here instead. Editability follows whether a setter exists.
 */
package com.minetro.vitax.properties;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A property of a Java bean, read and written through its getter and setter. Without a bean the
 * value is kept here. A property without a setter is not editable.
 */
public class BeanProperty extends AbstractProperty<Object> {

	private final Object bean;
	private final Method readMethod;
	private final Method writeMethod;
	private Object value;

	public BeanProperty(PropertyDescriptor descriptor, Object bean, String name) {
		// The descriptor's name becomes the ID. A primitive property type is wrapped by the
		// superclass.
		super(descriptor.getName(), name, descriptor.getShortDescription(), descriptor.getPropertyType());
		this.bean = bean;
		this.readMethod = descriptor.getReadMethod();
		this.writeMethod = descriptor.getWriteMethod();
		// A property with no setter can still be set in code when there is no bean.
		setEditable(writeMethod != null);
	}

	public Object getBean() {
		return bean;
	}

	@Override
	public Object getValue() {
		// Without a bean or a getter, reads come from the local field.
		if (bean == null || readMethod == null) {
			return value;
		}
		try {
			return readMethod.invoke(bean);
		} catch (IllegalAccessException exn) {
			throw new IllegalStateException(getID(), exn);
		} catch (InvocationTargetException exn) {
			// The cause is unwrapped so the getter's own exception shows, not the reflection
			// wrapper.
			throw new IllegalStateException(getID(), exn.getCause());
		}
	}

	@Override
	protected void storeValue(Object newValue) {
		if (bean == null) {
			value = newValue;
			return;
		}
		if (writeMethod == null) {
			throw new UnsupportedOperationException(getID() + " is read-only");
		}
		try {
			// cast checks the type again before the call. A setter that throws becomes an
			// IllegalArgumentException, which the text editor's catch ignores, so a rejected
			// keystroke leaves the old value.
			writeMethod.invoke(bean, cast(newValue));
		} catch (IllegalAccessException exn) {
			throw new IllegalStateException(getID(), exn);
		} catch (InvocationTargetException exn) {
			throw new IllegalArgumentException(getID(), exn.getCause());
		}
	}
}
