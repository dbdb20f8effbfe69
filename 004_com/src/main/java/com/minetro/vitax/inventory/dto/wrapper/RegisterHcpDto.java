/*
 * Registration variant of EnrollHcpDto that adds no fields of its own. Its constructor fills the
 * inherited state through the setters.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.ClientDto;
import com.minetro.vitax.inventory.dto.CountryDto;

import java.util.Collection;

public class RegisterHcpDto extends EnrollHcpDto {

    private static final long serialVersionUID = 1L;

    public RegisterHcpDto() {
        super();
    }

    public RegisterHcpDto(final String vxHcpUid, final String regInstVxNumber, final CountryDto region,
            ClientDto actingSamClient, final String actingPrimarySystem,
            final Collection<ContractModuleEnrollmentData> contractModuleEnrollmentDatas) {
        // Each argument goes through an inherited setter after the no-argument superclass
        // constructor runs, so any defaults that constructor set are overwritten, nulls included.
        super();
        setVxHcpUid(vxHcpUid);
        setRegInstVxNumber(regInstVxNumber);
        setRegion(region);
        setActingSamClient(actingSamClient);
        setActingPrimarySystem(actingPrimarySystem);
        setContractModuleEnrollmentDatas(contractModuleEnrollmentDatas);
    }

}
