/*
 * Turns beans into MultiHashMap parameter maps and back through JavaBeans introspection. One
 * direction reads getters and flattens values to strings, lists and nested maps; the other builds
 * an instance and fills its setters, parsing strings into property types. The two directions
 * recurse into each other for nested beans.
 */
package com.jalmenex.cgmassist.common;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Converts beans to custom parameters and back. A bean property becomes one entry named like the
 * property: simple values as strings, collections as a list of values, nested beans as nested maps.
 */
public class CustomparamConverter {

	/**
	 * @return the readable, non-null properties of the bean as parameter map; a map is copied
	 */
	public Map<String, Object> convertToCustomparam(Object o) {
		MultiHashMap<String, Object> result = new MultiHashMap<String, Object>();
		// A map source is copied entry by entry; putAll goes through put, so every value of a
		// MultiHashMap source is kept.
		if (o instanceof Map) {
			result.putAll((Map<String, Object>) o);
			return result;
		}
		for (PropertyDescriptor pd : properties(o.getClass())) {
			if (pd.getReadMethod() == null) continue;
			Object value;
			try {
				value = pd.getReadMethod().invoke(o);
			}
			catch (Exception ex) {
				throw new IllegalArgumentException("Unable to read " + pd.getName() + " of " + o.getClass().getName(), ex);
			}
			// Null properties are left out and arrive as missing entries.
			if (value != null) result.put(pd.getName(), toCustomparamValue(value));
		}
		return result;
	}

	/**
	 * Creates an instance of the class (which needs a no-argument constructor) and sets each writable
	 * property from the entry of the same name (case is ignored). A class that the map itself fits
	 * gets the map.
	 */
	public Object convertFromCustomparam(MultiHashMap<String, Object> param, Class<?> c) throws CustomfunctionException {
		// A parameter of type Map, AbstractMap, MultiHashMap or Object receives the map itself,
		// not a copy.
		if (c.isInstance(param)) return param;
		Object o;
		try {
			o = c.getDeclaredConstructor().newInstance();
		}
		catch (Exception ex) {
			throw new CustomfunctionException("Class " + c.getName() + " needs a default constructor", ex);
		}
		for (PropertyDescriptor pd : properties(c)) {
			Method setter = pd.getWriteMethod();
			if (setter == null) continue;
			// Looked up ignoring case, e.g. property userName reads entry USERNAME; with no such
			// entry the list is empty and the property keeps its default.
			List<Object> values = param.getValues(findKey(param, pd.getName()));
			if (values.isEmpty()) continue;
			try {
				Class<?> type = pd.getPropertyType();
				if (Collection.class.isAssignableFrom(type)) {
					// The element type comes from the setter's generic argument, e.g. Integer for
					// List<Integer>; raw or wildcard types fall back to String.
					Class<?> elementType = String.class;
					Type generic = setter.getGenericParameterTypes()[0];
					if (generic instanceof ParameterizedType) {
						Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
						if (arg instanceof Class) elementType = (Class<?>) arg;
					}
					List<Object> list = new ArrayList<Object>();
					for (Object v : values) {
						list.add(fromCustomparamValue(v, elementType));
					}
					setter.invoke(o, list);
				}
				else {
					// Single-valued properties use only the first value; later values under the
					// key are ignored.
					setter.invoke(o, fromCustomparamValue(values.get(0), type));
				}
			}
			catch (CustomfunctionException ex) {
				// Rethrown as is, so conversion messages are not wrapped a second time.
				throw ex;
			}
			catch (Exception ex) {
				throw new CustomfunctionException("Unable to set " + pd.getName() + " of " + c.getName(), ex);
			}
		}
		return o;
	}

	private Object toCustomparamValue(Object value) {
		if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character
				|| value instanceof Enum) {
			return value.toString();
		}
		if (value instanceof Map) return value;
		if (value instanceof Collection) {
			List<Object> list = new ArrayList<Object>();
			for (Object v : (Collection<?>) value) {
				// Null elements are dropped and the rest converted one by one, so [1, null, 2]
				// gives ["1", "2"].
				if (v != null) list.add(toCustomparamValue(v));
			}
			return list;
		}
		// Anything else is read as a bean and becomes a nested map.
		return convertToCustomparam(value);
	}

	private Object fromCustomparamValue(Object value, Class<?> type) throws CustomfunctionException {
		// Only a MultiHashMap counts as a nested bean; any other Map is turned into its string
		// form.
		if (value instanceof MultiHashMap) {
			return convertFromCustomparam((MultiHashMap<String, Object>) value, type);
		}
		String s = String.valueOf(value);
		if (type == String.class || type == Object.class) return s;
		// Parse failures throw NumberFormatException, which convertFromCustomparam wraps as Unable
		// to set.
		if (type == int.class || type == Integer.class) return Integer.valueOf(s);
		if (type == long.class || type == Long.class) return Long.valueOf(s);
		if (type == double.class || type == Double.class) return Double.valueOf(s);
		if (type == float.class || type == Float.class) return Float.valueOf(s);
		if (type == short.class || type == Short.class) return Short.valueOf(s);
		if (type == byte.class || type == Byte.class) return Byte.valueOf(s);
		if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(s);
		// A char needs exactly one character; other lengths fall through to the exception below.
		if ((type == char.class || type == Character.class) && s.length() == 1) return s.charAt(0);
		if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, s);
		throw new CustomfunctionException("Unable to convert '" + s + "' to " + type.getName());
	}

	private static String findKey(MultiHashMap<String, Object> param, String name) {
		for (String key : param.keySet()) {
			// The first matching key in put order wins.
			if (name.equalsIgnoreCase(key)) return key;
		}
		return name;
	}

	private static PropertyDescriptor[] properties(Class<?> c) {
		try {
			// Object as stop class keeps getClass from appearing as a property named class.
			BeanInfo info = Introspector.getBeanInfo(c, Object.class);
			return info.getPropertyDescriptors();
		}
		catch (IntrospectionException ex) {
			throw new IllegalArgumentException("Unable to inspect " + c.getName(), ex);
		}
	}
}
