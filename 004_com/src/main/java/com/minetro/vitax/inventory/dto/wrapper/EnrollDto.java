/*
 * Common view of an enrollment request: service and region can be read and replaced, while the
 * registering number and the per-module enrollment data can only be read.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.catalog.api.ICountry;
import com.minetro.vitax.inventory.dto.catalog.api.IService;

import java.util.Collection;

public interface EnrollDto {

    void setService(IService service);

    IService getService();

    public ICountry getRegion();

    public String getRegInstVxNumber();

    public void setRegion(ICountry region);

    public Collection<ContractModuleEnrollmentData> getContractModuleEnrollmentDatas();

}
