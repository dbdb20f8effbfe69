/*
 * Registers an institution with the platform, building on the state kept by
 * InstitutionRegistration (progress flags, super PIN data, contract modules, confirmed documents).
 * registerInstitution first matches the practice against the directory and finds the base contract
 * module when none is set. It then sends a RegisterInstitution with the enrollments and an
 * optional super PIN, writes back the uid and number, stores a RegistrationResult, and persists
 * locally. detectAndSetContractBaseModule chooses the contract type suite by network id, country
 * and institution type.
 */
package com.minetro.vitax.client.registration;

import com.jalmenex.life.authentication.PrivateCredential;
import com.minetro.vitax.inventory.dto.wrapper.CMTExternalDto;
import com.minetro.vitax.inventory.dto.wrapper.ContractTypeSuite;
import com.minetro.vitax.inventory.dto.wrapper.ContractModuleEnrollmentData;
import com.jalmenex.life.security.dto.RegisterInstitution;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.minetro.vitax.business.InventoryMigration;
import com.minetro.vitax.business.contract.login.RegistrationResult;
import com.minetro.vitax.client.ContractIdentifierLookup;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.PracticeDirectorySelector;
import com.minetro.vitax.client.data.platform.InstitutionMapper;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstitutionRegistrationSdk extends InstitutionRegistration {
    private static final Logger log = LoggerFactory.getLogger(InstitutionRegistrationSdk.class);


    public InstitutionRegistrationSdk(Institution institution,
            DssProject dssProject,
            String primaryHcpSystem,
            Customization customization,
            boolean returnInstitutionKey,
            PracticeDirectorySelector selector,
            String activationCodeByAis) {

        super(institution, dssProject, primaryHcpSystem, customization, returnInstitutionKey, selector,
                activationCodeByAis);

    }

    /**
     * Only a null identifier falls back to "DE"; address and country must be present.
     */
    private String resolveCountryForInstitution() {
        return Optional.ofNullable(this.getInstitution().getAddress().getCountry().getIdentifier()).orElse("DE");
    }

    public void registerInstitution() {
        // Once registration has been performed, later calls return without contacting the server
        // again.
        if (isRegistrationPerformed()) {
            return;
        }
        log.debug("Attempt to register institution ...");
        // Uses the OfficeModel with a null key because the institution has no platform uid yet.
        final OfficeModel om = OfficeModel.getInstance(null);
        long t1 = System.currentTimeMillis();

        this.matchPracticeWithDirectory(om);

        // A base module set in advance is kept; detection only runs when none is present.
        if (getBaseContractModule() == null) {
            detectAndSetContractBaseModule(om);
        }

        // Account
        final RegisterInstitution registerInstitution = new RegisterInstitution();

        registerInstitution.setResponsiblePerson(getInstitution().getResponsiblePerson());
        registerInstitution.setActingPrimarySystem(getPrimaryHcpSystem());
        registerInstitution.setActingSamClient(getMyClientIdentifier());
        // Networks
        registerInstitution.setService(getServiceName());
        // Relies on the base module set above; createEnrollment reads its identifier.
        registerInstitution.setContractModuleEnrollments(createEnrollments());

        // Map the institution to a platform organization
        final GenericOrganization newPractice = InstitutionMapper.toOrganization(getInstitution());

        // No SuperPIN is requested if it is to be ignored
        final String superPin = isIgnoreSuperPin()
                ? null
                : om.getPlatformShell().getLoginService().generateSuperPin();

        final PrivateCredential privateCredential = om.getRegistrationService().registerInstitution(newPractice,
                registerInstitution, superPin);

        // Super PIN data is kept only when a PIN was generated, alongside the number the server
        // returned.
        if (superPin != null) {
            // Keep SuperPIN and CGM number for later use
            getSuperpinData().setSuperPin(superPin);
            getSuperpinData().setVxNumber(privateCredential.getCgmNumber());
        }

        // Update registration data
        getInstitution().setVxInstitutionUid(UUID.fromString(
                privateCredential.getPublicCredential().getParticipant()));
        getInstitution().setVxInstitutionNumber(
                privateCredential.getCgmNumber());

        final RegistrationResult<Institution, InstitutionRegistrationInformation> result =
                new RegistrationResult<>();
        result.setSoftwareKey(privateCredential.getPrivateKey());
        result.setParticipant(getInstitution());
        result.setPublicKey(privateCredential.getPublicCredential().getPublicKey());
        result.setPublicKeyFormat(privateCredential.getPublicCredential().getPublicKeyFormat());

        // The result carries the super PIN as a char array only when one was generated.
        if (superPin != null) {
            result.setSuperPin(superPin.toCharArray());
        }

        setRegistrationResult(result);

        // Flags are set before local persistence, so a persistence failure still leaves the
        // registration marked as performed.
        setPrepareAccountPerformed(true);
        setRegistrationPerformed(true);

        persistInstitution();
        log.trace("registerInstitution took {} ms", (System.currentTimeMillis() - t1));
    }

    /**
     * Runs at most once per instance. It marks the institution inactive, then writes the
     * institution and then the key to the local database, and sets the persisted flag only after
     * both writes succeed, so a failure lets a later call repeat both.
     */
    public void persistInstitution() {
        if (isRegistrationDataPersisted()) {
            return;
        }

        // Flag institution as not yet activated
        getInstitution().setActivated(false);

        long t1 = System.currentTimeMillis();
        persistInstitutionLocalDb();
        persistKeyLocalDb();
        setRegistrationDataPersisted(true);
        log.trace("persistInstitution took {} ms", (System.currentTimeMillis() - t1));
    }

    /**
     * Enrolls both the base module and the chosen module type when the type is set and does not
     * report itself as a base module. Otherwise only the base module is enrolled.
     */
    private List<ContractModuleEnrollmentData> createEnrollments() {
        if (getContractModuleType() != null && !getContractModuleType().isContractBaseModule()) {
            return Arrays.asList(
                    createEnrollment(getBaseContractModule()),
                    createEnrollment(getContractModuleType()));
        } else {
            return Collections.singletonList(createEnrollment(getBaseContractModule()));
        }
    }

    /**
     * Confirmed documents default to an empty list and are replaced by the entry for this module's
     * identifier only when the module has a document list and that entry exists.
     */
    private ContractModuleEnrollmentData createEnrollment(CMTExternalDto module) {
        ContractModuleEnrollmentData contract = new ContractModuleEnrollmentData();
        contract.setIdentifierOfDesiredCMT(module.getIdentifier());
        contract.setConfirmedDocuments(new ArrayList<>());
        if (module.getContractModuleTypeDocuments() != null
                && getConfirmedDocuments().get(module.getIdentifier()) != null) {
            contract.setConfirmedDocuments(
                    getConfirmedDocuments().get(module.getIdentifier()));
        }
        return contract;
    }

    /**
     * Looks up the suite for the project network, the institution country and the institution
     * type, throwing UNKNOWN when none matches. More than one sub-module throws
     * ILLEGAL_FEATURE_ID. The module type becomes the single sub-module, or the base module when
     * there are none: zero subs gives the base, one sub gives that sub.
     */
    public void detectAndSetContractBaseModule(OfficeModel om) {
        ContractTypeSuite applicableContractTypeSuite =
                ContractIdentifierLookup
                        .prepare(this.getDssProject().getNetId(), resolveCountryForInstitution(),
                                getInstitution().getInstitutionType().getIdentifier())
                        .lookup(om)
                        .orElseThrow(() -> new ClientRuntimeException(ClientErrorType.UNKNOWN, String.format(
                                "No matching contract type suites could be found for institutionType %s and service %s.",
                                getInstitution().getInstitutionType().getIdentifier(),
                                InventoryMigration.netid2service(this.getDssProject().getNetId()))));

        if (applicableContractTypeSuite.getSubContractModules().size() > 1) {
            throw new ClientRuntimeException(ClientErrorType.ILLEGAL_FEATURE_ID,
                    String.format("The base contract %s has more than one applicable sub contract",
                            applicableContractTypeSuite.getBaseContractModule().getIdentifier()));
        }

        this.setContractTypeSuite(applicableContractTypeSuite);
        this.setBaseContractModule(applicableContractTypeSuite.getBaseContractModule());
        this.setContractModuleType(applicableContractTypeSuite.getSubContractModules().isEmpty()
                ? applicableContractTypeSuite.getBaseContractModule()
                : applicableContractTypeSuite.getSubContractModules().iterator().next());
    }
}
