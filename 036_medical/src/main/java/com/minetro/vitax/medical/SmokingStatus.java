package com.minetro.vitax.medical;

import com.minetro.vitax.resources.Label;
import com.minetro.vitax.resources.Localizer;

import java.util.Locale;

public enum SmokingStatus implements Label {
	CURRENTEVERYDAY,
	CURRENTSOMEDAY,
	FORMER,
	NEVER;
	
	/**
	 * @return the localized string of this smoking status
	 */
	public String getLocalizedName(Locale locale) {
		return Localizer.format(locale, this);
	}

	/* (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		// Uses the default locale, so the result varies by machine; use name() for keys.
		return getLocalizedName(Locale.getDefault());
	}

	/* (non-Javadoc)
	 * @see com.minetro.vitax.resources.Label#getBundle()
	 */
	@Override
	public String getBundle() {
		return "SmokingStatus";
	}

	/* (non-Javadoc)
	 * @see com.minetro.vitax.resources.Label#getLabel()
	 */
	@Override
	public String getLabel() {
		// Renaming a constant changes the label used with the "SmokingStatus" bundle.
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
