package com.minetro.vitax.util;

import java.util.regex.Pattern;

/**
 * Checks the form of e-mail addresses: local part, "@", and a domain of dot-separated labels
 * ending in a top level domain of at least two letters.
 */
public class EmailValidator {

	private static final Pattern EMAIL = Pattern.compile(
			"^[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
					+ "@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}$");

	/**
	 * True if the text is one valid address. Surrounding blanks are ignored.
	 */
	public boolean validate(final String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * Like {@link #validate(String)}; with multiple set, the text may hold several addresses
	 * separated by ';' or ',', each of which must be valid.
	 */
	public boolean validate(final String email, final boolean multiple) {
		if (!multiple || email == null) {
			return validate(email);
		}
		final String[] addresses = email.split("[;,]");
		if (addresses.length == 0) {
			return false;
		}
		for (final String address : addresses) {
			if (!validate(address)) {
				return false;
			}
		}
		return true;
	}
}
