/*
 * Declares locale-based lookups: text by key, with an overload for String[] arguments, and country
 * names. Its getDateFormatString returns a date format string, where true selects the long date
 * form.
 */
package com.minetro.vitax.information.api;

import com.minetro.vitax.information.contract.HlxResource;

import java.util.Collection;
import java.util.Locale;

public interface Localization {
  String getText(String key, Locale locale);

  String getText(String key, Locale locale, String[] arguments);

  @Deprecated
  Collection<HlxResource> getAllEntries(String key, String domain, Locale locale);

  String getCountryName(String countryCode, Locale locale);

  String getDateFormatString(Locale locale, boolean isLongDate);
}
