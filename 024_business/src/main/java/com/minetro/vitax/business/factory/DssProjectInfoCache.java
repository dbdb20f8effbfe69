/*
 * Caches ServiceInformation objects by their string name through the inherited cache logic, adding
 * no behavior of its own.
 */
package com.minetro.vitax.business.factory;

import com.jalmenex.life.serviceinformation.dto.ServiceInformation;

public class DssProjectInfoCache extends AbstractCache<String, ServiceInformation>
{

    public DssProjectInfoCache(String cacheName, DssProjectInfoFactory factory)
    {
        super(cacheName, factory);
    }
}
