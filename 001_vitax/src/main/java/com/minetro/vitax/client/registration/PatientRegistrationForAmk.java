/*
 * Registers a patient in the AMK network, with a pharmacy allowed to register without a health
 * care provider. preparePatientAccountSdk fills the shared registration data according to the
 * login type and creates the patient in the institution's organization. When card data is present
 * it logs in with the returned superpin and registers the card. It then copies the new uid, number
 * and superpin onto the patient, the login infos and the registration result, and saves the
 * patient to the local database. The superpin in the login infos is what
 * createPatientRecordAccessRightsAfterCardSubstitute later logs in with. loginWithSuperPin sets
 * the health record model that initializeCardSubstitute uses, so it has to run first.
 */
package com.minetro.vitax.client.registration;

import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.client.data.account.PreparedPatientData;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.shared.cdm.Organization;
import com.jalmenex.life.shared.cdm.Person;
import com.minetro.vitax.business.contract.login.RegistrationData;
import com.minetro.vitax.business.contract.login.RegistrationResult;
import com.minetro.vitax.client.HealthRecordModel;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.card.VxCard;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.platform.PatientMapper;
import com.minetro.vitax.client.data.report.ReportData;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.ui.VxJasperReports;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.contract.CommonDomainParameters;
import com.minetro.vitax.crypto.PrivateKeyAdapter_ECC;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.awt.Window;
import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.smartcardio.CardException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Patient registration for the AMK network.
 */
public class PatientRegistrationForAmk extends PatientRegistration {

    private static final Logger log = LoggerFactory.getLogger(PatientRegistrationForAmk.class);

    private boolean noMail = false;

    /**
     * Constructor.
     *
     * @param institution
     *            Data of the institution the patient is registered at.
     * @param hcp
     *            Health care provider of this institution; may be null only
     *            if the institution is a pharmacy.
     * @param patient
     *            the patient to be registered
     * @param patientLoginData
     *            Credentials for this patient.
     * @param primaryHcpSystem
     *            professional license system for patient: AMK / LANR
     * @param dssProject
     *            the network to register at
     * @param customization
     *            customization and branding enabled?
     * @throws ClientException
     */
    public PatientRegistrationForAmk(Institution institution, User hcp, Patient patient, CredentialData patientLoginData,
            String primaryHcpSystem, DssProject dssProject, Customization customization) throws ClientException {
        super(institution, hcp, patient, patientLoginData, primaryHcpSystem, dssProject, customization);
        // In case of a patient HCP can be empty, e.g. pharmacy
        if (hcp == null && !institution.isPharmacy()) {
            // The base constructor has already run at this point, so this check only rejects the
            // object after it is built; a null hcp passes only for a pharmacy.
            throw new ClientException(ClientErrorType.MISSING_HCP_ID);
        }
    }

    /**
     * Creates the patient account.
     *
     * @throws ElementNotFoundException
     *             key for the card type specified in the registration data
     *             could not be found on the card
     * @throws CardException
     *             key exchange with the provided smart card could not be
     *             performed
     * @throws GeneralSecurityException
     */
    public void preparePatientAccountSdk() throws ElementNotFoundException, CardException, GeneralSecurityException {
        // This guard makes repeated calls do nothing once the flag is set further down. A call
        // that failed before that point can be retried.
        if (!this.isPrepareAccountPerformed()) {
            log.debug("start preparePatientAccountSdk()...");
            // Keys left over from an earlier attempt are cleared, so only the INSTANT_CARD branch
            // leaves keys set.
            this.setInstantCardKeys(null);

            switch (this.getLoginType()) {
            case ORDER_NEW_CARD:
                this.getRegistrationData().setRequestVxCard(true);
                this.existsPatientUsername();
                break;
            case INSTANT_CARD:
                // Only a real card outside demo mode passes its personalised number to the
                // patient; a demo card keeps the patient's current number.
                if (this.getInstantCard() instanceof VxCard && VxCard.allowDemoMode() == false) {
                    this.getPatient().setVxPatientNumber(this.getInstantCard().getPersonalisation().getVxNumber());
                }
                // The returned keys are kept for later card steps, while initializeFromCard also
                // works on the registration data passed in.
                this.setInstantCardKeys(initializeFromCard(this.getInstantCard(), this.getRegistrationData()));
                break;
            case USE_EXISTING_CARD:
                if (this.getInstantCard().isPinVerified()) {
                    // The card is read only if its PIN was already verified, and the returned keys
                    // are discarded, unlike the INSTANT_CARD branch.
                    initializeFromCard(this.getInstantCard(), this.getRegistrationData());
                }
                break;
            case PASSWORD:
                this.getRegistrationData().setUsername(this.getLoginInfos().getLoginName());
                this.getRegistrationData().setPassword(this.getLoginInfos().getPassword().toCharArray());
                break;
            case NONE:
                break;
            default:
                // Any other login type stops the preparation before anything is sent to the
                // server.
                throw new IllegalStateException("PatientRegistrationAssistant.UnexpectedType.Text");
            }
            // Choosing a password overrides the username and password set above, whatever the
            // login type, so card-based types can also carry password credentials.
            if (this.isChoosePassword()) {
                this.getRegistrationData().setUsername(this.getLoginInfos().getLoginName());
                this.getRegistrationData().setPassword(this.getLoginInfos().getPassword().toCharArray());
            }

            // on all successful types, retrieve some more basic data
            this.getRegistrationData().setAcceptGbt(this.isAcceptGbt());
            this.getRegistrationData().setAcceptPrivacy(this.isAcceptPrivacy());

            // do not skip the superpin
            this.setDefaultKeyGenerationFlags(getRegistrationData());

            // The mapped person is the form the server call below accepts for the new patient.
            Person person = PatientMapper.mapPatient2Person(this.getPatient());
            // look up the institution as pharmacy or practice
            Object institution;
            // The institution is looked up by its uid string in the pharmacy or the practice
            // service, depending on its kind.
            if (this.getInstitution().isPharmacy()) {
                institution = this.getOffice().getPharmacyService()
                        .findByCgmUid(this.getInstitution().getVxInstitutionUid().toString());
            } else {
                institution = this.getOffice().getPracticeService()
                        .findByCgmUid(this.getInstitution().getVxInstitutionUid().toString());
            }

            // This check runs only when assertions are enabled.
            assert (institution != null);

            // The lookup result is cast to Organization, so both services must return that type.
            // The prepared data supplies the uid, number and superpin used below.
            PreparedPatientData prepareResult = this.getOffice().registerNewPatientInOrganization(
                    (Organization) institution, person, this.getDssProject().getNetId());

            // register the smart card
            if (this.getRegistrationData().getCardNumber() != null && this.getRegistrationData().getSignatureKey() != null) {
                try {
                    // A card is registered only when both the card number and the signature key
                    // were filled in earlier. It uses a login built from the freshly issued number
                    // and superpin.
                    HealthRecordModel cardModel = this.getOffice()
                        .loginPatient(CredentialData.superpin(prepareResult.getCgmNumber(), prepareResult.getSuperPin()));
                    try {
                        // The cast requires the signature key to be a PrivateKeyAdapter_ECC.
                        cardModel.registerSmartcard(((PrivateKeyAdapter_ECC) this.getRegistrationData().getSignatureKey()).getPrivateKey(),
                                null, this.getRegistrationData().getCardNumber(), this.getRegistrationData().getCardType());
                    } finally {
                        // The model is closed even when the card registration throws.
                        cardModel.close();
                    }
                } catch (AuthenticationException exn) {
                    // Only authentication failures are turned into this unchecked error; other
                    // exceptions from the card registration propagate unchanged.
                    throw new ClientRuntimeException(ClientErrorType.UNKNOWN, "Card initialization failed");
                }
            }

            // UUID.fromString throws if the returned uid is not in UUID form. The uid set here is
            // what the participant lookup below and postEnrollProcess read.
            this.getPatient().setVxPatientUid(UUID.fromString(prepareResult.getCgmUid()));
            this.getPatient().setVxPatientNumber(prepareResult.getCgmNumber());
            // Storing the superpin and number in the login infos lets later superpin logins and
            // the printed confirmation use them.
            this.getLoginInfos().setSuperPin(prepareResult.getSuperPin());

            this.getLoginInfos().setVxNumber(prepareResult.getCgmNumber());

            // An existing result is reused, so values set on it earlier are kept.
            if (this.getRegistrationResult() == null) {
                this.setRegistrationResult(new RegistrationResult());
            }
            this.getRegistrationResult().setParticipant(this.getOffice().getIPatient(this.getPatient().getVxPatientUid()));
            this.getRegistrationResult().setSuperPin(prepareResult.getSuperPin().toCharArray());

            // The single server call covers preparation, account creation and registration, so all
            // three are marked done together. The prepare-account flag is also the one the guard
            // at the top reads.
            this.setPrepareRegistrationPerformed(true);
            this.setPrepareAccountPerformed(true);
            this.setRegisterAccountPerformed(true);

            /*
             * update the local database
             */
            this.getPatient().update(this.getPatient());
            // The flags are already set when the database write runs, so a failure here does not
            // make a later call repeat the server registration.
            Database.getInstance().getPatientDao().update(getPatient());
        }
    }

    /**
     * Nothing to do
     */
    @Override
    protected void enrollCustomerInNetwork(CredentialData patientLoginData) {
    }

    /**
     * Nothing to do
     */
    @Override
    protected void enrollPatientInNetwork(CredentialData patientLoginData) throws Exception {
    }

    /**
     * Post-enroll processing: creates the access rights on the patient record
     * and marks the patient as identified.
     */
    @Override
    protected void postEnrollProcess(CredentialData patientLoginData) throws Exception {
        // Access rights use the patient login held by the base class, not the credentials passed
        // in.
        createPatientRecordAccessRights(this.getPatientLogin());
        // This step is reached only if creating the access rights did not throw.
        this.getOffice().getEServices().setPatientIdentifiedInclGroupPractice(this.getPatient().getVxPatientUid().toString());
    }

    /**
     * The health record model is closed once the access rights call returns or fails. Any exception is
     * logged and rethrown unchanged.
     */
    private void createPatientRecordAccessRights(CredentialData loginSuperPin) throws Exception {
        try {
            HealthRecordModel model = this.getOffice().loginPatient(loginSuperPin);
            try {
                model.createAccessRightsForAmk(this.getInstitution().getVxInstitutionUid());
            } finally {
                model.close();
            }
            log.info("Post-enroll processing of patient registration succeeded for {}", this.getDssProject().getDisplayName());
        } catch (Exception e) {
            log.error("postEnrollProcess", e);
            throw e;
        }
    }

    @Override
    protected String getIdentifierOfDesiredCMT() {
        // The result is a fixed identifier string.
        return "AMK_AMKNRW_PAT_DE";
    }

    /**
     * This override is what preparePatientAccountSdk calls, so a superpin is always requested for
     * AMK registrations.
     */
    @Override
    protected void setDefaultKeyGenerationFlags(RegistrationData data) {
        // do not skip the superpin
        data.setRequestSuperPin(true);
    }

    @Override
    public boolean checkEmptyEmail() {
        // The override always returns false, whatever email the patient has.
        return false;
    }

    public void loginWithSuperPin(String vxNumber, String superPin) throws AuthenticationException {
        try {
            CredentialData newLoginData = CredentialData.superpin(vxNumber, superPin);
            // The health record model is replaced even if the number cross-check below fails
            // afterwards.
            this.setHrModel(this.getOffice().loginPatient(newLoginData));
            if (this.getPatient() == null) {
                // for ippt login with given superpin there doesnt exist any
                // patient object
                this.setPatient(
                        OfficeModel.getInstance(this.getInstitution().getVxInstitutionUid()).getPatient(this.getHrModel().getPatientUid()));
            }
        } catch (AuthenticationException exn) {
            log.error("loginWithSuperPin", exn);
            // The original message is replaced by localized text; the cause appears only in the
            // log.
            throw new AuthenticationException(this.getResMap().getString("authenticationException.Text"));
        }
        // Cross check vxNumber
        if (!vxNumber.equals(this.getPatient().getVxPatientNumber())) {
            log.error("Patient vxNumber is not equal to login data!");
            throw new AuthenticationException(this.getResMap().getString("authenticationException.Text"));
        }
        // login successful --> store data in loginInfos
        this.getLoginInfos().setSuperPin(superPin);
        // The credentials are stored only after both the login and the cross-check have succeeded.
        this.getLoginInfos().setVxNumber(vxNumber);
    }

    /**
     * This method needs a health record model, for example one set by loginWithSuperPin, because
     * the card and barcode registrations go through getHrModel.
     */
    public void initializeCardSubstitute() throws Exception {
        if (log.isTraceEnabled()) {
            log.trace("start initializeCardSubstitute");
        }
        this.setInstantCardKeys(this.initializeFromCard(this.getInstantCard(), this.getRegistrationData()));

        // register the smart card with the health record
        if (this.getInstantCard() != null) {
            // The card is registered with the Brainpool domain parameter code, the card number
            // from the registration data and the instant card's own type code.
            this.getHrModel().registerSmartcard(this.getInstantCardKeys().getPrivate(), CommonDomainParameters.BRAINPOOL.getCode(),
                    this.getRegistrationData().getCardNumber(), this.getInstantCard().getCardType().getCode());
        }

        // A barcode credential is registered only when the registration data holds a non-empty
        // barcode.
        if (StringUtils.isNotEmpty(this.getRegistrationData().getBarcode())) {
            this.getHrModel().registerBarcodeCredential(this.getRegistrationData().getBarcode());
        }

        this.performInitializeInstantCard();
        // The flag is set only when every step above finished without throwing.
        this.setCardSubstitutePerformed(true);
        if (log.isTraceEnabled()) {
            log.trace("exit initializeCardSubstitute");
        }
    }

    public void createPatientRecordAccessRightsAfterCardSubstitute() throws Exception {
        // The superpin and number are read from the login infos, which preparePatientAccountSdk or
        // loginWithSuperPin fill.
        CredentialData loginSuperPin = CredentialData.superpin(this.getLoginInfos().getVxNumber(), this.getLoginInfos().getSuperPin());
        createPatientRecordAccessRights(loginSuperPin);
    }

    public boolean isNoMail() {
        return noMail;
    }

    public void setNoMail(boolean noMail) {
        this.noMail = noMail;
    }

    /**
     * Starts the printing of the registration confirmation.
     *
     * @param parent
     *            the parent window for a possible modal Jasper Report Viewer.
     */
    public String printData(Window parent, String documentTemplate) {
        // This flag only feeds the debug log in the finally block.
        boolean printingFinished = false;
        try {
            VxJasperReports report = new VxJasperReports();
            // The report is built from the current state, including the login infos with any
            // stored superpin.
            ReportData p = new ReportData(this.getInstitution(), this.getHcp(), this.getPatient(), this.getLoginInfos(), this.getDssProject());
            report.printReport(parent, documentTemplate, p);
            printingFinished = true;
            // A null return means printing succeeded; on failure the localized error message is
            // returned instead of thrown.
            return null;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return e.getLocalizedMessage();
        } finally {
            log.debug("Print job returned: {}", printingFinished);
        }
    }
}
