/*
 * Gives one process-wide configuration for the business options and supplies their default values.
 * getInstance creates it on first use.
 */
package com.minetro.vitax.business.config;

import static com.minetro.vitax.business.config.BusinessConfigOptions.*;

import com.minetro.vitax.config.Configurator;

public class BusinessConfig extends Configurator<BusinessConfigOptions> {

    private static BusinessConfig config = null;

    /**
     * Synchronized so that concurrent first calls still create one instance.
     */
    public static synchronized BusinessConfig getInstance() {
        if (config == null) {
            config = new BusinessConfig();
        }
        return config;
    }

    private BusinessConfig() {
        super(BusinessConfigOptions.class);
    }

    @Override
    protected void setDefaults() {
        setDefault(ON_THE_FLY_CLASSIFICATIONS, true);
        setDefault(USE_CACHES, true);
        setDefault(ECDH_PREMULTIPLICATIONS, true);
        setDefault(IL_BASE_CONTEXT, "/VxDeploy.Information/");
        // IL_PROVIDER gets the requiredOption marker instead of a real value.
        setDefault(IL_PROVIDER, requiredOption);
        // VisitService treats a configured 0 like this default of 2 days.
        setDefault(DEFAULT_ACCESSRIGHTS_DURATION, 2);
        setDefault(DISABLE_VACCINATION_CACHE, false);
        setDefault(DISABLE_VACCINATION_MODULE, true);
        setDefault(VERIFY_HOSTNAME, true);
        setDefault(VERIFY_CONTRACT_ON_LOGIN, true);
        setDefault(FAKE_LOST_CONNECTION_EXCEPTION, false);
        setDefault(PLATFORM_SERVER, null);
    }

}
