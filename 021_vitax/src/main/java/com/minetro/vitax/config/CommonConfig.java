/*
 * Lazily builds one shared configuration for the CommonConfigOptions block and supplies its hard
 * defaults, which the base constructor loads first so file and manual values can override them.
 */
package com.minetro.vitax.config;

public class CommonConfig extends Configurator<CommonConfigOptions>
{

	private static CommonConfig config = null;

	public static synchronized CommonConfig getInstance() {
		if (config == null) {
			config = new CommonConfig();
		}
		return config;
	}

	private CommonConfig() {
		super(CommonConfigOptions.class);
	}

	@Override
	protected void setDefaults() {
		setDefault(CommonConfigOptions.OBSCURE_AUTHENTICATION, true);
		setDefault(CommonConfigOptions.CACHE_CONTEXT_LOCATORS, false);
		setDefault(CommonConfigOptions.DEFAULT_CRYPTO_ENGINE, "BouncyCastle");
	}

}
