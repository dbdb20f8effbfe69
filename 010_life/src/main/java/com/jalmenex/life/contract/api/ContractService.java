package com.jalmenex.life.contract.api;

import javax.annotation.Nullable;
import com.minetro.vitax.inventory.dto.wrapper.ContractTypeSuite;
import com.jalmenex.life.contract.dto.EnrollInstitution;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.jalmenex.life.contract.dto.ServiceStatus;

import java.util.List;

import javax.annotation.Nonnull;
import java.util.Map;
import com.jalmenex.life.contract.dto.EnrollPatient;

/**
 * Remote contracts: which services a participant has joined.
 */
public interface ContractService {

    @Nonnull
    List<ServiceStatus> getServiceStatusList(@Nonnull String participantId, @Nonnull ParticipantType participantType);

    /** Enrolls the institution in the contract modules of the enrollment. */
    void enrollInstitution(@Nonnull EnrollInstitution enrollment);

    /** The contract type suites a client may enroll an institution of the country in. */
    @Nonnull
    List<ContractTypeSuite> findContractTypeSuitesForEnrollment(@Nonnull String serviceName, @Nullable String contractName, @Nullable String clientIdentifier, @Nullable String country);

    /** The participant's status in the service, or null when not enrolled. */
    @Nullable
    ServiceStatus getServiceStatus(@Nonnull String participantId, @Nonnull ParticipantType participantType, @Nonnull String identifierOfService);

    /** The status in the service of each patient, by patient id. */
    @Nonnull
    Map<String, ServiceStatus> getServiceStatusOfPatients(@Nonnull List<String> patientIds, @Nonnull String identifierOfService);

    /** The suites a participant of the type may enroll in for the service; the last two narrow the search when set. */
    @Nonnull
    List<ContractTypeSuite> findContractTypeSuitesForEnrollment(@Nullable String participantId, @Nonnull ParticipantType participantType, @Nonnull String serviceName,
            @Nullable String country, @Nullable String clientIdentifier, @Nullable String contractName, @Nullable String institutionType);

    /** The suite with the newer versions of the participant's enrolled modules. */
    @Nullable
    ContractTypeSuite getContractTypeSuiteForVersionUpdate(@Nonnull String participantId, @Nonnull ParticipantType participantType, @Nonnull String contractName);

    void changeContractModuleVersionForInstitution(@Nonnull EnrollInstitution enrollment);

    void changeContractModuleVersionForPatient(@Nonnull EnrollPatient enrollment);
}
