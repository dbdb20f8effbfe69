package com.jalmenex.cirrus.cirrus_common;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Eine Sammelklasse für initiale und statische Methoden im Zuge von Sprachdateien.
 */
public class BundleReader {
    
    /**
     * This is the default for init(BUNDLES). Each two-argument call replaces it, so later
     * one-argument calls use the last locale passed.
     */
    private static Locale locale = Locale.GERMANY;
    /* Buffer initiierter ResourceBundles */
    private static Map<String, ResourceBundle> initBundles = new HashMap<String, ResourceBundle>();
    
    private BundleReader() {
        // nop
    }
    
    /**
     * Initialisiert und gibt das ResourceBundle zurück.
     * @param bundles
     * @return ResourceBundle
     */
    public static ResourceBundle init(BUNDLES bundles) {
        return init(bundles, locale);
    }
    
    /**
     * Initialisiert und gibt das ResourceBundles zurück.
     * 
     * @param bundles
     * @param locale
     * @return ResourceBundle
     */
    public static ResourceBundle init(BUNDLES bundles, Locale locale) {
        BundleReader.locale = locale;
        ResourceBundle bundle = null;
        // The cache is keyed by base name together with the locale, so each locale is loaded once.
        String cacheKey = bundles.getBundle() + "#" + locale;
        if (initBundles.containsKey(cacheKey)) {
            bundle = initBundles.get(cacheKey);
        } else {
            // If no bundle is found, MissingResourceException propagates and nothing is cached.
            bundle = ResourceBundle.getBundle(bundles.getBundle(), locale);
            initBundles.put(cacheKey, bundle);
        }
        return bundle;
    }

    /**
     * @param bundle
     * @param key
     * @return gibt ein statisches String zurück
     */
    public static String getString(ResourceBundle bundle, String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key shows up as a marker, e.g. "LOGIN_FAILED" becomes "!LOGIN_FAILED!".
            return '!' + key + '!';
        }
    }
}
