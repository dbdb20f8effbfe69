package com.minetro.vitax.medical;

import com.minetro.vitax.resources.Label;
import com.minetro.vitax.resources.Localizer;

import java.util.Locale;

public enum PrescriptionType implements Label {
	UNKNOWN,
	PRESCRIPTION, // Verordnung
	OUTSIDE_PRESCRIPTION, // Außenverordnung
	DOC_SAMPLES; // Musterverordnung
	
	/**
	 * @return the localized string of this prescription type
	 */
	public String getLocalizedName(Locale locale) {
		return Localizer.format(locale, this);
	}

	/* (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		// Localized with the default locale, so this text is not stable; store name() instead.
		return getLocalizedName(Locale.getDefault());
	}

	/* (non-Javadoc)
	 * @see com.minetro.vitax.resources.Label#getBundle()
	 */
	@Override
	public String getBundle() {
		return "PrescriptionType";
	}

	/* (non-Javadoc)
	 * @see com.minetro.vitax.resources.Label#getLabel()
	 */
	@Override
	public String getLabel() {
		// The label is the constant name; renaming a constant changes the label used with this
		// bundle.
		return this.name();
	}

	/* (non-Javadoc)
	 * @see com.minetro.vitax.resources.Label#getPackage()
	 */
	@Override
	public String getPackage() {
		return "medical";
	}
}
