package com.minetro.vitax.medical;

import com.minetro.vitax.resources.Label;
import com.minetro.vitax.resources.Localizer;

import java.util.Locale;

public enum DiagnosisStatus implements Label {
	UNSPECIFIED,
	CONFIRMED,
	SUSPECTED,
	NOT_CONFIRMED,
	NO_SYMPTOMS; // symptom free
	
	/**
	 * Codes paired with UNSPECIFIED, NOT_CONFIRMED and NO_SYMPTOMS only; CONFIRMED and SUSPECTED
	 * have none.
	 */
	public static final String TENSCAN_UNSPECIFIED = "OTHER";
	public static final String TENSCAN_NOT_CONFIRMED = "RULEDOUT";
	public static final String TENSCAN_NO_SYMPTOMS = "PAST";
	
	/**
	 * @return the localized string of this diagnosis status
	 */
	public String getLocalizedName(Locale locale) {
		return Localizer.format(locale, this);
	}

	/* (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		// Localized with the default locale, so the text differs between machines; use name() for
		// stable keys.
		return getLocalizedName(Locale.getDefault());
	}

	/* (non-Javadoc)
	 * @see com.minetro.vitax.resources.Label#getBundle()
	 */
	@Override
	public String getBundle() {
		return "DiagnosisStatus";
	}

	/* (non-Javadoc)
	 * @see com.minetro.vitax.resources.Label#getLabel()
	 */
	@Override
	public String getLabel() {
		// The label is the constant name, so renaming a constant changes the label sent with this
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
