/*
 * Side of the body for a finding, localized through Localizer from the "Laterality" bundle of
 * package "medical" using the constant name as key. toString uses the default locale.
 */
package com.minetro.vitax.medical;

import com.minetro.vitax.resources.Label;
import com.minetro.vitax.resources.Localizer;

import java.util.Locale;

public enum Laterality implements Label {
	UNSPECIFIED,
	LEFT,
	RIGHT,
	BILATERAL;
	
/**
 * Two plain strings for an external coding of UNSPECIFIED and BILATERAL; no method in this enum
 * maps to or from them.
 */
public static final String TENSCAN_UNSPECIFIED = "UNKNOWN";
public static final String TENSCAN_BILATERAL = "RIGHTANDLEFT";
	
	/**
	 * @return the localized string of this laterality
	 */
	public String getLocalizedName(Locale locale) {
		return Localizer.format(locale, this);
	}

	/* (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		return getLocalizedName(Locale.getDefault());
	}

	/* (non-Javadoc)
	 * @see com.minetro.vitax.resources.Label#getBundle()
	 */
	@Override
	public String getBundle() {
		return "Laterality";
	}

	/* (non-Javadoc)
	 * @see com.minetro.vitax.resources.Label#getLabel()
	 */
	@Override
	public String getLabel() {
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
