/*
 * Field annotation naming the text pattern that a date or time field uses. Runtime retention lets
 * code read it through reflection.
 */
package com.minetro.vitax.client.cdpplugin.dto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LifeDateFormat {
	/**
	 * Patterns use the letters of java.text.SimpleDateFormat. For example, LIFE_DATE_FORMAT yields
	 * eight digits with no separators, and LIFE_TIME_FORMAT_WITHOUT_SECONDS yields four.
	 */
	public enum DateFormat {
		ISO_8601_DATE_FORMAT("yyyy-MM-dd'T'HH:mm:ss.SSSZ"),
		LIFE_DATE_FORMAT("yyyyMMdd"),
		LIFE_TIME_FORMAT_WITH_SECONDS("HHmmss"),
		LIFE_TIME_FORMAT_WITHOUT_SECONDS("HHmm"),
		LIFE_DATE_TIME_FULL("yyyyMMddHHmmss");

		private final String format;

		DateFormat(String format) {
			this.format = format;
		}

		public String getFormat() {
			return this.format;
		}
	}

	DateFormat format();
}
