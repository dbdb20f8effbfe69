/*
 * Checks that getClassAnnotations returns one Tags with values a and b when both interfaces of the
 * class carry Tags with equal array values.
 */
package com.jalmenex.life.common.remoting;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.junit.jupiter.api.Test;

class AnnotationHelperTest {

	/**
	 * Runtime retention is needed, or reflection would not see the annotation.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@interface Tags {
		String[] value();
	}

	@Tags({ "a", "b" })
	interface First {
	}

	@Tags({ "a", "b" })
	interface Second {
	}

	static class Both implements First, Second {
	}

	@Test
	void sameArrayValueOnTwoInterfacesIsNoConflict() {
		List<Annotation> found = AnnotationHelper.getClassAnnotations(Both.class, List.of(Tags.class));

		assertArrayEquals(new String[] { "a", "b" }, ((Tags) found.get(0)).value());
	}
}
