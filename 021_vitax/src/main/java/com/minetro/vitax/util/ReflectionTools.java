/*
 * Turns an object's no-argument methods whose names start with "is" or "get" into a map from
 * property name to returned value. It looks at methods declared in the object's class and in every
 * superclass up to Object. Null values and values of a type outside a short list are logged as
 * errors but still stored, and a method that throws is logged and left out.
 */
package com.minetro.vitax.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReflectionTools {
	private static final Logger log = LoggerFactory.getLogger(ReflectionTools.class);

	public static Map<String, Object> getObjectAsMap(Object o) {
		Map<String, Object> result = new HashMap<String, Object>();

		// Subclass methods come first. An overridden getter appears once per declaring class, is
		// invoked again, and its later put replaces the earlier value. Object.getClass is
		// included, which gives the key "class".
		List<Method> declaredMethods = new ArrayList<Method>(Arrays.asList(o.getClass().getDeclaredMethods()));
		Class<?> superClass = o.getClass().getSuperclass();
		while(superClass != null) {
			declaredMethods.addAll( new ArrayList<Method>(Arrays.asList(superClass.getDeclaredMethods())));
			superClass = superClass.getSuperclass();
		}
		for (Method m: declaredMethods) {
			final String methodName = m.getName();
			final boolean isIsMethod = methodName.startsWith("is"); //$NON-NLS-1$
			final boolean isGetMethod = methodName.startsWith("get"); //$NON-NLS-1$

			// Only the prefix is checked, so names such as "issue" or "getter" also qualify.
			// "getName" becomes "name" and "isOpen" becomes "open".
			if ( ( isGetMethod || isIsMethod ) && (m.getGenericParameterTypes().length == 0)) {
				final int strip;
				if ( isGetMethod ) {
					strip = 3;
				} else if (isIsMethod) {
					strip = 2;
				} else {
					throw new RuntimeException("If you add another case to enter this if, please provide a stipping, too.");
				}
				String entityName = null;
				try {
					// A method named exactly "get" or "is" makes substring throw, and the catch
					// logs it with a null name.
					entityName = methodName.substring(strip, strip+1).toLowerCase() + methodName.substring(strip+1);
					// Lets private and protected methods be invoked. If the runtime refuses, the
					// exception is logged and the property is skipped.
					m.setAccessible(true);
					Object value = m.invoke(o);
					if (value != null) {
						Class<?> clazz = value.getClass();
						// Exact class match, so a subclass such as LinkedHashMap, or a type such
						// as Date, is reported even though its value is still stored.
						if (	   !clazz.equals(String.class)
								&& !clazz.equals(Integer.class)
								&& !clazz.equals(UUID.class)
								&& !clazz.equals(Boolean.class)
								&& !clazz.equals(GregorianCalendar.class)
								&& !clazz.equals(HashMap.class)
								&& !clazz.equals(Class.class)
								&& !clazz.equals(byte[].class)) {
							log.error("Don't know how to serialize {}", clazz);  //$NON-NLS-1$
						}
					} else {
						log.error("Got null for {}->{}", o.getClass().getCanonicalName(), entityName); //$NON-NLS-1$
					}
					result.put(entityName, value);
				} catch (Exception e) {
					log.error("Got exception during processing of {}", entityName, e); //$NON-NLS-1$
				}

			}
		}

		return result;
	}
	
}
