package com.jalmenex.life.stub.platform;

import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.contract.dto.ContractEnrollmentData;
import com.jalmenex.life.contract.dto.EnrollInstitution;
import com.jalmenex.life.contract.dto.EnrollPatient;
import com.jalmenex.life.contract.dto.ServiceStatus;
import com.jalmenex.life.shared.cdm.Person;
import com.minetro.vitax.inventory.dto.ServiceDto;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.minetro.vitax.inventory.dto.enumeration.NetworkState;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.minetro.vitax.inventory.dto.wrapper.CMTExternalDto;
import com.minetro.vitax.inventory.dto.wrapper.ContractStatusDto;
import com.minetro.vitax.inventory.dto.wrapper.ContractTypeSuite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in of the platform's Contract module (ContractService, FeatureService): the contract type
 * suites a participant may enroll in, the enrollments of practices, doctors and patients and their
 * status per service. Enrollments live in {@link PlatformData} with the participant; a practice
 * reads only its own and those of the doctors and patients it registered.
 * <p>
 * The contract catalog is a small sample ({@link #CONTRACTS}): each suite has a base module with
 * the product {@value #BASE_PRODUCT}, one sub module {@code <prefix>_SUB_<PRODUCT>_<COUNTRY>} for each
 * of {@link #SUB_PRODUCTS} and the bundle of them all, {@code <prefix>_SUB_BUNDLE_<COUNTRY>} (AMK suites have none). A module is active once its participant is (a practice after its
 * activation); sub modules are paid features and stay "not booked" (INITIATED), and so do booked
 * features asked for through FeatureService.
 */
class ContractStandIn {

    static final String BASE_PRODUCT = "PATIENT_REGISTRATION";
    static final String[] SUB_PRODUCTS = {"INVOICE", "APPOINTMENTS", "MESSAGES", "MEDICAL_DATA", "PRESCRIPTIONS", "QUESTIONNAIRE", "RECALL",
        "WEB_ACCESS", "CIRRUS_ACCESS", "GEMATIK_EREZEPT", "ADHOC_MDO"};

    /**
     * The sample contract catalog: the base contracts of each service (name without participant
     * suffix and country; ":INST" and so on when only for that participant type). The suite's base
     * module is {@code <name>_<INST|HCP|PAT>_<COUNTRY>}. A service not listed has {@code <SERVICE>_BASIC}.
     */
    private static final Map<String, String[]> CONTRACTS = Map.of(
        "LIFEESERVICES", new String[] {"ESRV_BASIC_PHYSICIAN:INST", "ESRV_STANDARD_PHYSICIAN:INST", "ESRV_STANDARD_PHYSICIAN:PAT", "ESRV_BASIC_DENTIST:INST", "ESRV_STANDARD_DENTIST:INST",
            "ESRV_BASIC_PHARMACY:INST", "WEBEDITION_BASIC:INST", "ESRV_BASIC:HCP", "MYLIFEACCOUNT:PAT"},
        "AMK", new String[] {"AMK_AMKNRW_HAUSARZT:INST", "AMK_AMKNRW_APOTHEKE:INST", "AMK_AMKNRW:HCP", "AMK_AMKNRW:PAT"},
        "LIFE", new String[] {"LIFE_PRO"},
        "MYLIFEACCOUNT", new String[] {"MYLIFEACCOUNT:PAT"});

    private final PlatformData data;

    ContractStandIn(PlatformData data) {
        this.data = data;
    }

    // region ContractService

    public List<ServiceStatus> getServiceStatusList(String participantId, Object participantType) {
        return new ArrayList<>(data.ownAccount(participantId).enrollments.values());
    }

    public ServiceStatus getServiceStatus(String participantId, Object participantType, String identifierOfService) {
        return data.ownAccount(participantId).enrollments.get(identifierOfService);
    }

    /** Patients of other practices and unknown ones are left out. */
    public Map<String, ServiceStatus> getServiceStatusOfPatients(List<String> patientIds, String identifierOfService) {
        String practiceId = PlatformStandIn.call().requireSession().practiceId();
        Map<String, ServiceStatus> result = new LinkedHashMap<>();
        for (String patientId : patientIds) {
            PlatformData.Account account = data.findAccount(patientId);
            if (account != null && practiceId.equals(account.practiceId)) {
                result.put(patientId, account.enrollments.get(identifierOfService));
            }
        }
        return result;
    }

    /** The logged-in practice enrolls itself in the service's modules. */
    public void enrollInstitution(EnrollInstitution enrollment) {
        PlatformData.Account account = data.ownAccount(enrollment.getVxInstitutionUid());
        if (account.practiceId != null) {
            throw new BadArgumentException(enrollment.getVxInstitutionUid() + " is no institution");
        }
        enroll(account, enrollment.getService() != null ? enrollment.getService().getIdentifier() : null, identifiers(enrollment.getContractModuleEnrollmentDatas()));
    }

    public List<ContractTypeSuite> findContractTypeSuitesForEnrollment(String serviceName, String contractName, String clientIdentifier, String country) {
        return suites(serviceName, ParticipantType.INSTITUTION, country, contractName);
    }

    public List<ContractTypeSuite> findContractTypeSuitesForEnrollment(String participantId, ParticipantType participantType, String serviceName, String country,
            String clientIdentifier, String contractName, String institutionType) {
        return suites(serviceName, participantType, country, contractName);
    }

    /** The sample catalog has one version of each module: there is never a newer one. */
    public ContractTypeSuite getContractTypeSuiteForVersionUpdate(String participantId, Object participantType, String contractName) {
        data.ownAccount(participantId);
        return null;
    }

    // endregion

    // region FeatureService

    /** Features are booked and billed on the real platform only: here none is booked. */
    public Boolean hasInstitutionFeaturesForServices(String serviceIdentifier, Collection<String> featureIds, boolean allRequired) {
        PlatformStandIn.call().requireSession();
        return Boolean.FALSE;
    }

    /** The patient with the personal data who booked the feature: none has booked one here. */
    public String hasParticipantFeature(Person personalData, String featureId) {
        PlatformStandIn.call().requireSession();
        if (personalData == null || featureId == null) {
            throw new BadArgumentException("Personal data and feature are required");
        }
        return null;
    }

    // endregion

    /**
     * The suites of the service for the participant type and country (DE when none is given), or
     * only the one of the named contract; none when the contract is not offered there.
     */
    static List<ContractTypeSuite> suites(String serviceName, ParticipantType participantType, String country, String contractName) {
        if (serviceName == null || serviceName.isEmpty()) {
            throw new BadArgumentException("No service");
        }
        String countryCode = country != null && !country.isEmpty() ? country.toUpperCase(Locale.ROOT) : "DE";
        String suffix = participantType == ParticipantType.PATIENT ? "PAT" : participantType == ParticipantType.HCP ? "HCP" : "INST";
        List<ContractTypeSuite> suites = new ArrayList<>();
        for (String contract : CONTRACTS.getOrDefault(serviceName.toUpperCase(Locale.ROOT), new String[] {serviceName.toUpperCase(Locale.ROOT) + "_BASIC"})) {
            String[] nameAndSuffix = contract.split(":");
            if (nameAndSuffix.length > 1 && !nameAndSuffix[1].equals(suffix)) {
                continue;
            }
            String base = nameAndSuffix[0] + "_" + suffix + "_" + countryCode;
            if (contractName != null && !contractName.isEmpty() && !contractName.equalsIgnoreCase(base)) {
                continue;
            }
            String prefix = base.substring(0, base.indexOf('_'));
            List<CMTExternalDto> subs = new ArrayList<>();
            // AMK contracts have no paid sub modules: its registration takes the base contract alone
            if (!"AMK".equalsIgnoreCase(serviceName)) {
                for (String product : SUB_PRODUCTS) {
                    subs.add(module(prefix + "_SUB_" + product + "_" + countryCode, serviceName, product, false));
                }
                CMTExternalDto bundle = module(prefix + "_SUB_BUNDLE_" + countryCode, serviceName, SUB_PRODUCTS[0], false);
                bundle.setProducts(new ArrayList<>(List.of(SUB_PRODUCTS)));
                subs.add(bundle);
            }
            suites.add(new ContractTypeSuite(module(base, serviceName, BASE_PRODUCT, true), subs));
        }
        return suites;
    }

    private static CMTExternalDto module(String identifier, String service, String product, boolean base) {
        CMTExternalDto module = new CMTExternalDto();
        module.setUid(identifier);
        module.setIdentifier(identifier);
        module.setName(identifier);
        module.setService(service);
        module.setContractBaseModule(base);
        module.setProducts(new ArrayList<>(Collections.singletonList(product)));
        module.setContractModuleTypeDocuments(new ArrayList<>());
        module.setVersion("1");
        return module;
    }

    static List<String> identifiers(Collection<ContractEnrollmentData> enrollments) {
        List<String> identifiers = new ArrayList<>();
        if (enrollments != null) {
            for (ContractEnrollmentData enrollment : enrollments) {
                identifiers.add(enrollment.getIdentifierOfDesiredCMT());
            }
        }
        return identifiers;
    }

    /**
     * Enrolls the participant in the modules of the service (already enrolled ones stay as they
     * are). The first module of a first enrollment is its base module.
     */
    static ServiceStatus enroll(PlatformData.Account account, String service, List<String> moduleIdentifiers) {
        if (service == null || service.isEmpty()) {
            throw new BadArgumentException("No service to enroll in");
        }
        for (String identifier : moduleIdentifiers) {
            if (identifier == null || identifier.isEmpty()) {
                throw new BadArgumentException("No contract module to enroll in");
            }
        }
        synchronized (account) {
            ServiceStatus status = account.enrollments.get(service);
            if (status == null) {
                status = new ServiceStatus();
                status.setService(new ServiceDto(service));
                status.setFeatures(new ArrayList<>());
                account.enrollments.put(service, status);
            }
            for (String identifier : moduleIdentifiers) {
                if (status.getContractStatus().stream().anyMatch(s -> identifier.equals(s.getIdentifierOfContractModuleType()))) {
                    continue;
                }
                ContractStatusDto module = new ContractStatusDto();
                module.setIdentifierOfContractModuleType(identifier);
                module.setContractModuleNumber(account.number + "-" + (status.getContractStatus().size() + 1));
                module.setContractModuleBeginDate(new Date());
                module.setBaseModule(status.getContractStatus().isEmpty());
                module.setVersion("1");
                status.getContractStatus().add(module);
            }
            update(account, status);
            return status;
        }
    }

    /** The states follow the participant's: the base module is active once the participant is, sub modules are not booked. */
    static void update(PlatformData.Account account, ServiceStatus status) {
        boolean active = account.activationState == ActivationState.ACTIVE;
        status.setActivationStateOfContract(active ? NetworkState.ACTIVE : NetworkState.INITIATED);
        List<String> features = new ArrayList<>();
        for (ContractStatusDto module : status.getContractStatus()) {
            module.setActivationStateOfContractModule(active && module.isBaseModule() ? ActivationState.ACTIVE : ActivationState.INITIATED);
            if (active && module.isBaseModule()) {
                features.add(BASE_PRODUCT);
            }
        }
        status.setFeatures(features);
    }
}
