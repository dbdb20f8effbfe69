package com.minetro.vitax.resources;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * A LocalizingMap is a convenience Map implementation for storing text artifacts, which consist of a label and a value
 * text pair.
 * 
 */
public final class LocalizingMap extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 864832896061732337L;
	
	/** The locale. */
	private final Locale locale;

	/**
	 * Creates a new LocalizingMap instance.
	 * 
	 * @param locale
	 *          the locale
	 */
	public LocalizingMap(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Put.
	 * 
	 * @param label
	 *          the label
	 * @param value
	 *          the value
	 * @param ifEmpty
	 *          the if empty
	 * @param arguments
	 *          the arguments
	 * @return a previously stored value, or null if there was no previous value.
	 */
	public String put(Label label, Object value, Label ifEmpty, Object... arguments) {
		// A null or empty string is replaced by a dash or by the localized ifEmpty text, so the
		// entry is still stored.
		if (value == null || (value instanceof String && ((String) value).isEmpty())) {
			if (ifEmpty == null) {
				value = "-";
			} else {
				value = Localizer.format(locale, ifEmpty, arguments);
			}
		}
		return put(label, value, arguments);
	}

	/**
	 * Puts the label and value to the map.
	 * 
	 * @param label
	 *          the label
	 * @param value
	 *          the value
	 * @param arguments
	 *          the arguments
	 * @return a previously stored value, or null if there was no previous value.
	 */
	public String put(Label label, Object value, Object... arguments) {
		String valueString = null;

		if (value != null) {
			if (value instanceof Localizable) {
				valueString = ((Localizable) value).toLocalizedString(locale, arguments);
			} else if (value instanceof Label) {
				valueString = Localizer.format(locale, (Label) value, arguments);
			} else if (value instanceof Calendar || value instanceof Date) {
				DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
				// A DateFormat passed as the first argument overrides the locale's medium date
				// style. The same arguments are still passed on when the label is formatted.
				if (arguments != null && arguments.length > 0 && arguments[0] instanceof DateFormat) {
					formater = (DateFormat) arguments[0];
				}
				if (value instanceof Calendar) {
					value = ((Calendar) value).getTime();
				}
				assert value instanceof Date;
				valueString = formater.format((Date) value);
			} else if (value instanceof Collection<?>) {
				final StringBuffer buffer = new StringBuffer();
				for (Object element : (Collection<?>) value) {
					// Each element goes on its own line, which leaves a trailing newline.
					buffer.append(element.toString()).append("\n");
				}
				valueString = buffer.toString();
			} else {
				valueString = value.toString();
			}
		}

		// An empty result leaves the map unchanged and returns whatever is stored under the
		// localized key used when storing.
		if (valueString != null && !valueString.isEmpty()) {
			return put(Localizer.format(locale, label, arguments), valueString);
		} else {
			return super.get(Localizer.format(locale, label, arguments));
		}
	}

	/**
	 * Put.
	 * 
	 * @param key
	 *          the key
	 * @param value
	 *          the value
	 * @return the string
	 */
	@Override
	public String put(String key, String value) {
		return super.put(key, value);
	}
}
