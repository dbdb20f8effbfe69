/*
 * Option keys, read by name from the INI section CommonConfigOptions.
 */
package com.minetro.vitax.config;

public enum CommonConfigOptions {

	OBSCURE_AUTHENTICATION,
	CACHE_CONTEXT_LOCATORS,
	DEFAULT_CRYPTO_ENGINE,
	;

}
