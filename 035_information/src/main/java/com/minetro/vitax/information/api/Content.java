/*
 * Declares a single news query bounded by maxCount for a channel and locale, filtered by optional
 * varargs tags.
 */
package com.minetro.vitax.information.api;

import com.minetro.vitax.catalog.NewsItem;

import java.util.List;
import java.util.Locale;

@Deprecated
public interface Content {

  List<NewsItem> getNews(final int maxCount, final String channel, final Locale locale, final String... tags);

}
