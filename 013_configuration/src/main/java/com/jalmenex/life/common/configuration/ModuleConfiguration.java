package com.jalmenex.life.common.configuration;

import java.io.InputStream;
import java.util.Properties;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Default;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * There is one instance per application, and its module name comes from the naming context.
 */
@Default
@ApplicationScoped
public class ModuleConfiguration extends Configuration {
	private static final Logger LOG = LoggerFactory.getLogger(ModuleConfiguration.class);
    public static final String BACKGROUND_TASKS_ENABLE_PROPERTY = "backgroundtasks.enable";
    /**
     * Property key of the denied list of appointments for indexing.
     */
    public static final String APPOINTMENT_INDEX_DENIED_LIST = "appointment.index.denied.list";
    private final String moduleName;
	private boolean supportsXA;
	private String servicePackageName;
	

	/**
	 * Tries to load the configuration in accordance with the name of the module
	 * as determined from the EE context.
	 */
	public ModuleConfiguration() {
		// With optional true, a missing module file or a null name from a failed lookup does not
		// throw.
		this(determineModuleName(), true);
	}

	/**
	 * Reads the configuration and the advanced module settings of the given module.
	 * 
	 * @param moduleName name of the module, may be {@code null}.
	 * @param optional {@code true}, if the configuration file for this module may be missing.
	 */
	private ModuleConfiguration(@Nullable final String moduleName, final boolean optional) {
		// The superclass loads all files before the fields below are set.
		super(moduleName, optional);
		this.moduleName = moduleName;
		this.supportsXA = true;
		if (moduleName != null) {
			// For example, module "Billing" gives "com.jalmenex.life.billing" unless META-INF overrides
			// it.
			this.servicePackageName = "com.jalmenex.life." + moduleName.toLowerCase();
			final Properties properties = new Properties();
			// This classpath resource is read in addition to the file in the configuration
			// directory.
			try (InputStream in = getClass().getClassLoader().getResourceAsStream("META-INF/" + moduleName + ".properties")) {
				if (in != null) {
					LOG.info("Found advanced module settings for module \"{}\"", moduleName);
					properties.load(in);
					// Only the exact string "false" disables XA; a missing key or any other value
					// keeps it enabled.
					this.supportsXA = !"false".equals(properties.getProperty("supportsXA"));
					final String servicePackageName = properties.getProperty("servicePackage");
					// A blank or whitespace-only value keeps the derived package name.
					if (StringUtils.isNoneBlank(servicePackageName)) {
						this.servicePackageName = servicePackageName;
					}
				} else {
					LOG.info("No advanced module settings found for module \"{}\"", moduleName);
				}
			} catch (final Exception exn) {
				// A read failure keeps the values set above.
				LOG.warn("Failed to read advanced module settings for module \"{}\": {}", moduleName, exn.toString());
			}
		} else {
			// The exception is only passed for its stack trace, and construction continues.
			LOG.warn("ModuleConfiguration initialized without module name. This normally should not happen.", new IllegalStateException());
		}
	}

    /**
     * @return the moduleName, or {@code "Unknown"} if none is known
     */
    public @Nonnull String getModuleName() {
        return moduleName != null ? moduleName : "Unknown";
    }

    /**
     * Identifies this node.
     * 
     * @return the name configured in the local application settings or {@code System.getProperty("jboss.node.name",
     *         "X")}
     */
    public @Nonnull String getNodeName() {
        // A configured node.name overrides the system property, and "X" is the last resort.
        return getString("node.name", System.getProperty("jboss.node.name", "X"));
    }

    /**
     * Controls if background tasks are enabled for this module. (Default value is {@code false}.)
     * 
     * @return {@code true}, if background tasks are enabled
     */
    public boolean isBackgroundTasksEnabled() {
        return getBoolean(BACKGROUND_TASKS_ENABLE_PROPERTY, false);
    }

		/**
	 * S3 storage endpoint.
	 * 
	 * @return the url of the endpoint.
	 * @throws IllegalStateException indicating a missing configuration.
	 */
	public @Nonnull String getS3Endpoint() {
		// An empty string counts as configured; only an absent key throws.
		final String endpoint = getString("s3Endpoint", null);
		if (endpoint == null) {
			throw new IllegalStateException("S3 endpoint not configured");
		}
		return endpoint;
	}

	/**
	 * The name of the stage to which this node belongs (e.g. Development,
	 * Production).
	 * 
	 * @return default is {@code "Development"}.
	 */
	public @Nonnull String getStageName() {
		return getString("stage.name", "Development");
	}

	/**
	 * The name of the physical or virtual server to which this node belongs.
	 * 
	 * @return the name of the server.
	 * @throws IllegalStateException indicating a missing configuration.
	 */
	public @Nonnull String getServerName() {
		// Without a default, getString returns null for a missing key.
		final String server = getString("stage.server");
		if (server == null) {
			throw new IllegalStateException("Server name not configured");
		}
		return server;
	}

	/**
	 * Determine whether module is configured to support XA transactions (default is {@code true}).
	 * 
	 * @return {@code true}, if module supports XA transactions
	 */
	public boolean moduleSupportsXA() {
		return supportsXA;
	}

	/**
	 * Determine the root package all services are implemented in.
	 * 
	 * @return the package configured in the advanced module settings, otherwise derived from the static part of
	 *         the package path and the lower case module name.
	 */
	public @Nonnull String getServicePackageName() {
		return servicePackageName != null ? servicePackageName : "com.jalmenex.life." + getModuleName().toLowerCase();
	}

    /**
     * Tries to determine the name of the current module from the EE naming context.
     * 
     * @return {@code null} if no such name can be bound.
     */
    private static @Nullable String determineModuleName() {
        String moduleName = null;
        try {
            final Context jndi = new InitialContext();
            try {
                // Outside a container, creating the context or the lookup may throw, and any
                // exception yields null.
                moduleName = (String) jndi.lookup("java:module/ModuleName");
            } finally {
                // The context is closed even if the lookup fails.
                jndi.close();
            }
        } catch (final Exception ignored) {
            // fine
        }
        return moduleName;
    }
}
