/*
 * Extends the institution enrollment data with what registration also needs: a confirmation code,
 * whether the institution is an organization, the organization's Cgm id and a responsible person.
 * The full constructor forwards the shared fields to EnrollInstitutionDto and sets the first three
 * extra fields. The responsible person is set only through its setter.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.catalog.api.IClient;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

import java.util.Collection;

public class RegisterInstitutionDto extends EnrollInstitutionDto {

    private static final long serialVersionUID = 1L;

    private String confirmationCode;

    // Does this institution represent an organisation?
    private Boolean organization;

    private String organizationCgmId;

    private String responsiblePerson;

    public RegisterInstitutionDto() {
        super();
    }

    public RegisterInstitutionDto(final String vxInstitutionUid, final String confirmationCode,
            final String regInstVxNumber, final String actingPrimarySystem, ICountry region,
            final IClient actingSamClient, final Boolean organization, final String organizationCgmId,
            final Collection<ContractModuleEnrollmentData> contractModuleEnrollmentDatas) {
        // Passes null as the service, so a registration built this way has no service until
        // setService is called.
        super(vxInstitutionUid, regInstVxNumber, actingPrimarySystem, region, actingSamClient, null,
                contractModuleEnrollmentDatas);
        this.confirmationCode = confirmationCode;
        this.organization = organization;
        this.organizationCgmId = organizationCgmId;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public void setConfirmationCode(final String confirmationCode) {
        this.confirmationCode = confirmationCode;
    }

    /**
     * Returns the boxed value, which is null when never set, so callers must null-check before
     * unboxing to boolean.
     */
    public Boolean getOrganization() {
        return organization;
    }

    public void setOrganization(final Boolean organization) {
        this.organization = organization;
    }

    public String getOrganizationCgmId() {
        return organizationCgmId;
    }

    public void setOrganizationCgmId(final String organizationCgmId) {
        this.organizationCgmId = organizationCgmId;
    }

    public String getResponsiblePerson() {
        return responsiblePerson;
    }

    public void setResponsiblePerson(String responsiblePerson) {
        this.responsiblePerson = responsiblePerson;
    }


}
