package com.jalmenex.life.common.configuration;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.MapConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.apache.commons.lang.text.StrLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for reading configuration settings.
 * On construction of derived classes the file specified in {@code moduleName} is loaded (with standard {@code .properties}
 * extension) from a configuration folder specified either in the system property {@code cgm.life.config.dir} or by evaluating
 * the system property {@code cgm.life.home} in which case the configuration folder is determined to be the {@code config} folder
 * in the specified home folder. If neither of these properties are set, the base class searches for the configuration folder with
 * the relative paths {@code "../config"} and {@code "../../config"}.
 * 
 * In order to allow for a module to run without configuration and default settings, define {@code moduleName} {@code
 * null}.
 * 
 * The base class additionally tries to read the configuration files {@code Node.properties}, {@code Stage.properties} and
 * {@code GlobalSettings.properties} from the configuration folder determined as described above.
 */
public class Configuration extends CompositeConfiguration {
    private static final Logger LOG = LoggerFactory.getLogger(Configuration.class);
    /**
     * System property specifying the home folder of the application
     */
    private static final String HOME_PROPERTY = "cgm.life.home";
    /**
     * System property specifying the configuration folder in the file system.
     */
    private static final String CONFIGURATION_PATH_PROPERTY = "cgm.life.config.dir";

    /**
     * Demands the resource to be present.
     * 
     * @param moduleName identification of the module for which to read the configuration.
     */
    public Configuration(final String moduleName) {
        this(moduleName, false);
    }

    /**
     * Reads the configuration for this module.
     * 
     * @param moduleName identification of the module for which to read the configuration. If {@code null}, default values are assumed.
     * @param optional {@code true}, if the configuration file for this module may be missing.
     */
    public Configuration(final String moduleName, final boolean optional) {
        if (null == moduleName) {
            if (optional) {
                // OK, fine to ignore
            } else {
                throw new IllegalArgumentException("Module name may not be <null>");
            }
        } else {
            // A required module file that cannot be found is only logged as a warning; only an
            // existing file that fails to load throws IllegalStateException.
            addFile(moduleName, !optional);
        }
        // CompositeConfiguration answers a key from the first added configuration that has it, so
        // the module file must be added before the shared files to override them.
        initGlobalSettings(false);
    }

    /**
     * Sets up access to the global settings.
     */
    public Configuration() {
        initGlobalSettings(true);
    }

    /**
     * Reads the global and default settings in order of importance.
     * 
     * @param warnIfMissing whether to log a warning if the global settings file cannot be read.
     */
    private void initGlobalSettings(boolean warnIfMissing) {
        // Priority runs from the module file to Node, Stage, GlobalSettings and then the defaults.
        // Missing Node and Stage files never log a warning.
        addFile("Node", false);
        addFile("Stage", false);
        addFile("GlobalSettings", warnIfMissing);
        // This runs from the constructor, so an overriding getDefaultValues must not rely on
        // subclass fields, which are not yet assigned.
        final Map<String, Object> defaults = getDefaultValues();
        if (defaults != null) {
            addConfiguration(new MapConfiguration(defaults));
        }

        // Lookup for env.* allows to access environment variables like ${env:JBOSS_HOME}
        getInterpolator().registerLookup("env", new StrLookup() {
            @Override
            public String lookup(final String key) {
                // An unset variable yields null, so its placeholder is left unreplaced.
                return System.getenv(key);
            }
        });
    }

    /**
     * Determines the directory from which to read the configuration.
     * 
     * @return the configuration directory.
     * @throws IllegalStateException if no configuration directory can be determined.
     */
    protected String getConfigurationPath() {
        // Precedence is cgm.life.config.dir, then cgm.life.home plus "config", then the relative
        // fallbacks. An empty property counts as unset.
        String configDirName = System.getProperty(CONFIGURATION_PATH_PROPERTY);
        if (configDirName == null || configDirName.isEmpty()) {
            final String home = System.getProperty(HOME_PROPERTY);
            if (home != null && !home.isEmpty()) {
                // For example, home "/opt/life" gives "/opt/life/config".
                configDirName = new File(home, "config").getPath();
            }
        }
        if (configDirName == null || configDirName.isEmpty()) {
            // Relative paths resolve against the process working directory, and the first existing
            // directory wins.
            for (final String dir : new String[] { "../config", "../../config" }) {
                if (new File(dir).isDirectory()) {
                    LOG.debug("System property '{}' not set. Using default '{}'", CONFIGURATION_PATH_PROPERTY, dir);
                    configDirName = dir;
                    break;
                }
            }
        } else {
            LOG.debug("Using configuration directory '{}'", configDirName);
        }
        if (configDirName == null || configDirName.isEmpty()) {
            throw new IllegalStateException("No config dir specified. You must set the system property '" + CONFIGURATION_PATH_PROPERTY + "'");
        }
        return configDirName;
    }

    /**
     * Adds the specified file to the list of configuration files.
     * 
     * @param moduleName base name of the properties file.
     * @param warnIfMissing whether to log a warning if the file cannot be read.
     */
    private void addFile(final String moduleName, boolean warnIfMissing) {
        String configPath;
        try {
            // Any failure to find a directory skips this file, and it is only logged if
            // warnIfMissing is set.
            configPath = getConfigurationPath();
        } catch (Exception exn) {
            if (warnIfMissing) {
                LOG.warn(exn.toString());
            }
            return;
        }
        final File configFile = new File(configPath, moduleName + ".properties");
        // When no regular file exists, the path is treated as a URI. For example, "file:/etc/life"
        // gives "file:/etc/life/Node.properties". A plain path without a scheme leaves url null.
        if (!configFile.isFile()) {
            // If File cannot be found, use URI instead for loading resource
            if (!configPath.endsWith("/")) {
                configPath += "/";
            }
            configPath += moduleName + ".properties";
            URL url = null;
            try {
                url = new URI(configPath).toURL();
            } catch (Exception ignored) {
                // Ignore
            }
            if (url != null) {
                try {
                    final PropertiesConfiguration config = new PropertiesConfiguration(url);
                    final FileChangedReloadingStrategy reloadingStrategy = new FileChangedReloadingStrategy();
                    // For files set reload interval to 60 seconds, else set to 1 hour
                    if ("file".equals(url.getProtocol())) {
                        // FileChangedReloadingStrategy checks for changes at most once per refresh
                        // delay.
                        reloadingStrategy.setRefreshDelay(TimeUnit.SECONDS.toMillis(60));
                    } else {
                        reloadingStrategy.setRefreshDelay(TimeUnit.HOURS.toMillis(1));
                    }
                    config.setReloadingStrategy(reloadingStrategy);
                    addConfiguration(config);
                } catch (Exception exn) {
                    if (warnIfMissing) {
                        // A URL that cannot be loaded counts as missing, unlike an existing local
                        // file.
                        LOG.warn("Config file {} not found. Using defaults for module {}", url.toString(), moduleName);
                    }
                }
            } else {
                if (warnIfMissing) {
                    LOG.warn("Config file {} not found. Using defaults for module {}", configFile.getAbsolutePath(), moduleName);
                }
            }
        } else {
            try {
                final PropertiesConfiguration config = new PropertiesConfiguration(configFile.toURI().toURL());
                final FileChangedReloadingStrategy reloadingStrategy = new FileChangedReloadingStrategy();
                // set reload interval to 60 seconds
                reloadingStrategy.setRefreshDelay(TimeUnit.SECONDS.toMillis(60));
                config.setReloadingStrategy(reloadingStrategy);
                addConfiguration(config);
            } catch (Exception exn) {
                // An existing file that cannot be loaded is fatal, whatever warnIfMissing says.
                throw new IllegalStateException("Error while loading configuration file " + configFile.getAbsolutePath(), exn);
            }
        }
    }

    /**
     * Default settings not to be found in any of the available configuration files.
     * 
     * @return {@code null} if no default values have been defined.
     */
    protected Map<String, Object> getDefaultValues() {
        // Returning null adds no defaults layer. Defaults have the lowest priority.
        return null;
    }

}
