package com.minetro.vitax.config;

import com.minetro.vitax.io.IniFile;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Access class to application configuration options. Divides the configuration into main blocks and
 * their individual options, each accessible through an Enum. Options can be obtained or set using the
 * methods {@link #get(OPTION)} and {@link #set(OPTION, Object)}.
 * <p>
 * The body of values can exist in three layers:</p>
 * <ol>
 * <li>Hard defaults. Configured in the actual configuration class when
 * processing {@link #setDefaults()}. Can be overwritten in 2 and 3.</li>
 * <li>INI file. File location is detected from 'com.minetro.vitax.ConfigurationFile' system property. When
 * missing, the options of layer 1 are used instead. Options from file overwrite options of 1.
 * The file is monitored for changes, but only at a fixed interval to prevent slowdown by too many file accesses.
 * The interval is a constant value and can be changed in source, if necessary.</li>
 * <li>Manual run-time options. Options set by {@link #set(OPTION, Object)} override all others.
 * They won't be changed in any way, when the config file changes.
 * However, another call to {@link #set(OPTION, Object)} changes the value.</li>
 * </ol>
 *
 * @param <OPTION> type of specific configuration options block, which is an enum
 */
public abstract class Configurator<OPTION extends Enum<OPTION>> {

	protected final static Logger log = LoggerFactory.getLogger(Configurator.class);

	public final static String systemPropertyName = "com.minetro.vitax.ConfigurationFile";

	/**
	 * Sentinel default: setDefault stores its toString() text, so get returns that message and
	 * is() returns true until the file supplies a value.
	 */
	protected final static Object requiredOption = new Object() {
		@Override
		public String toString() {
			return "<This is a required option without default value. You must explicitely set it using the config file.>";
		}
	};

	private static final String[] NO = {"n", "no", "false", "off", "0"};

	private final Map<OPTION, String> DEFAULTS = new HashMap<OPTION, String>();
	private final Map<OPTION, String> FILE_CONFIG = new HashMap<OPTION, String>();
	private final Map<OPTION, String> MANUAL_CONFIG = new HashMap<OPTION, String>();

	private final Class<OPTION> options;

	/**
	 * 1000 * 60 = 60000 ms between file checks.
	 */
	private static final long fileCheckInterval = 1000 * 60; // 60 Sekunden
	private final File configurationFile ; // ini or config file

	private long lastChecked = 0;
	private long lastUpdated = 0;

	// Implementation of singleton pattern. Each derived config resides in its own class and shall
	// provide constructor referenced by another static method, containing required synchronize block.
	protected Configurator(Class<OPTION> options) {
		this.options = options;
		String fileName = null;
		try {
			fileName = AccessController.doPrivileged (new PrivilegedAction<String>()
					{
				@Override
				public String run() {
					return System.getProperty(systemPropertyName);
				}
					}
			);
		} catch (Exception exn) {
			log.warn("Failed to retrieve system property {}: {}", systemPropertyName, exn.getMessage(), exn);
		}
		// Without the property, or with an empty one, only defaults and manual values ever apply.
		if (fileName == null || fileName.isEmpty()) {
			log.warn("No config file given, use {} system property!", systemPropertyName);
			configurationFile = null;
		} else {
			configurationFile = new File (fileName);
		}

		// log the first caller outside the configurator classes that triggered initialization
		if (log.isTraceEnabled())
		{
			// Skips frames of this class, its superclasses and Configurator to reach the first
			// outside caller.
			StackTraceElement[] stackTrace = (new Exception()).getStackTrace();
			if (stackTrace != null && stackTrace.length > 0)
			{
				Collection<String> ignoredClassed = new HashSet<String>();
				Class<?> c = this.getClass();
				do {
					ignoredClassed.add(c.getName());
					c = c.getSuperclass();
				} while (c != null && c != Configurator.class);
				ignoredClassed.add(Configurator.class.getName());

				int i;
				for (i = 0; i < stackTrace.length && ignoredClassed.contains(stackTrace[i]
						.getClassName()); i++) {
				}
				if (i < stackTrace.length)
				{
					log.trace("{} initialized by {}", this.getClass().getSimpleName(), stackTrace[i]);
				}
			}
		}
		// Order matters: defaults first, then the file overrides them. setDefaults runs inside the
		// superclass constructor, so subclass fields are not yet initialized there.
		setDefaults(); // load the default configuration
		checkConfigFile(); // load possible modified configuration

		if (log.isDebugEnabled()) {
			log.debug("Loading config using class loader {}", this.getClass().getClassLoader());
			log.debug("Using configuration:");
			TreeSet<OPTION> sorted = new TreeSet<OPTION>(
					new Comparator<OPTION>() {
						@Override
						public int compare(OPTION o1, OPTION o2) {
							return o1.name().compareTo(o2.name());
						}
					}
					);
			sorted.addAll(Arrays.asList(options.getEnumConstants()));
			for (OPTION option : sorted) {
				// get() here may already trigger a file check.
				log.debug("  {}.{} = {} ({})", options.getSimpleName(), option.name(), get(option),
						is(option));
			}
		}
	}

	// Print current configuration to log file.
	public void logConfiguration()
	{
		TreeSet<OPTION> sorted = new TreeSet<OPTION>(
				new Comparator<OPTION>() {
					@Override
					public int compare(OPTION o1, OPTION o2) {
						return o1.name().compareTo(o2.name());
					}
				}
				);
		// Lists only options that have an entry in some layer, unlike the constructor's debug
		// listing, which covers all constants.
		sorted.addAll(DEFAULTS.keySet());
		sorted.addAll(FILE_CONFIG.keySet());
		sorted.addAll(MANUAL_CONFIG.keySet());

		log.info("Current configuration for {}:", this.getClass().getSimpleName());
		for (OPTION option : sorted) {
			log.info("  {}.{} = {}", new Object[] {
					option.getClass().getSimpleName(), option.name(), get(option)
			});
		}
	}

	private String get(Map<OPTION, String> config, OPTION option) {
		return config.get(option);
	}

	/**
	 * Precedence is manual, then file, then defaults. containsKey is used, so an option manually
	 * set to null still wins and returns null.
	 */
	public String get(OPTION option) {
		synchronized (MANUAL_CONFIG) {
			if (MANUAL_CONFIG.containsKey(option))
				return get(MANUAL_CONFIG, option);
		}
		synchronized (FILE_CONFIG) {
			checkConfigFile();
			if (FILE_CONFIG.containsKey(option))
				return get(FILE_CONFIG, option);
		}

		return get(DEFAULTS, option);
	}

	/**
	 * Null or unparsable values give 0. A lowercase "0x" prefix means hex, e.g. "0x1F" gives 31.
	 * "0X1F" fails to parse and gives 0.
	 */
	public int getInt(OPTION option) {
		try {
			String value = get(option);
			if (value == null)
				return 0;
			else if (value.startsWith("0x"))
				return Integer.parseInt(value.substring(2), 16);
			else
				return Integer.parseInt(value);
		}
		catch (NumberFormatException e) {
			// option doesn't have valid int value.
		}
		return 0;
	}

	/**
	 * Null and the NO words, in any case, are false. Any other text is true, e.g. "OFF" is false
	 * and "2" is true.
	 */
	public boolean is(OPTION option) {
		String value = get(option);
		if (value == null)
			return false;
		for (String no : NO)
			if (no.equalsIgnoreCase(value))
				return false;
		return true;
	}

	public boolean isNot(OPTION option) {
		return !is(option);
	}

	private void checkConfigFile() {
		// lastChecked starts at 0, so the constructor's call always checks. After that the file is
		// polled at most once per interval.
		if (System.currentTimeMillis() > lastChecked + fileCheckInterval) {
			lastChecked = System.currentTimeMillis();
			if (configurationFile != null
					&& configurationFile.isFile()
					&& configurationFile.lastModified() > lastUpdated) {
				readIniFile(configurationFile);
				// Advanced even when the read failed, so a failed file is retried only after it
				// changes again.
				lastUpdated = configurationFile.lastModified();
			}
		}
	}

	private void readIniFile(File file) {
		if (file.isFile()) {
			try {
				log.debug("(Re)Reading config file {}", file.getAbsolutePath());
				IniFile ini = IniFile.read(file);
				// Filled outside the lock and swapped in at once, so readers never see a
				// half-loaded file layer. On IOException the old values remain.
				Map<OPTION, String> newSettings = new HashMap<OPTION, String>();
				for (OPTION option : options.getEnumConstants()) {
					// Section is the enum's simple name, key is the constant name, e.g.
					// [CommonConfigOptions] CACHE_CONTEXT_LOCATORS.
					String value = ini.get(options.getSimpleName(), option.name());
					if (value != null) {
						set(newSettings, option, value);
						log.debug("  {}=\"{}\"", option, value);
					}
				}

				synchronized (FILE_CONFIG) {
					FILE_CONFIG.clear();
					FILE_CONFIG.putAll(newSettings);
				}
			}
			catch (IOException e) {
				log.error("Error while reading config file", e);
			}
		}
		else {
			log.warn("Config file {} doesn't exist. Using default configuration.", file.getAbsolutePath());
		}
	}

	private void set(Map<OPTION, String> config, OPTION option, Object value) {
		// A null value is stored as an explicit entry and therefore masks lower layers in get.
		synchronized (config) {
			if (value == null)
				config.put(option, null);
			else
				config.put(option, value.toString());
		}
	}

	public void set(OPTION option, Object value) {
		set(MANUAL_CONFIG, option, value);
	}

	protected void setDefault(OPTION option, Object value) {
		set(DEFAULTS, option, value);
	}

	protected abstract void setDefaults();

}
