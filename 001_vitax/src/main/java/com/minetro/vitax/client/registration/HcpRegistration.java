/*
 * Drives the platform registration of one healthcare professional (HCP), using the services of the
 * OfficeModel that belongs to the institution. registerHcp prepares a request for the single
 * matching contract type suite, registers and logs in, then copies the returned number and uid
 * into the User. It then generates and activates a super PIN and stores the user through the DAO.
 * Recovery is a two-step sequence: loginWithSuperPin fills superpinData, then setNewPassword
 * reuses that super PIN to reset the password and calls loginAndStoreHcp. Boolean flags record
 * progress, and joinNetwork and verifySuccessfulRegistration read them.
 */
package com.minetro.vitax.client.registration;

import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.client.LoginService;
import com.jalmenex.life.client.data.account.PreparedHcpData;
import com.minetro.vitax.inventory.dto.ContractModuleTypeDocumentDto;
import com.minetro.vitax.inventory.dto.wrapper.ContractTypeSuite;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.minetro.vitax.inventory.dto.wrapper.ContractModuleEnrollmentData;
import com.jalmenex.life.security.dto.RegisterHcp;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.security.exceptions.ClaimExistsException;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.assistant.HcpContactDetails;
import com.minetro.vitax.client.data.Country;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.client.data.platform.HcpMapper;
import com.minetro.vitax.client.data.report.ReportData;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.ui.VxJasperReports;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.StringTools;

import java.awt.Window;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HcpRegistration implements IRegistration {

    private static final Logger log = LoggerFactory.getLogger(HcpRegistration.class);

    private final Institution institution;
    private final String primaryHcpSystem;
    private final DssProject dssProject;
    /**
     * The HCP being registered; later steps copy persisted state into this same instance, so
     * holders of the reference see the updates.
     */
    private final User hcp;
    /**
     * Filled by loginWithSuperPin and read by setNewPassword, so the super PIN login must come
     * first.
     */
    private final LoginData superpinData = new LoginData();
    /**
     * Collects the login name, password, number and super PIN of a new registration; printData
     * hands this object to the report.
     */
    private final LoginData registerData = new LoginData();
    /**
     * Resolved at construction through Application.getInstance, so a running application context
     * is required to create this class.
     */
    private final ResourceMap translationResourceMap
            = Application.getInstance().getContext().getResourceMap(getClass());
    private final HcpContactDetails hcpContactDetails;
    private boolean registrationPerformed = false;
    private boolean prepareAccountPerformed = false;
    private boolean enrollmentPerformed = false;
    /**
     * Becomes true through joinNetwork or the public setter.
     */
    private boolean abortWithoutRequestAllowed = false;

    public HcpRegistration(User hcp, DssProject dssProject, String primaryHcpSystem, Institution institution) {
        this.institution = institution;
        this.primaryHcpSystem = primaryHcpSystem;
        this.dssProject = dssProject;
        this.hcp = hcp;
        // Contact details are loaded once from the HCP passed in and are not refreshed later.
        hcpContactDetails = HcpContactDetails.loadHcpContactDetails(this.hcp);

        initData();
    }

    public void registerHcp(String userName, String password) {
        try {
            registerData.setLoginName(userName);
            registerData.setPassword(password);

            // The contract lookup runs before any remote registration, so a missing or ambiguous
            // contract suite fails early with nothing registered.
            final RegisterHcp registerHcp = prepareRegisterHcp();

            log.debug("Attempting to register an HCP.");

            final PreparedHcpData preparedHcpData =
                    getOfficeModel().getRegistrationService().registerHcp(HcpMapper.map(hcp), registerHcp, userName, password);

            log.debug("Successfully registered HCP {}.", preparedHcpData.getCgmUid());

            final LoginService loginService = getOfficeModel().getLoginService();
            // Logs in with the new credentials; the super PIN calls below use this same
            // LoginService after the login.
            loginService.login(userName, password);

            // write back
            hcp.setVxHcpNumber(preparedHcpData.getCgmNumber());
            // UUID.fromString throws IllegalArgumentException if the returned uid is not in UUID
            // form, and neither catch block below handles that.
            hcp.setVxHcpUid(UUID.fromString(preparedHcpData.getCgmUid()));
            hcp.setUserName(registerData.getLoginName());
            hcp.setActivated(true);

            registerData.setVxNumber(preparedHcpData.getCgmNumber());

            // Request a super pin
            registerData.setSuperPin(loginService.generateSuperPin());
            // Activate the super pin right away
            loginService.activateSuperPin(
                    password,
                    registerData.getSuperPin());

            // The DAO returns the stored user, and update copies its state into the held HCP
            // instance.
            User updatedUser = Database.getInstance().getUserDao().update(hcp);
            hcp.update(updatedUser);

            // Both flags are set only after every step above has succeeded, so any exception
            // leaves them false and verifySuccessfulRegistration then throws.
            setPrepareAccountPerformed(true);
            setRegistrationPerformed(true);
        } catch (ClaimExistsException e) {
            log.error("The provided claim already exists.", e);
            // A duplicate claim is reported as USERNAME_ALREADY_EXISTS so that callers can ask for
            // another user name.
            throw new ClientRuntimeException(ClientErrorType.USERNAME_ALREADY_EXISTS);
        } catch (AuthenticationException e) {
        	log.error("Error during HCP registration of HCP " +
        			" with cgm number = {}", hcp.getVxHcpNumber(), e);
            // The HCP number in the log may still be null when the failure happens before the
            // write-back above.
            throw new ClientRuntimeException(ClientErrorType.UNKNOWN, "An error occurred during login.");
        }
    }

    public void verifySuccessfulRegistration() {
        if (!isRegistrationPerformed()) {
            throw new ClientRuntimeException(ClientErrorType.UNKNOWN, "The HCP is not yet registered.");
        }
    }

    /**
     * Returns at once on repeated calls. On the first call it only drops the cached enrollment
     * entry for this HCP uid and project network, then marks enrollment as done and allows abort.
     */
    public void joinNetwork() {
        if (isEnrollmentPerformed()) {
            return;
        }

        getOfficeModel().deleteParticipantEnrollCacheEntry(hcp.getVxHcpUid(), getDssProject().getNetId());

        setEnrollmentPerformed(true);
        setAbortWithoutRequestAllowed(true);
    }

    /**
     * Stores the number and super PIN in superpinData, then asks the server for the matching user
     * name and stores it there too. The stored values remain even if the lookup fails.
     */
    public void loginWithSuperPin(String vxNumber, String superPin) throws AuthenticationException {
        try {
            getSuperpinData().setVxNumber(vxNumber);
            getSuperpinData().setSuperPin(superPin);

            final CredentialData auth = CredentialData.superpin(
                    superpinData.getVxNumber(), superpinData.getSuperPin());

            superpinData.setLoginName(getOfficeModel().getUsername(auth));
        } catch (AuthenticationException e) {
            log.error("loginWithSuperPin failed", e);
            // Map to localized AuthenticationException
            throw new AuthenticationException(
                    translationResourceMap.getString("restoringFailed.text"));
        }
    }

    /**
     * Reads the super PIN from superpinData, so loginWithSuperPin must have run first.
     * resetPassword returns the user name, which is then used to log in and store the HCP.
     */
    public void setNewPassword(String vxNumber, String newPassword) throws AuthenticationException {
        try {
            superpinData.setVxNumber(vxNumber);
            superpinData.setPassword(newPassword);

            final String username =
                    getOfficeModel().resetPassword(
                            superpinData.getSuperPin(), newPassword, vxNumber);

            loginAndStoreHcp(username, newPassword);
        } catch (AuthenticationException e) {
            log.error("error during setNewPassword", e);
            throw e;
        }
        // Without Exception - reset the password was successful
    }

    /**
     * Checks the credentials against the server and copies the returned user into a fresh client
     * User through Dozer. When a local HCP exists, the server data is merged into it. The result
     * is stored through the DAO and copied into the held HCP.
     */
    public void loginAndStoreHcp(String username, String password) throws AuthenticationException {
        try {
            final User serverData = getOfficeModel().checkHcpLogin(CredentialData.password(username, password));

            User user = new User();
            Dozer.bl2client(serverData, user);

            // Merge with the locally known HCP, if available
            try {
                final User localHcp = ClientAPI.getHcp(
                        getInstitution().getVxInstitutionUid(), serverData.getVxHcpUid());
                localHcp.update(user);
                user = localHcp;
            } catch (Exception e) {
                // Swallow - local Hcp not available
            }

            user.setUserName(username);
            // The activation flag is taken from the server's disabled state for this uid, not from
            // the local record.
            final boolean activated = !getOfficeModel().isHcpDisabled(user.getVxHcpUid());
            user.setActivated(activated);
            final User updatedHcp = Database.getInstance().getUserDao().update(user);
            hcp.update(updatedHcp);
        } catch (AuthenticationException e) {
            log.error("loginAndStoreHcp", e);
            throw e;
        }
    }

    /**
     * Returns null on success and the exception's localized message on any failure, so a non-null
     * result is error text for the caller.
     */
    public String printData(Window parent, String documentTemplate) {
        boolean printingFinished = false;
        try {
            VxJasperReports report = new VxJasperReports();
            ReportData reportData = new ReportData(getInstitution(), getHcp(), null, getRegisterData(), getDssProject());
            report.printReport(parent, documentTemplate, reportData);
            printingFinished = true;
            return null;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return e.getLocalizedMessage();
        } finally {
            log.debug("Print job returned: {}", printingFinished);
        }
    }

    @Override
    public Institution getInstitution() {
        return institution;
    }

    @Override
    public String getPrimaryHcpSystem() {
        return primaryHcpSystem;
    }

    @Override
    public DssProject getDssProject() {
        return dssProject;
    }

    public User getHcp() {
        return hcp;
    }

    public boolean isRegistrationPerformed() {
        return registrationPerformed;
    }

    private void setRegistrationPerformed(boolean registrationPerformed) {
        this.registrationPerformed = registrationPerformed;
    }

    @Override
    public boolean isPrepareAccountPerformed() {
        return prepareAccountPerformed;
    }

    private void setPrepareAccountPerformed(boolean prepareAccountPerformed) {
        this.prepareAccountPerformed = prepareAccountPerformed;
    }

    public LoginData getSuperpinData() {
        return superpinData;
    }

    public LoginData getRegisterData() {
        return registerData;
    }

    public boolean isEnrollmentPerformed() {
        return enrollmentPerformed;
    }

    private void setEnrollmentPerformed(boolean enrollmentPerformed) {
        this.enrollmentPerformed = enrollmentPerformed;
    }

    /**
     * Fills in a missing, empty or "unknown" (any case) country from the default locale. For
     * example, with an "Unknown" identifier and locale de_DE, the country for "DE" is set. It
     * leaves the address unchanged when there is no address or when the locale has no country.
     */
    public void determineParticipantCountry() {
        final Locale locale = Locale.getDefault();

        if (hcp == null || hcp.getAddress() == null) {
            return;
        }

        final Country country = hcp.getAddress().getCountry();
        if (country == null || StringTools.isEmpty(country.getIdentifier()) || country.getIdentifier().equalsIgnoreCase("unknown")) {
            if (!StringTools.isEmpty(locale.getCountry())) {
                // sets identifier depending on locale country, e.g. DE for Germany
                hcp.getAddress().setCountry(LocalCatalogService.getCountry(locale.getCountry()));
            }
        }
    }

    @Override
    public Customization getCustomization() {
        return null;
    }

    @Override
    public void initData() {
    }

    /**
     * Looked up on every call by the institution uid, so the institution and its uid must be set.
     */
    public OfficeModel getOfficeModel() {
        return OfficeModel.getInstance(getInstitution().getVxInstitutionUid());
    }

    public HcpContactDetails getHcpContactDetails() {
        return hcpContactDetails;
    }

    @Override
    public boolean isAbortWithoutRequestAllowed() {
        return abortWithoutRequestAllowed;
    }

    public void setAbortWithoutRequestAllowed(boolean abortWithoutRequestAllowed) {
        this.abortWithoutRequestAllowed = abortWithoutRequestAllowed;
    }

    /**
     * Builds the request with the institution country as region, a fixed acting client and the
     * service derived from the AMK network id. It then requires exactly one contract type suite
     * for HCPs, with zero or several both throwing. The base module becomes the single enrollment,
     * with every one of its document uids marked as confirmed: a base module with three documents
     * yields one enrollment listing those three uids.
     */
    private RegisterHcp prepareRegisterHcp() {
        final RegisterHcp registerHcp = new RegisterHcp();
        final String serviceName = getOfficeModel().netId2Service(NetworkType.AMK.getNetId());

        registerHcp.setRegion(getInstitutionCountryIdentifier());
        registerHcp.setActingSamClient("SAM_PRACTICE_DESKTOP");
        registerHcp.setService(serviceName);

        final List<ContractTypeSuite> contractTypeSuites =
                getOfficeModel().getContractService().findContractTypeSuitesForEnrollment(
                null,
                ParticipantType.HCP,
                serviceName,
                getInstitutionCountryIdentifier(),
                "SAM_PRACTICE_DESKTOP",
                null,
                null);

        if (contractTypeSuites.isEmpty()) {
            throw new ClientRuntimeException(ClientErrorType.UNKNOWN, "No matching contract type suites could be retrieved.");
        }

        if (contractTypeSuites.size() > 1) {
            throw new ClientRuntimeException(ClientErrorType.UNKNOWN, "Too many matching contracts were found.");
        }

        ContractModuleEnrollmentData enrollment = new ContractModuleEnrollmentData();
        enrollment.setIdentifierOfDesiredCMT(contractTypeSuites.get(0).getBaseContractModule().getIdentifier());
        enrollment.setConfirmedDocuments(
                contractTypeSuites.get(0).getBaseContractModule().getContractModuleTypeDocuments().stream()
                .map(ContractModuleTypeDocumentDto::getUid)
                .collect(Collectors.toList()));
        registerHcp.setContractModuleEnrollments(Collections.singletonList(enrollment));

        return registerHcp;
    }

    /**
     * Address and country must be present; only a null identifier falls back to "DE", while an
     * empty string is returned as is.
     */
    private String getInstitutionCountryIdentifier() {
        return Optional.ofNullable(this.institution.getAddress().getCountry().getIdentifier()).orElse("DE");
    }
}
