package com.minetro.vitax.client.data;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.jdesktop.beansbinding.Converter;

/**
 * Converts a bound date to its text in the given format and back; an empty text is no date.
 */
public class BindingConverterDate extends Converter<Date, String> {

	private final DateFormat format;

	public BindingConverterDate(DateFormat format) {
		this.format = format;
	}

	@Override
	public String convertForward(Date value) {
		return value == null ? "" : format.format(value);
	}

	@Override
	public Date convertReverse(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		try {
			return format.parse(value.trim());
		} catch (ParseException exn) {
			throw new IllegalArgumentException(exn.getMessage(), exn);
		}
	}
}
