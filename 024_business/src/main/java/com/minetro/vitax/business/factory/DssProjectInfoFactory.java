/*
 * Fetches ServiceInformation by name from the platform's service information service, and keys
 * values by that same name.
 */
package com.minetro.vitax.business.factory;

import com.jalmenex.life.serviceinformation.dto.ServiceInformation;
import com.minetro.vitax.business.Common;
import com.minetro.vitax.exceptions.ElementNotFoundException;

public class DssProjectInfoFactory extends AbstractFactory<String, ServiceInformation>
{
    public DssProjectInfoFactory(Common common)
    {
        super(common);
    }

    @Override
    public String getKeyFrom(ServiceInformation serviceInformation)
    {
        return serviceInformation.getName();
    }

    @Override
    public ServiceInformation retrieve(String dssProject) throws ElementNotFoundException
    {
        // The login state's domain parameters are read on each miss, so the result depends on the
        // session active at load time.
        return this.common.getPlatformShell().getServiceInformationService().getServiceInformation(dssProject,
                common.getPlatformShell().getLoginState().getDomainParameters());
    }
}
