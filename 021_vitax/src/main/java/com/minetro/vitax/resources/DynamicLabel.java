package com.minetro.vitax.resources;

import com.minetro.vitax.util.StringTools;

import java.util.Arrays;
import java.util.ResourceBundle;

/**
 * The DynamicLabel is an evaluatable text snippet, which is to be displayed together with a string resource and some
 * runtime arguments.
 * 
 * 
 */
public class DynamicLabel {

	/** The bundle. */
	private final ResourceBundle bundle;

	/** The key. */
	private final String key;

	/** The arguments. */
	private Object[] args;

	/**
	 * Creates a new DynamicLabel instance.
	 * 
	 * @param bundle
	 *          the bundle
	 * @param key
	 *          the key
	 * @param args
	 *          the args
	 */
	public DynamicLabel(ResourceBundle bundle, String key, Object... args) {
		if (bundle == null || key == null) {
			throw new IllegalArgumentException();
		}
		this.bundle = bundle;
		this.key = key;
		this.args = args;

		// Null args become an empty array, so toString, hashCode and equals never see null.
		if (this.args == null) {
			this.args = new String[0];
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The bundle takes no part in equality, so labels with the same key and arguments but
		// different bundles compare equal.
		return key.hashCode() ^ Arrays.hashCode(args);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof DynamicLabel) {
			DynamicLabel l = (DynamicLabel) o;
			return key.equals(l.key) && Arrays.equals(args, l.args);
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// With no arguments the bundle text is returned as is, skipping placeholder formatting.
		if (args.length == 0) {
			return bundle.getString(key);
		} else {
			return StringTools.formatMessage(bundle.getString(key), args);
		}
	}
}
