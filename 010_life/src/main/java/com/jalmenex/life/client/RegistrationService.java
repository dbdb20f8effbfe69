/*
 * Declares client registration for institutions, pro users, patients and healthcare professionals.
 * Each institution registration returns a PrivateCredential, so the caller receives the new
 * private key and SCRAM keys. The pro-user calls return a ProUser and cover registering,
 * requesting, adding, activating, rejecting and deactivating membership in an institution. Patient
 * and HCP registration return prepared data and declare ClaimExistsException.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.clearinghouse.dto.ClearingHouse;
import com.jalmenex.life.client.data.account.ContextState;
import com.jalmenex.life.client.data.account.PreparedHcpData;
import com.jalmenex.life.client.data.account.PreparedPatientData;
import com.jalmenex.life.common.dto.ListPage;
import com.minetro.vitax.inventory.dto.ClientDto;
import com.jalmenex.life.contract.dto.EnrollInstitution;
import com.minetro.vitax.inventory.dto.wrapper.RegisterPatientDto;
import com.jalmenex.life.core.LifeService;
import com.jalmenex.life.insurance.dto.Insurance;
import com.jalmenex.life.pharmacy.dto.Pharmacy;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.security.dto.ProUser;
import com.jalmenex.life.security.dto.ProUserRole;
import com.jalmenex.life.security.dto.RegisterHcp;
import com.jalmenex.life.security.dto.RegisterInstitution;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.security.exceptions.ClaimExistsException;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.Hcp;
import com.jalmenex.life.shared.cdm.Person;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Client-side facade, see RegistrationServiceImpl.
 */
public interface RegistrationService extends LifeService {
    String SERVICE_NAME = "LegacyRegistrationService";

    /**
     * This overload omits the superPin, while the next one accepts it and allows it to be null.
     */
    PrivateCredential registerInstitution(@Nonnull GenericOrganization organization, @Nonnull RegisterInstitution registrationData);

    PrivateCredential registerInstitution(@Nonnull GenericOrganization organization, @Nonnull RegisterInstitution registrationData, @Nullable String superPin);

    /**
     * These typed variants for Practice, Pharmacy, Insurance and ClearingHouse all take the same
     * RegisterInstitution data as the generic form.
     */
    PrivateCredential registerPractice(@Nonnull Practice practice, @Nonnull RegisterInstitution registrationData);

    PrivateCredential registerPharmacy(@Nonnull Pharmacy pharmacy, @Nonnull RegisterInstitution registrationData);

    PrivateCredential registerInsurance(@Nonnull Insurance insurance, @Nonnull RegisterInstitution registrationData);

    PrivateCredential registerClearingHouse(@Nonnull ClearingHouse clearingHouse, @Nonnull RegisterInstitution registrationData);

    /**
     * Returns nothing and declares no checked exception, so a failed activation can surface only
     * as an unchecked exception.
     */
    void activateInstitution(@Nonnull String institutionId, @Nonnull String activationCode);

    /**
     * Registers a practice together with a pro user in one call. The pro user, password, context
     * state, matched practice id, verifiedDocCheckToken and billing information are all nullable.
     */
    PrivateCredential registerProUserWithPractice(@Nonnull Practice practice, @Nonnull RegisterInstitution registrationDataInstitution, @Nullable ProUser proUser, @Nullable String password, @Nullable ContextState contextState, @Nullable String matchedPracticeId, @Nullable String verifiedDocCheckToken, @Nullable GenericOrganization billingInformation);

    void updateProUserPublicKeyData(@Nonnull ProUser proUser, @Nonnull String password);

    /**
     * Links a pro user to an existing institution by id. SkipMailNotification is a boxed Boolean,
     * so null is possible here as well as true and false.
     */
    ProUser requestProUserForInstitution(@Nullable ProUser proUser, @Nullable String password, @Nonnull String institutionId, @Nullable ContextState contextState, @Nullable String verifiedDocCheckToken, @Nullable Boolean skipMailNotification, @Nullable GenericOrganization billingInformation);

    /**
     * RegisterProUserForInstitution takes the same two values plus optional initial roles.
     */
    ProUser registerProUser(@Nonnull ProUser proUser, @Nonnull String password);

    /**
     * Unlike addProUserForInstitution, this needs neither an institution id nor a superPIN, and it
     * declares no AuthenticationException.
     */
    ProUser activateProUserForInstitution(@Nullable Set<ProUserRole> roles, @Nonnull String proUserId);
    /**
     * Requires the institution id and a superPIN, and declares AuthenticationException.
     */
    ProUser addProUserForInstitution(@Nullable Set<ProUserRole> roles, @Nonnull String proUserId, @Nonnull String institutionId, @Nonnull String superPIN) throws AuthenticationException;

    ProUser rejectProUserForInstitution(@Nonnull String proUserId, @Nonnull String institutionId);

    void confirmProUserEmail(@Nonnull String token);

    Collection<ProUser> findProUserRequestsForInstitution(@Nonnull String institutionId, @Nullable ListPage page);

    void resendProUserEmailConfirmation();

    ProUser registerProUserForInstitution(@Nonnull ProUser proUser, @Nonnull String password, @Nullable Collection<ProUserRole> initialRoles);

    ProUser registerAisProUserForInstitution();

    ProUser enrollForWebEdition(@Nonnull ProUser proUser, @Nonnull String password, @Nonnull EnrollInstitution enrollmentData);

    ProUser deactivateProUser(String proUserId);

    /**
     * Takes an institution id and a raw byte array named privateSymRC, and returns the password as
     * a String.
     */
    String generateAisProUserPassword(String institutionId, byte[] privateSymRC);
    /**
     * This shorter overload has no claimType or generateSuperPin parameter. Both overloads accept
     * a null username and password and take performDoubleOptIn.
     */
    PreparedPatientData registerPatient(@Nonnull Person personalData, @Nonnull RegisterPatientDto registrationData, @Nullable String username, @Nullable String password, boolean performDoubleOptIn) throws ClaimExistsException;
    PreparedPatientData registerPatient(@Nonnull Person personalData, @Nonnull RegisterPatientDto registrationData, @Nullable String username, @Nullable String password, @Nullable String claimType, boolean generateSuperPin, boolean performDoubleOptIn) throws ClaimExistsException;
    /**
     * Unlike registerPatient, the username and password here are required.
     */
    PreparedHcpData registerHcp(@Nonnull Hcp hcp, @Nonnull RegisterHcp registrationData, @Nonnull String username, @Nonnull String password) throws ClaimExistsException;
}
