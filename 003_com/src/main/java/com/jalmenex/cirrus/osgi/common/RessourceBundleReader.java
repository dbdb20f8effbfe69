package com.jalmenex.cirrus.osgi.common;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reader um ResourceBuldes zu parsen. Simuliert ein Statisches Verhalten
 * 
 */
public class RessourceBundleReader {
	
	private static Locale locale = Locale.GERMANY;
	private static Map<String, ResourceBundle> initBundles = new HashMap<String, ResourceBundle>();
	
	private RessourceBundleReader() {
		
	}
	
	/**
	 * Initialisiere den zu verwendenen ResourceBundle. Default Locale
	 * @param bunleStr
	 * @return
	 */
	public static ResourceBundle init( String bunleStr ) {
		
		return init(bunleStr, locale);
	}
	
	/**
	 * Lädt den ResourceBundle einmalig und hält ihn im Cache
	 * @param bundleStr
	 * @param locale
	 * @return
	 */
	public static ResourceBundle init (String bundleStr , Locale locale) {
		
		// Overwrites the shared default locale, so later init(String) calls use this locale too.
		RessourceBundleReader.locale = locale;
		ResourceBundle bundle = null;
		
		// The cache key is the bundle name together with the locale, so each locale is loaded once.
		String cacheKey = bundleStr + "#" + locale;
		if ( initBundles.containsKey(cacheKey)) {
			bundle = initBundles.get(cacheKey);
		} else {
			// Throws MissingResourceException if no bundle is found, and nothing is cached then.
			bundle = ResourceBundle.getBundle(bundleStr, locale);
			initBundles.put( cacheKey , bundle);
		}
		
		return bundle;
	}
	
	/**
	 * Zugriff auf einen Ressourcebundle, ohne selbst immer das PRoblem zu handhaben
	 * Wenn es die Daten nicht gibt, dann wird dieser durch Ausrufungszeichen repräsentiert
	 * 
	 * @param bundle
	 * @param key
	 * @return
	 */
	public static String getString ( ResourceBundle bundle, String key ) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e){
			// A missing key shows as the key between exclamation marks: key TITLE gives !TITLE!.
			return '!'+key+'!';
		}
	}
	
}
