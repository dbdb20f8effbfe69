/*
 * Lists dose units and the COMMON_ phrase words used around them, each turned into display text by
 * Localizer from the "DoseUnit" bundle of package "medical", keyed by the constant's own name.
 * toString always uses the default locale. getByName and getLocalizedByName map a stored name back
 * to a constant or its display text.
 */
package com.minetro.vitax.medical;

import com.minetro.vitax.resources.Label;
import com.minetro.vitax.resources.Localizer;

import java.util.Locale;

public enum DoseUnit implements Label {
	Applicatorfuls,
	Bags,
	Bars,
	Capsules,
	Days,
	Doses,
	Dropperfuls,
	Drops,
	Grams,
	Inhalations,
	Lozenges,
	Micrograms,
	Milligrams,
	Milligram,
	Milliliters,
	Packets,
	Pads,
	Patches,
	Percent,
	PiecesOrItemsOrApplications,
	Puffs,
	Scoops,
	Shots,
	Sprays,
	Suppositories,
	Syringe,
	Tablets,
	Tablespoons,
	Teaspoons,
	Units,
	
	/**
	 * The COMMON_ constants share the bundle and values() with the units, so getByName also
	 * returns them.
	 */
	COMMON_SINCE,
	COMMON_UNTIL,
	COMMON_MAX,
	COMMON_EVERY,
	COMMON_DAYS,
	COMMON_HOURS,
	COMMON_ON_DEMAND,
	COMMON_SINGLE_DOSE,
	COMMON_DAILY,
	COMMON_PER_DAY;
	

	/**
	 * @return the localized string of this dose unit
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
		return "DoseUnit";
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
	
	/**
	 * Case-insensitive linear scan over the constant names: "tablets" yields Tablets. Returns null
	 * when nothing matches, including for a null name, since equalsIgnoreCase(null) is false.
	 */
	public static DoseUnit getByName(String name) {
		for (DoseUnit doseUnit : DoseUnit.values()) {
			if (doseUnit.getLabel().equalsIgnoreCase(name)) {
				return doseUnit;
			}
		}
		return null;
	}
	
	/**
	 * A null name gives "", an unknown name comes back unchanged so free text is still shown, and
	 * a known name gives its localized text in the default locale.
	 */
	public static String getLocalizedByName(String name) {
		if (name != null) {
			DoseUnit doseUnit = getByName(name);
			if (doseUnit != null) {
				return doseUnit.toString();
			} else {
				return name;
			}
		}
		return "";
	}
}
