package com.minetro.vitax.catalog;

import java.util.Date;

/**
 * Fields follow the elements of an RSS item. Only the description may carry HTML; the title is
 * plain text.
 */
public interface NewsItem {
	
	/**
	 * Title (without any HTML markup)
	 * @return
	 */
	public String getTitle();
	
	/**
	 * URL
	 * @return
	 */
	public String getLink();
	
	/**
	 * Longer description / news text (may contain HTML markup)
	 * @return
	 */
	public String getDescription();
	
	/**
	 * Author of the news item (if provided)
	 * @return
	 */
	public String getAuthor();
	
	/**
	 * Returns all defined categories
	 * @return
	 */
	public String[] getCategory();
	
	/**
	 * Comments (as URL)
	 * @return
	 */
	public String getComments();
	
	/**
	 * Attached documents, pictures, ...
	 * @return
	 */
	public Enclosure getEnclosure();
	
	/**
	 * Publication date of the news
	 * @return
	 */
	public Date getPubDate();
	
	/**
	 * Unique identifier for this particular news item, e.g. a link, an UUID, ...
	 * @return
	 */
	public String getGuid();
	
	/**
	 * The source channel
	 * @return
	 */
	public String getSource();
	
	/**
	 * Checks whether this item contains any of the given categories.
	 * @param categories
	 * @return
	 */
	public boolean matchesCategory(String... categories);
}
