/*
 * Immutable value of four strings, set once by the constructor and read back through getters; the
 * class is serializable with a fixed version id.
 */
package com.minetro.vitax.information.contract;

import java.io.Serializable;

/**
 * One localized text: its key, domain and locale, and the text itself.
 */
public class HlxResource implements Serializable
{
	/**
	 * A fixed id keeps serialized instances compatible as long as the fields stay the same.
	 */
	private static final long serialVersionUID = -2704386019457193620L;

	/**
	 * None of the four fields is checked for null.
	 */
	private final String	key;
	private final String	domain;
	private final String	locale;
	private final String	text;

	public HlxResource(final String key, final String domain, final String locale, final String text)
	{
		this.key = key;
		this.domain = domain;
		this.locale = locale;
		this.text = text;
	}

	public String getKey()
	{
		return key;
	}

	public String getDomain()
	{
		return domain;
	}

	public String getLocale()
	{
		return locale;
	}

	public String getText()
	{
		return text;
	}
}
