/*
 * Registration variant of EnrollPatientDto with no extra fields. Its constructor takes the same
 * arguments as the parent's full constructor but applies them through the inherited setters.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.ClientDto;
import com.minetro.vitax.inventory.dto.CountryDto;

import java.util.Collection;

public class RegisterPatientDto extends EnrollPatientDto {

    private static final long serialVersionUID = 1L;

    public RegisterPatientDto() {
        super();
    }

    public RegisterPatientDto(final String vxPatientUid, final String regInstVxNumber,
            final String registeringPhysicianCgmNumber, final String actingPrimarySystem, final CountryDto region,
            final ClientDto actingSamClient,
            final Collection<ContractModuleEnrollmentData> contractModuleEnrollmentDatas) {
        // Service is not an argument and keeps the null left by the parent's no-argument
        // constructor. The module collection replaces the parent's default empty list, even when
        // it is null.
        super();
        setVxPatientUid(vxPatientUid);
        setRegInstVxNumber(regInstVxNumber);
        setRegisteringPhysicianCgmNumber(registeringPhysicianCgmNumber);
        setActingPrimarySystem(actingPrimarySystem);
        setRegion(region);
        setActingSamClient(actingSamClient);
        setContractModuleEnrollmentDatas(contractModuleEnrollmentDatas);
    }

}
