package com.minetro.vitax.gui;

import java.net.URL;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

/**
 * Loads icons from the class path and keeps each one once. A missing image throws
 * MissingResourceException.
 */
public final class Images {

	/**
	 * Folder of the application's images on the class path.
	 */
	private static final String IMAGES = "images/";

	/**
	 * Folder of the images that come with the gui library, beside this class.
	 */
	private static final String BUILTIN = "resources/";

	private static final Map<URL, ImageIcon> cache = new ConcurrentHashMap<URL, ImageIcon>();

	private Images() {
	}

	/**
	 * Loads an application image, e.g. "magnifier.png" from images/magnifier.png on the class path.
	 */
	public static ImageIcon load(String name) {
		return load(Images.class.getClassLoader().getResource(IMAGES + name), name);
	}

	/**
	 * Loads an image relative to the package of the class, like Class.getResource.
	 */
	public static ImageIcon load(Class<?> clazz, String name) {
		return load(clazz.getResource(name), clazz.getName() + ": " + name);
	}

	/**
	 * Loads an image that comes with the gui library.
	 */
	public static ImageIcon loadBuiltin(String name) {
		return load(Images.class.getResource(BUILTIN + name), name);
	}

	private static ImageIcon load(URL url, String name) {
		if (url == null) {
			throw new MissingResourceException("Image not found: " + name, Images.class.getName(), name);
		}
		return cache.computeIfAbsent(url, ImageIcon::new);
	}
}
