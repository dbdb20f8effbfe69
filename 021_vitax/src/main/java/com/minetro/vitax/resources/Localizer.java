package com.minetro.vitax.resources;

import com.minetro.vitax.util.StringTools;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The Class Localizer.
 * 
 */
public class Localizer {

	/** The Constant I18N_PACKAGE_BASE. */
	private static final String I18N_PACKAGE_BASE = "com.minetro.vitax.i18n";
	
	/** The Constant I18N_PACKAGE_SEPARATOR. */
	private static final char I18N_PACKAGE_SEPARATOR = '.';
	
	/** The Constant COLON. */
	private static final String COLON = ": ";
	
	/** The Constant COMMA. */
	private static final String COMMA = ", ";
	
	/** The Constant PERIOD. */
	private static final String PERIOD = ".";

	/**
	 * Format.
	 * 
	 * @param template
	 *          the template
	 * @param args
	 *          the args
	 * @return the string
	 */
	public static String format(String template, Object... args) {
		final StringBuilder result = new StringBuilder(template);
		if (args.length > 0) {
			result.append(COLON);
			for (Object arg : args) {
				result.append(StringTools.toReadableString(arg)).append(COMMA);
			}
			// Drops the separator after the last argument. For example, "Failed" with arguments
			// reading as a and b gives "Failed: a, b."
			result.delete(result.length() - COMMA.length(), result.length());
			result.append(PERIOD);
		}
		return result.toString();
	}

	/**
	 * Format.
	 * 
	 * @param label
	 *          the label
	 * @param args
	 *          the args
	 * @return the string
	 */
	public static String format(Label label, Object... args) {
		return format(Locale.getDefault(), label, args);
	}

	/**
	 * Format.
	 * 
	 * @param locale
	 *          the locale
	 * @param label
	 *          the label
	 * @param args
	 *          the args
	 * @return the string
	 */
	public static String format(Locale locale, Label label, Object... args) {
		// Arguments are made readable once, so the bundle text and the fallback use the same
		// strings.
		final String[] readableArgs = new String[args.length];
		for (int i = 0; i < args.length; ++i) {
			readableArgs[i] = StringTools.toReadableString(args[i]);
		}
		try {
			final StringBuilder properties = new StringBuilder();

			properties.append(I18N_PACKAGE_BASE);

			if (label.getPackage() != null) {
				properties.append(I18N_PACKAGE_SEPARATOR);
				properties.append(label.getPackage());
			}
			// The separator is added only if the name does not already end with one, which covers
			// both a null package and a package ending in a dot.
			if (properties.charAt(properties.length() - 1) != I18N_PACKAGE_SEPARATOR) {
				properties.append(I18N_PACKAGE_SEPARATOR);
			}
			final String labelName = label.getBundle();
			// Only the part after the last dot of the bundle name is used. Package "x" with bundle
			// "a.b.Msgs" gives com.minetro.vitax.i18n.x.Msgs.
			properties.append(labelName.substring(labelName.lastIndexOf('.') + 1));

			final ResourceBundle bundle = ResourceBundle.getBundle(properties.toString(), locale);

			return StringTools.formatMessage(bundle.getString(label.getLabel()), (Object[]) readableArgs);
		} catch (Exception e) {
			return format(label.getLabel(), (Object[]) readableArgs);
		}
	}
}
