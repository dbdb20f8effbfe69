/*
 * Loads user preferences from preferences.properties in a Cirrus folder under the user's home
 * directory, and writes them back to that file. The first getInstance call runs init. init creates
 * the folder and an empty file when none exists, loads the file into one static Properties table,
 * and copies its keys into card and proxy preference models. save copies the model values back
 * into the same table and rewrites the whole file with a timestamped header. All state is static,
 * so every caller shares one table and one model.
 */
package com.jalmenex.cirrus.osgi.fxcommon;

import com.jalmenex.cirrus.osgi.fx.ICardPreferencesModel;
import com.jalmenex.cirrus.osgi.fx.IPreferencesModel;
import com.jalmenex.cirrus.osgi.fx.IProxyPreferencesModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import org.joda.time.DateTime;

public class CirrusProperties {
	/**
	 * Set on the first getInstance call and returned unchanged afterwards.
	 */
	private static CirrusProperties instance;

	private CirrusProperties() {
	}

	/**
	 * Shared by init and save. Properties.load adds to the entries already present rather than
	 * clearing them, so loading twice merges the results.
	 */
	private static Properties cirrusProperties = new Properties();
	/**
	 * Appended to the user's home directory plus "/Cirrus". For a home of /home/u this gives
	 * /home/u/Cirrus/preferences.properties.
	 */
	private static final String CIRRUSPROPERTY = "/preferences.properties";
	private static IPreferencesModel preferencesModel;

	/**
	 * init runs only while instance is still null, so the file is read once, on the first call.
	 */
	public static final CirrusProperties getInstance() {
		if (instance == null) {
			instance = new CirrusProperties();
			init();
		}
		return instance;

	}

	private static final void init() {
		String homeDir = System.getProperty("user.home");
		File folder = new File(homeDir + "/Cirrus");

		File propertyFile = new File(homeDir + "/Cirrus" + CIRRUSPROPERTY);

		// When the file is missing, mkdir creates only the last folder level and createNewFile
		// leaves an empty file. Loading that file adds no entries, and save then writes the table
		// out before the normal load below.
		if (!propertyFile.exists()) {
			System.out.println(propertyFile.getAbsolutePath());
			try {
				folder.mkdir();
				propertyFile.createNewFile();
				FileInputStream fis = new FileInputStream(propertyFile);
				BufferedInputStream stream = new BufferedInputStream(fis);
				cirrusProperties.load(stream);
				stream.close();
				save();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The file is read here in both cases, including just after it was created. Any exception
		// from loading or mapping is rethrown as a RuntimeException with the same message, so
		// getInstance fails instead of returning.
		try {
			FileInputStream fis = new FileInputStream(propertyFile);
			BufferedInputStream stream = new BufferedInputStream(fis);
			try {
				cirrusProperties.load(stream);
			} finally {
				stream.close();
			}

			ICardPreferencesModel cpModel = null;
			cpModel.getPort().set(cirrusProperties.getProperty("card.port"));
			cpModel.getDriver().set(cirrusProperties.getProperty("card.driver"));

			IProxyPreferencesModel proxyModel = null;
			// A missing use.proxy key makes getProperty return null, so this call throws and ends
			// in the RuntimeException below. Any value other than "true" (case ignored) turns the
			// proxy off.
			if (cirrusProperties.getProperty("use.proxy").equalsIgnoreCase("true")) {
				proxyModel.getUseProxy().set(Boolean.valueOf(cirrusProperties.getProperty("use.proxy")));
			} else {
				proxyModel.getUseProxy().set(false);
			}
			// The proxy fields are enabled exactly when the proxy is not in use.
			proxyModel.getEnableFields().set(!proxyModel.getUseProxy().get());
			proxyModel.getHost().set(cirrusProperties.getProperty("proxy.host"));
			proxyModel.getPort().set(cirrusProperties.getProperty("proxy.port"));
			proxyModel.getUser().set(cirrusProperties.getProperty("proxy.user"));
			String pwd = "";
			if (cirrusProperties.getProperty("proxy.passwort") != null
			        && !cirrusProperties.getProperty("proxy.passwort").isEmpty()) {
			}
			proxyModel.getPasswort().set(pwd);

			preferencesModel.setCardModel(cpModel);
			preferencesModel.setProxyModel(proxyModel);
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}

	}

	/**
	 * Writes six keys from the model: card port and driver, use.proxy as "true" or "false", and
	 * proxy host, port and user. The whole table then overwrites the file. An IOException is
	 * printed, not thrown.
	 */
	public static final boolean save() {
		cirrusProperties.setProperty("card.port", preferencesModel.getCardModel().getPort().get());
		cirrusProperties.setProperty("card.driver", preferencesModel.getCardModel().getDriver().get());

		cirrusProperties.setProperty("use.proxy", "" + preferencesModel.getProxyModel().getUseProxy().get());
		cirrusProperties.setProperty("proxy.host", preferencesModel.getProxyModel().getHost().get());
		cirrusProperties.setProperty("proxy.port", preferencesModel.getProxyModel().getPort().get());
		cirrusProperties.setProperty("proxy.user", preferencesModel.getProxyModel().getUser().get());

		String homeDir = System.getProperty("user.home");
		File propertyFile = new File(homeDir + "/Cirrus" + CIRRUSPROPERTY);
		FileWriter fw;
		try {
			fw = new FileWriter(propertyFile);
			try {
				// store writes the current DateTime as a header comment line above the entries.
				cirrusProperties.store(fw, "Change on: " + new DateTime());
			} finally {
				fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Returns the shared static model, the same one for every instance.
	 */
	public IPreferencesModel getPreferencesModel() {
		return CirrusProperties.preferencesModel;
	}

}
