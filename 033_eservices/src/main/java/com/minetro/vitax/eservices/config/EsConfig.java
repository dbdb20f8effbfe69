package com.minetro.vitax.eservices.config;

import com.minetro.vitax.config.Configurator;
import com.minetro.vitax.util.StringTools;

/**
 * Information about eservices configuration
 */
public class EsConfig extends Configurator<EsConfigOptions> {
	private static EsConfig config = null;

	/**
	 * Returns a instance of the EsConfig class.
	 *
	 * @return EsConfig A instance of the EsConfig class.
	 */
	public static synchronized EsConfig getInstance() {
		if (log.isTraceEnabled()) {
			log.trace(StringTools.toInvokeLog("getInstance")); //$NON-NLS-1$
		}
		if (EsConfig.config == null) {
			EsConfig.config = new EsConfig();
		}
		return EsConfig.config;
	}

	/**
	 * Creates the configuration for the {@link EsConfigOptions}.
	 */
	private EsConfig() {
		super(EsConfigOptions.class);
	}
	
	@Override
	protected void setDefaults() {
		setDefault(EsConfigOptions.GET_ALL_MEDICATIONS, false);
		setDefault(EsConfigOptions.DEFAULT_PAYLOAD_ENCODING, "JSON");
	}

}
