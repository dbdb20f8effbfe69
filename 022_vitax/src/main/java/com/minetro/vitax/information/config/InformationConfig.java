/*
 * Provides one shared, lazily created configuration holder keyed by InformationConfigOptions. The
 * defaults for each option are registered in setDefaults.
 */
package com.minetro.vitax.information.config;

import com.minetro.vitax.config.Configurator;

public class InformationConfig extends Configurator<InformationConfigOptions> {
	
	private static InformationConfig config = null;

	/**
	 * synchronized makes the null check and the creation atomic, so concurrent first callers all
	 * receive the same instance. Every later call still takes the lock.
	 */
	public static synchronized InformationConfig getInstance() {
		if (config == null) {
			config = new InformationConfig();			
		}		
		return config;
	}
	
	/**
	 * Private, so getInstance is the only way to get an instance; the enum class is passed to
	 * Configurator as the option key type.
	 */
	private InformationConfig() {
		super(InformationConfigOptions.class);
	}
	
	@Override
	protected void setDefaults() {
		setDefault(InformationConfigOptions.INTERMEDIATE_DP, "brainpoolP256r1");
		setDefault(InformationConfigOptions.CREDENTIAL_LIFETIME, 1);
		setDefault(InformationConfigOptions.MDO_SIZE_LIMIT, 32000);
		setDefault(InformationConfigOptions.NOTIFICATION_TEST_ADDRESS, "----");
		// Several options default to null rather than a placeholder value. The numeric defaults
		// carry no unit in this code, so check where each option is read before changing one.
		setDefault(InformationConfigOptions.MASTER_STARTCODE, null);
		setDefault(InformationConfigOptions.MASTER_ACTIVATIONCODE, null);
		setDefault(InformationConfigOptions.CHALLENGE_REQUEST_DELAY, 2);
		setDefault(InformationConfigOptions.CHANNEL_CONFIRMATION_TOKEN_OVERRIDE, null);
		setDefault(InformationConfigOptions.CHANNEL_CONFIRMATION_TOKEN_LENGTH, 6);	
		setDefault(InformationConfigOptions.WAIT_FOR_REGISTRATION_TIMES, 10);
		setDefault(InformationConfigOptions.WAIT_FOR_REGISTRATION_DELAY, 1);
		setDefault(InformationConfigOptions.CASE_INSENSITIVE_USERNAMES, true);
		setDefault(InformationConfigOptions.EBOOKING_PUSH_TIMEOUT, 30);
		setDefault(InformationConfigOptions.INVOCATION_STATS_INTERVAL, 60);
		setDefault(InformationConfigOptions.DISABLE_EBOOKING_CONFIGURATION_SYNC, false);
		setDefault(InformationConfigOptions.DISABLE_EBOOKING_CONFIGURATION_SYNC_PRACTICES, null);
		setDefault(InformationConfigOptions.DISABLE_TIMELOCK_SEQUENCES_SYNC, false);
		setDefault(InformationConfigOptions.DISABLE_TIMELOCK_SEQUENCES_SYNC_PRACTICES, null);
	}
}
