/*
 * Keeps hotkey mappings in keys.properties, in the Cirrus folder under the user's home. Each entry
 * is keyed "context.field" and holds the hotkey as its value. The first getInstance runs init,
 * which creates the folder and file if needed, loads the file into a static Properties table and
 * registers each entry with the key-mapping model for its context. save walks every context and
 * field mapping in the model, puts each into the table, rewrites the file, then calls init again
 * so the model is refilled from the table.
 */
package com.jalmenex.cirrus.osgi.fxcommon;

import com.jalmenex.cirrus.osgi.fx.IKeyMapModel;
import com.jalmenex.cirrus.osgi.fx.IKeyMappingModel;
import com.jalmenex.cirrus.osgi.fx.IKeysMappingModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.joda.time.DateTime;

public class KeysProperties {
	private static KeysProperties instance;

	private KeysProperties() {
	}

	/**
	 * Shared by init and save. save only puts entries and never removes any, so a key that is gone
	 * from the model stays in the file.
	 */
	private static Properties keysProperties = new Properties();
	private static final String CIRRUSPROPERTY = "/keys.properties";
	private static IKeysMappingModel keysModel = null;

	public static final KeysProperties getInstance() {
		if (instance == null) {
			instance = new KeysProperties();
			init();
		}
		return instance;

	}

	private static void init() {
		File propertyFile = null;
		String homeDir = System.getProperty("user.home");
		File folder = new File(homeDir + "/Cirrus");

		propertyFile = new File(homeDir + "/Cirrus" + CIRRUSPROPERTY);

		// On first run this branch calls save, and save calls init itself. A nested pass therefore
		// reads the file save just wrote before this pass reaches the loop below.
		if (!propertyFile.exists()) {
			System.out.println(propertyFile.getAbsolutePath());
			try {
				folder.mkdir();
				propertyFile.createNewFile();
				FileInputStream fis = new FileInputStream(propertyFile);
				BufferedInputStream stream = new BufferedInputStream(fis);
				keysProperties.load(stream);
				stream.close();
				save();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				FileInputStream fis = new FileInputStream(propertyFile);
				BufferedInputStream stream = new BufferedInputStream(fis);
				try {
					keysProperties.load(stream);
				} finally {
					stream.close();
				}
			} catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Each key is split at its dots. For "main.search=ctrl+F", the context is "main", the
		// field is "search" and the hotkey is "ctrl+F". Parts after a second dot are ignored. A
		// key with no dot makes keyArr[1] throw ArrayIndexOutOfBoundsException.
		Set<Map.Entry<Object, Object>> entrySet = keysProperties.entrySet();
		for (Map.Entry<Object, Object> entry : entrySet) {
			System.out.println(entry.getKey() + ":" + entry.getValue());
			String key = (String) entry.getKey();
			String hotKey = (String) entry.getValue();
			// split takes a regular expression, so the dot must be escaped to match literally.
			String keyArr[] = key.split("\\.");
			String context = keyArr[0];
			String fieldName = keyArr[1];

			IKeyMappingModel keyMappingModel = keysModel.getKeyMappingModel(context);
			keyMappingModel.addkey(fieldName, hotKey);
		}
	}

	public static void save() {
		String homeDir = System.getProperty("user.home");
		File propertyFile = new File(homeDir + "/Cirrus" + CIRRUSPROPERTY);
		HashMap<String, IKeyMappingModel> keys = keysModel.getKeys();

		for (Map.Entry<String, IKeyMappingModel> entry : keys.entrySet()) {
			IKeyMappingModel keyMappingModel = entry.getValue();
			String context = entry.getKey();
			HashMap<String, IKeyMapModel> keyMaps = keyMappingModel.getKeys();
			for (Map.Entry<String, IKeyMapModel> keyMapEntry : keyMaps.entrySet()) {
				IKeyMapModel mapping = keyMapEntry.getValue();
				System.out.println("x" + context + "." + mapping.getFieldName() + " " + mapping.getKeyMapping());
				// Builds the key in the same "context.field" form that init splits apart.
				keysProperties.put(context + "." + mapping.getFieldName(), mapping.getKeyMapping());
			}
		}

		try {
			FileWriter fw = new FileWriter(propertyFile);
			try {
				keysProperties.store(fw, "Change on: " + new DateTime());
			} finally {
				fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reloads the just-written table so the model matches the file.
		init();
	}

	public static IKeysMappingModel getKeysModel() {
		return keysModel;
	}

}
