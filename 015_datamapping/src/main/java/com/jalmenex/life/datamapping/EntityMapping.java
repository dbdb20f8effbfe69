package com.jalmenex.life.datamapping;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import ma.glasnost.orika.metadata.Type;

/**
 * Utilities for entity mapping.
 */
public class EntityMapping {

	/**
	 * Contains the name of the getter method or field of an identifier property.
	 */
	public static class Identifier {
		final String code;

		private Identifier(String code) {
			this.code = code;
		}

		/**
		 * Returns the name of the getter method or field of an identifier property.
		 * It can be directly in inlined into a string that will then be evaluated like java code,
		 * e.g. "getId()" or "id". Of course, a corresponding variable or getter method must exist.
		 */
		public String getCode() {
			return code;
		}
	}

	private static boolean hasAnnotation(AnnotatedElement element, String annotationClassName) {
		for (Annotation a : element.getAnnotations()) {
			// Matching by name needs no compile-time dependency on javax.persistence.
			if (a.annotationType().getName().equals(annotationClassName)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isEntity(Type<?> type) {
		return hasAnnotation(type.getRawType(), "javax.persistence.Entity");
	}

	/**
	 * Returns the name of the method or field that represents the identifier property of an entity.
	 * All that is just detected by searching for the first non-primitive public getter, public field,
	 * or field with a matching public getter that has the annotation "javax.persistence.Id", so in the
	 * case of multiple candidates some of them will be ignored. Superclasses of the given destinationType
	 * will be searched for identifier properties, too.
	 * If the destination type is not an entity, null will be returned.
	 */
	public static Identifier getIdentifier(Type<?> destinationType) {
		if (isEntity(destinationType) == false) {
			return null;
		}

		// getMethods() returns public methods only, inherited ones included, in no specified
		// order. With several @Id getters the one returned is arbitrary.
		for (Method m : destinationType.getRawType().getMethods()) {
			if (hasAnnotation(m, "javax.persistence.Id")) {
				// Only parameterless getters with an object return type qualify. A primitive id
				// such as long is skipped.
				if (m.getParameterTypes().length == 0 && m.getReturnType().isPrimitive() == false) {
					return new Identifier(m.getName() + "()");
				}
			}
		}
		// Declared fields of every class up to, but excluding, Object are searched, so private and
		// inherited @Id fields are found.
		for (Class<?> c = destinationType.getRawType(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (hasAnnotation(f, "javax.persistence.Id")) {
					if (f.getType().isPrimitive() == false) {
						if (Modifier.isPublic(f.getModifiers())) {
							return new Identifier(f.getName());
						}
						else {
							// try to find a getter
							String getterName;
                            // E.g. field "id" gives "getId". An "is" getter is never tried.
                            getterName = "get" + Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
							try {
								// Looked up on the destination type, so an inherited public getter
								// also counts.
								Method getter = destinationType.getRawType().getMethod(getterName);
								// The return type must equal the field type exactly. On a
								// mismatch, or when no getter exists, the search goes on with the
								// next field.
								if (getter.getReturnType() == f.getType()) {
									return new Identifier(getter.getName() + "()");
								}
							} catch (Exception ex) {
                            }
						}
					}
				}
			}
		}
		return null;
	}
}
