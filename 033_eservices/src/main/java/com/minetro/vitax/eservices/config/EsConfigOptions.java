package com.minetro.vitax.eservices.config;

public enum EsConfigOptions {
	
	/**
	 * Whether all medications shall be fetched. Default: <code>false</code>.
	 */
	GET_ALL_MEDICATIONS,	
	
	CUSTOM_ADMIN_URL,
	
	DEFAULT_ESINSTITUTION,
	
	/**
	 * The default encoding for the payload, supported values are "JSON" and "JAVA". "JAVA" corresponds to Java object serialization.
	 * Default: <code>"JSON"</code>.
	 *
	 * @see #USE_MODULE_BUNDLES
	 */
	DEFAULT_PAYLOAD_ENCODING, 
	
	/**
	 * Whether module bundles shall be used.
	 *
	 * @see #DEFAULT_PAYLOAD_ENCODING
	 */
	USE_MODULE_BUNDLES, 
		
	/**
	 * Whether the LifeKey test mode is allowed.
	 */
	ALLOW_LIFEKEY_TEST_MODE, 
	
	PIWIK_SITEID;	
}
