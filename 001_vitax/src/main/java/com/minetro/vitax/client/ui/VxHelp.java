/*
 * Loads a JavaHelp help set chosen by the primary system's name, then uses it to show help topics
 * and to bind help keys to components. Callers take the lazily created shared instance and call
 * init once. Until init has stored a help set, enableHelpKey and showHelp do nothing.
 */
package com.minetro.vitax.client.ui;

import com.minetro.vitax.client.VxClient;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.help.HelpBroker;
import javax.help.HelpSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VxHelp {
	private static final Logger log = LoggerFactory.getLogger(VxHelp.class);

	private static VxHelp singleton = null;

	private HelpSet helpSet;
	private HelpBroker helpBroker;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static VxHelp getInstance() {
		if (singleton == null) {
			singleton = new VxHelp();
		}
		return singleton;
	}

	/**
	 * Private constructor to realize a singleton pattern for this class.
	 */
	private VxHelp() {
	}

	public void init(String primarySystem) throws Exception {
		String fileName = "VxHelp_Common.jar";
		String helpSetName = "vita-X Pro Hilfe.hs";
		// The name is matched by case-insensitive substring in the order shown, and the first
		// match wins. For example, "TurboMED Praxis" selects VxHelp_TurboMED.jar, while null, an
		// unmatched name or one containing compumed keeps the common jar.
		if (primarySystem != null) {
			if (primarySystem.toLowerCase().contains("turbomed")) {
				fileName = "VxHelp_TurboMED.jar";
				helpSetName = "vita-X und TurboMed Hilfe .hs";
			} else if (primarySystem.toLowerCase().contains("medistar")) {
				fileName = "VxHelp_Medistar.jar";
				helpSetName = "vita-X und MEDISTAR Hilfe .hs";
			} else if (primarySystem.toLowerCase().contains("compumed")) {
				// keeps the common help file
			} else if (primarySystem.toLowerCase().contains("albis")) {
				fileName = "VxHelp_Albis.jar";
				helpSetName = "vita-X und Albis Hilfe .hs";
			}
		}
		HelpSet helpSet;
		helpSet = initHelpSet(fileName, helpSetName);
		// Both fields are replaced only when a help set was found, so a failed lookup leaves any
		// earlier help set in place.
		if (helpSet != null) {
			helpBroker = helpSet.createHelpBroker();
			this.helpSet = helpSet;
		}
	}

	private HelpSet initHelpSet(String fileName, String helpSetName) throws Exception {
		if (isAvailable()) {
			ClassLoader classLoader = getClass().getClassLoader();
			// Searches the jar in the help folder of the application binary directory, with this
			// class's loader as parent.
			classLoader = URLClassLoader.newInstance(
					new URL[] { new File(new File(VxClient.getApplicationBinaryDirectory(), "help"), fileName).toURI().toURL() },
					classLoader);
			URL url = HelpSet.findHelpSet(classLoader, helpSetName);
			if (url != null) {
				return new HelpSet(classLoader, url);
			} else {
				log.debug("Help file {} not found.", fileName);
			}
		}
		return null;
	}

	public void enableHelpKey(Component component, String helpId) {
		if (helpSet == null || helpBroker == null || !isAvailable()) {
			return;
		}
		// A null or unknown topic ID falls back to the home topic; component must then be non-null
		// because its name is logged.
		if (helpId == null || !helpSet.getCombinedMap().isValidID(helpId, helpSet)) {
			log.trace("Invalid help tag for component \"{}\": <{}>", component.getName(), helpId);
			helpId = helpSet.getHomeID().getIDString();
		}
		helpBroker.enableHelpKey(component, helpId, helpSet);
	}

	/**
	 * Shows the help dialog.
	 *
	 * @param helpId
	 *          An ID defined in the help file to select the topic to be
	 *          displayed.
	 */
	public void showHelp(String helpId) {
		if (helpSet == null || helpBroker == null) {
			return;
		}
		if (helpId == null || !helpSet.getCombinedMap().isValidID(helpId, helpSet)) {
			log.trace("Invalid help tag for action: <{}>", helpId);
			helpId = helpSet.getHomeID().getIDString();
		}
		// Selects the topic first and opens the viewer only if it is closed, so a repeated call
		// just moves an open viewer to the new topic.
		helpBroker.setCurrentID(helpId);
		if (!helpBroker.isDisplayed()) {
			helpBroker.setDisplayed(true);
		}
	}

	/**
	 * Gates initHelpSet and enableHelpKey, while showHelp checks only the stored fields.
	 */
	public boolean isAvailable() {
		return false;
	}

}
