/*
 * Carries one patient registration on the client, from checking existing credentials through
 * instant-card setup to enrollment. The constructor stores the institution, HCP, patient and
 * target participant, then initData marks whether the patient already holds a card or super PIN,
 * based on the office's valid claims. initializeFromCard or initializeCard fills the shared
 * RegistrationData with card number, type and key material, and returns a generated EC key pair
 * for instant cards. registerAccount then writes that pair to the card through
 * performInitializeInstantCard, which reads it from getInstantCardKeys, so the pair must be stored
 * first. enrollPatient calls the subclass enrollment hook and starts postEnrollProcess on a
 * background thread, with per-step flags keeping each step to one run.
 */
package com.minetro.vitax.client.registration;

import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.minetro.vitax.business.contract.login.RegistrationData;
import com.minetro.vitax.business.contract.login.RegistrationResult;
import com.minetro.vitax.client.HealthRecordModel;
import com.minetro.vitax.client.InstitutionFeatureService;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.card.CardAlreadyInitializedException;
import com.minetro.vitax.client.card.ICard;
import com.minetro.vitax.client.card.LifeKeyCard;
import com.minetro.vitax.client.card.PersonalisationLife;
import com.minetro.vitax.client.card.SmartCardInterface;
import com.minetro.vitax.client.card.VxCard;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.Country;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.PatientRegistrationLoginType;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.contract.CommonCredentialsClaimType;
import com.minetro.vitax.contract.CommonDomainParameters;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.crypto.PrivateKeyAdapter;
import com.minetro.vitax.crypto.PrivateKeyAdapter_ECC;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.inventory.dto.api.IPatientRegistrationData;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import javax.smartcardio.CardException;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class to perform a patient registration.
 *
 * This base implementation already handles:
 * <ul>
 * <li>Checking if the patient already has any creds</li>
 * <li>Initializing instant cards. If the {@link ICard} is scanned from the reader, the
 * registration process must be performed before the card is detached.</li>
 * <li>Enrolling the patient in the new participant.</li>
 * </ul>
 *
 * Sub classes must at least implement:
 * <ul>
 * <li>the CMT to use (by implementing {@link #getIdentifierOfDesiredCMT() })
 * </ul>
 * Optionally, {@link #postEnrollProcess(CredentialData) } and
 * {@link #enrollPatientInNetwork(CredentialData) } can also
 * be implemented (or kept empty). If an automatic notification mechanism is required for
 * a successful registration, use {@link #postEnrollProcess(CredentialData)}, otherwise for
 * setting up communication relationships use
 * {@link #enrollPatientInNetwork(CredentialData)}.
 */
public abstract class PatientRegistration implements IRegistration {

    private static final Logger log = LoggerFactory.getLogger(PatientRegistration.class);

    /**
     * Resolved in the field initializer, before the constructor body runs, so creating a
     * registration needs a running Swing Application Framework application; exposed through
     * getResMap.
     */
    private final ResourceMap resMap = Application.getInstance().getContext()
        .getResourceMap(PatientRegistration.class);

    public static final String INCOMPLETE_DATA = "errorMessage";

    public static final String INCOMPLETE_DATA_BIRTHDAY = "errorMessageBirthday";

    public static final String INCOMPLETE_DATA_EMAIL = "errorMessageEmail";

    private final Institution institution;

    private final User hcp;

    /**
     * Not final: setPatient can replace it, but the card and super PIN flags computed by initData
     * still describe the patient that was set when initData last ran.
     */
    private Patient patient;

    private final String primaryHcpSystem;

    private final DssProject dssProject;

    private final Customization customization;

    /**
     * Set in initData to the SmartCardInterface singleton; cleanup disconnects through it.
     */
    private SmartCardInterface sci;

    /**
     * Card that performInitializeInstantCard writes to and then disconnects; may be null, in which
     * case that method writes nothing and disconnects nothing.
     */
    private ICard instantCard;

    /**
     * Null until set from outside; getPatientLogin builds the patient credential from it and
     * throws while it is null.
     */
    private RegistrationResult<IPatient, IPatientRegistrationData> registrationResult;

    /**
     * One instance per registration, filled in place by initializeFromCard with card number, card
     * type, barcode and key material, and read again by performInitializeInstantCard for the card
     * number.
     */
    private final RegistrationData registrationData = new RegistrationData();

    /**
     * Reset to NONE by every initData call; only INSTANT_CARD makes performInitializeInstantCard
     * write to the card.
     */
    private PatientRegistrationLoginType loginType;

    private final LoginData loginInfos = new LoginData();

    /**
     * May be null; passed unchanged to the enrollment and post-enrollment hooks.
     */
    private CredentialData patientLoginData;

    /**
     * Default false; this flag and the two acceptance flags below are only stored and returned
     * here.
     */
    private boolean choosePassword = false;

    /**
     * Set true by initData when the claims show a STARCOS card or a past instant-card activation;
     * initData never sets it back to false, so repeated calls can only add.
     */
    private boolean hasCard = false;
    private boolean hasSuperPin = false;

    /**
     * Key pair an instant card is initialized with.
     */
    private KeyPair instantCardKeys;

    private boolean acceptGbt = false;

    private boolean acceptPrivacy = false;

    /**
     * One-shot guards for the registration steps; registerAccount and enrollPatient check and set
     * their own flags, the rest change only through their setters.
     */
    private boolean prepareRegistrationPerformed = false;
    private boolean prepareAccountPerformed = false;
    private boolean registerAccountPerformed = false;
    private boolean enrollmentPerformed = false;

    private boolean cardInitializePerformed = false;

    private boolean patientRegistrationPerformed = false;

    private boolean cardSubstitutePerformed = false;

    private boolean abortWithoutRequestAllowed = false;

    /**
     * Looked up in initData from the institution UID only while still null, so later initData
     * calls keep the same instance.
     */
    private OfficeModel office = null;

    private HealthRecordModel hrModel = null;

    /**
     * Initializes the patient registration.
     *
     * @param institution Patient hcp
     * @param hcp Physician, institution and dept. manager or the logged
     * in hcp (only if patient is registered on demand)
     * @param patient The complete customer data
     * @param patientLoginData The patient login data, may be null
     * @param primaryHcpSystem The HCP system, where the patient is normally managed (may be
     * different from the logged HCP system, if multiple systems are accessible)
     * @param dssProject Target participant
     * @param customization The client customization instance
     */
    public PatientRegistration(Institution institution, User hcp, Patient patient,
        CredentialData patientLoginData,
        String primaryHcpSystem, DssProject dssProject, Customization customization) {
        this.institution = institution;
        this.hcp = hcp;
        setPatient(patient);
        this.patientLoginData = patientLoginData;
        this.primaryHcpSystem = primaryHcpSystem;
        this.dssProject = dssProject;
        this.customization = customization;
        // Runs last so that institution and patient are already assigned, because initData reads
        // getInstitution and getPatient.
        initData();
    }

    @Override
    public void initData() {
        // Runs on every call, so calling initData again drops any login type chosen in between.
        setLoginType(PatientRegistrationLoginType.NONE);
        setSci(SmartCardInterface.getInstance());
        if (getOffice() == null) {
            office = OfficeModel.getInstance(getInstitution().getVxInstitutionUid());
        }
        /**
         * Check if the patient already have Card or SuperPin
         *
         */
        if (getPatient() != null && getPatient().getVxPatientUid() != null) {
            // Only a patient that already has a UID is checked; a new patient skips the lookup and
            // keeps both flags false. Example: claims holding the STARCOS_2_3 code and the
            // SuperPIN code set both hasCard and hasSuperPin; any other claim type is ignored.
            Collection<String> validClaims = getOffice().getValidClaims(getPatient().getVxPatientUid());
            for (String type : validClaims) {
                if (type.equals(CommonCredentialsClaimType.STARCOS_2_3.getCode())) {
                    setHasCard(true);
                } else if (type.equals(CommonCredentialsClaimType.VxCardActivation.getCode())) {
                    /**
                     * Using Instant Card in the past should be considered the same as a participant having card.
                     */
                    setHasCard(true);
                } else if (type.equals(CommonCredentialsClaimType.SuperPIN.getCode())) {
                    setHasSuperPin(true);
                }
            }
        }

    }

    /**
     * Registers the account and initializes the instant card, each only once.
     */
    public void registerAccount() throws Exception {
        // Each step has its own guard. The card flag is set only after
        // performInitializeInstantCard returns, so a failed card write leaves it false and a later
        // call tries the card again, while the account flag, set first, only suppresses the
        // repeated debug log.
        try {
            if (!isRegisterAccountPerformed()) {
                log.debug("start registerAccount()...");
                setRegisterAccountPerformed(true);
            }
            if (!isCardInitializePerformed()) {
                performInitializeInstantCard();
                this.setCardInitializePerformed(true);
            }
        } catch (Exception e) {
            // Logged and rethrown unchanged, so the caller sees the original exception type.
            log.error("registerAccount", e);
            throw e;
        }
    }

    /**
     * Identifier of the CMT to register the patient at.
     *
     * @return The identifier or null
     */
    protected abstract String getIdentifierOfDesiredCMT();

    /**
     * Writes only for login type INSTANT_CARD. A VxCard gets the patient UID, the card number and
     * the full key pair. A LifeKeyCard gets a personalisation plus the EC private and public keys
     * cast from the stored pair. Any other card type gets nothing. Requires getInstantCardKeys to
     * be set beforehand, and a patient UID for a VxCard.
     */
    protected void performInitializeInstantCard() throws Exception {

        if (getLoginType() == PatientRegistrationLoginType.INSTANT_CARD) {
            if (getInstantCard() instanceof VxCard) {
                ((VxCard) getInstantCard()).initialize(getPatient().getVxPatientUid(), getRegistrationData().getCardNumber(),
                    getInstantCardKeys());
            } else if (getInstantCard() instanceof LifeKeyCard) {

                // Personalisation is built from the card number stored in the registration data
                // and the current patient.
                PersonalisationLife p = new PersonalisationLife();
                p.initialize(getRegistrationData().getCardNumber(), getPatient());

                ((LifeKeyCard) getInstantCard()).initializeCard(p,
                    (ECPrivateKey) getInstantCardKeys().getPrivate(), (ECPublicKey) getInstantCardKeys().getPublic());
            }
        }

        // Runs for every login type, so any attached instant card is released here even when
        // nothing was written.
        if (getInstantCard() != null) {
            getInstantCard().disconnect(false);
        }

    }

    /**
     * Enrolls the new patient in the participant and starts the post-processing in the background.
     * @throws Exception 
     */
    public void enrollPatient() throws Exception {
        // Guarded by enrollmentPerformed. Pharmacy institutions go through enrollCustomerInNetwork
        // and others through enrollPatientInNetwork. If the hook throws, the exception is logged
        // and rethrown before the background thread starts and the flag stays false, so a retry
        // repeats the enrollment.
        if (!isEnrollmentPerformed()) {
            log.info("Enrolling patient for {}...", getDssProject().getNetId());
            try {
                if (getInstitution().isPharmacy()) {
                    enrollCustomerInNetwork(getPatientLoginData());
                } else {
                    enrollPatientInNetwork(getPatientLoginData());
                }

                // Reached only when the enrollment hook returned normally; removes the enroll
                // cache entry for this patient UID and participant net ID.
                getOffice().deleteParticipantEnrollCacheEntry(getPatient().getVxPatientUid(), getDssProject().getNetId());
            } catch (Exception e) {
                log.error("enrollPatient", e);
                throw e;
            }
            // Post-processing runs on a new thread named "Enroll Patient", and enrollPatient
            // returns without waiting. Failures there are logged and reported through
            // VxClient.showAsynchronousError instead of reaching the caller.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        postEnrollProcess(getPatientLoginData());
                    } catch (Exception exn) {
                        log.error("Failed to post-process patient registration for {}", getDssProject().getDisplayName(), exn);
                        VxClient.showAsynchronousError(exn);
                    }
                }
            }, "Enroll Patient").start();

            // Set right after the thread starts, whatever the outcome of post-processing.
            setEnrollmentPerformed(true);
        }
    }

    /**
     * Prefers the super PIN over the software key. The PIN characters become a String claim, while
     * the key is passed as its encoded bytes under the label "SoftwareKey", both keyed by the
     * participant's UID. Throws IllegalStateException when no result is set or it holds neither.
     */
    public CredentialData getPatientLogin() {
        RegistrationResult<IPatient, IPatientRegistrationData> r = getRegistrationResult();
        if (r != null) {
            if (r.getSuperPin() != null) {
                return CredentialData.superpin(r.getParticipant().getVxPatientUid().toString(),
                    new String(r.getSuperPin()));
            } else if (r.getSoftwareKey() != null) {
                return CredentialData.key(r.getParticipant().getVxPatientUid().toString(),
                    "SoftwareKey",
                    r.getSoftwareKey().getEncoded());
            }
        }
        throw new IllegalStateException("No patient key available for login");
    }

    /**
     * Could be overwritten.
     *
     * Implementation should set up the communication relationship (e.g. for appointment management)
     * between the patient and the participant (HCP).
     *
     * @param patientLoginData Contains the patient UID or key
     * @exception Exception If communication with the participant fails
     */
    protected void enrollPatientInNetwork(CredentialData patientLoginData) throws Exception {
        // Default does nothing beyond a debug log; non-pharmacy enrollment calls it.
        log.debug("enrollPatientInNetwork() - Override this methode!!");
    }

    /**
     * Enrolls the customer. Could be overwritten.
     * @param patientLoginData Contains the patient UID or key
     */
    protected void enrollCustomerInNetwork(CredentialData patientLoginData) {
        // Default only logs; enrollPatient calls this instead of enrollPatientInNetwork for
        // pharmacy institutions. It declares no checked exception, unlike the patient hook.
        log.debug("enrollPatientInNetwork() - Override this methode!!");
    }

    /**
     * Could be overwritten.
     *
     * Implementation should send patient confirmation messages and/or set up the communication
     * relationship (e.g. for appointment management) between the patient and the participant (HCP).
     *
     * @param patientLoginData Contains the patient UID or key
     * @exception Exception If communication with the participant fails
     */
    protected void postEnrollProcess(CredentialData patientLoginData) throws Exception {
        // Called on the background thread started by enrollPatient, so overrides run off the
        // caller's thread and their exceptions reach only the asynchronous error report.
        log.debug("postEnrollProcess() - Override this methode if you want to create access rights!!");
    }

    /**
     * Default asks for a super PIN on the given registration data; subclasses can override it to
     * request other key types.
     */
    protected void setDefaultKeyGenerationFlags(RegistrationData data) {
        data.setRequestSuperPin(true);
    }

    /**
     * Disconnects the smart card interface assigned in initData.
     */
    public void cleanup() {
        getSci().disconnect();
    }

    /**
     * Reads data from the instant card to identify if a software key, super pin or instant card
     * exists.
     *
     * @param card current card
     * @param registrationData registration data
     * @return KeyPair
     *
     * @throws GeneralSecurityException
     * @throws CardException
     */
    public KeyPair initializeFromCard(ICard card, RegistrationData registrationData) throws GeneralSecurityException,
        CardException {
        // Three cases. With a card, the card number, type and keys go into the data. Without a
        // card but with a barcode, the barcode is checked and a new pair is generated. With
        // neither, BadStateException is thrown. The catch logs and rethrows only
        // GeneralSecurityException and CardException.
        try {
            log.debug("start initializeFromCard()...");
            KeyPair instantCardKeys = null;

            if (card != null) {
                // card or barcode
                if (card instanceof LifeKeyCard || (VxCard.allowDemoMode() && card instanceof VxCard)) {
                    // LifeKeyCards, and VxCards while demo mode is allowed, get a random value
                    // from software crypto as card number instead of the chip serial number.
                    registrationData.setCardNumber(CryptoEngine.getSoftwareCrypt().random(16));
                } else {
                    registrationData.setCardNumber(card.getSerialNumber());
                }
                registrationData.setCardType(card.getCardType().getCode());
                if ((card instanceof VxCard) || (card instanceof LifeKeyCard)) {
                    String guidFromCardFile = null;
                    try {
                        // A failed GUID read is logged and tolerated, so any barcode already in
                        // the registration data stays in use.
                        guidFromCardFile = card.getBarcodeGuid();
                    } catch (Exception exn) {
                        log.error("Error reading card GUID!", exn);
                    }
                    if (guidFromCardFile != null) {
                        registrationData.setBarcode(guidFromCardFile);
                    }
                    // The registration check runs before any keys are generated, so a barcode the
                    // office already knows stops the flow with CardAlreadyInitializedException.
                    if (StringUtils.isNotEmpty(registrationData.getBarcode())) {
                        barcodeMayNotRegistered(registrationData.getBarcode());
                    }
                    // Instant cards get a freshly generated software pair, which the caller must
                    // later hand to setInstantCardKeys for registerAccount to write it.
                    instantCardKeys = PatientRegistration.createCardKeyPair(registrationData);
                } else {
                    // For other cards the key material comes from the card itself, and the
                    // returned pair stays null.
                    determineUnknownCardKeyData(card, registrationData);
                }
            } else if (StringUtils.isNotEmpty(registrationData.getBarcode())) {
                if (StringUtils.isNotEmpty(registrationData.getBarcode())) {
                    // a barcode .. lets reuse the barcode as the key
                    barcodeMayNotRegistered(registrationData.getBarcode());
                }
                instantCardKeys = PatientRegistration.createCardKeyPair(registrationData);
            } else {
                throw new BadStateException("No barcode exists!");
            }
            return instantCardKeys;
        } catch (GeneralSecurityException | CardException e) {
            log.error("initializeFromCard", e);
            throw e;
        }
    }

    /**
     * Static variant of the card branch of initializeFromCard, without barcode GUID reading or the
     * registration check. The card must not be null, because the else branches call its methods
     * directly.
     */
    public static KeyPair initializeCard(ICard card, RegistrationData registrationData) throws GeneralSecurityException,
        CardException {
        log.debug("start initializeCard()...");
        if (card instanceof LifeKeyCard || (VxCard.allowDemoMode() && card instanceof VxCard)) {
            registrationData.setCardNumber(CryptoEngine.getSoftwareCrypt().random(16));
        } else {
            registrationData.setCardNumber(card.getSerialNumber());
        }
        registrationData.setCardType(card.getCardType().getCode());
        KeyPair instantCardKeys = null;
        if ((card instanceof VxCard) || (card instanceof LifeKeyCard)) {
            instantCardKeys = PatientRegistration.createCardKeyPair(registrationData);
        } else {
            determineUnknownCardKeyData(card, registrationData);
        }
        return instantCardKeys;
    }

    /**
     * Signature fields are taken from the card's authentication key and authenticator.
     * Certificates are copied only when the card returns one, so a certificate already present in
     * the data is kept otherwise.
     */
    public static void determineUnknownCardKeyData(ICard card, RegistrationData registrationData) throws CardException {
        registrationData.setDecryptionKey(card.getDecrytor());
        registrationData.setEncryptionPublicKey(card.getEncryptionKey());
        Certificate c = card.getEncryptionCertificate();
        if (c != null) {
            registrationData.setEncryptionCertificate(c);
        }
        registrationData.setSignatureKey(card.getAuthenticator());
        registrationData.setSignaturePublicKey(card.getAuthenticationKey());
        c = card.getAuthenticationCertificate();
        if (c != null) {
            registrationData.setSignatureCertificate(c);
        }
    }

    /**
     * Generates an EC pair on the Brainpool domain parameters with the software crypto engine. The
     * same private-key adapter serves as both decryption and signature key, and the same public
     * key as both encryption and signature public key.
     */
    public static KeyPair createCardKeyPair(RegistrationData registrationData)
        throws CardAlreadyInitializedException, GeneralSecurityException {
        KeyPair instantCardKeys = CryptoEngine.getSoftwareCrypt().generateECKeyPair(
            CryptoEngine.getSoftwareCrypt().createECParameters(
                CommonDomainParameters.BRAINPOOL.getCode()));
        // Raw cast, because PrivateKeyAdapter_ECC is assigned to the generic adapter type expected
        // by the registration data setters.
        PrivateKeyAdapter<ECPublicKey> privateKey = (PrivateKeyAdapter) new PrivateKeyAdapter_ECC((ECPrivateKey) instantCardKeys.getPrivate());

        registrationData.setDecryptionKey(privateKey);
        registrationData.setEncryptionPublicKey(instantCardKeys.getPublic());
        registrationData.setSignatureKey(privateKey);
        registrationData.setSignaturePublicKey(instantCardKeys.getPublic());
        
        return instantCardKeys;
    }

    /**
     * Check if the barcode (guid or token) was already registered.
     *
     * @param barcodeString Barcode
     */
    public void barcodeMayNotRegistered(String barcodeString) throws CardAlreadyInitializedException {

        // Looks up the office by institution UID rather than using the office field. The barcode
        // is wrapped as a barcode credential only to obtain the claim and claim type the office
        // check expects. Returns normally when the barcode is unknown.
        OfficeModel office = OfficeModel.getInstance(getInstitution().getVxInstitutionUid());
        CredentialData login = CredentialData.barcode(barcodeString);
        if (office.isCardRegistered(login.getClaim(), login.getClaimType())) {
            log.debug("The scanned barcode {} has been already registered for LIFE!", barcodeString);
            throw new CardAlreadyInitializedException();
        }
    }

    /**
     * The patient email serves as username. An empty email skips the lookup, and an existing
     * username raises IllegalStateException.
     */
    protected void existsPatientUsername() {
        if (StringUtils.isNotEmpty(getPatient().getEmail())
            && OfficeModel.getInstance(getInstitution().getVxInstitutionUid())
            .usernameExists(getPatient().getEmail())) {
            throw new IllegalStateException("This email address is already registered in Example Health.");
        }
    }

    /**
     * Returns true when the birthday is missing, so true marks incomplete data rather than a valid
     * birthday.
     */
    public boolean validateBirthday() {
        return getPatient().getBirthday() == null;
    }

    /**
     * True for a null or empty email, per StringUtils.isEmpty.
     */
    public boolean checkEmptyEmail() {
        return StringUtils.isEmpty(getPatient().getEmail());
    }

    public void deleteCredentials(UUID vxPatientUid) {
    }

    @Override
    public Institution getInstitution() {
        return institution;
    }

    public User getHcp() {
        return hcp;
    }

    public Patient getPatient() {
        return patient;
    }

    public CredentialData getPatientLoginData() {
        return patientLoginData;
    }

    public void setPatientLoginData(CredentialData patientLoginData) {
        this.patientLoginData = patientLoginData;
    }

    @Override
    public String getPrimaryHcpSystem() {
        return primaryHcpSystem;
    }

    @Override
    public DssProject getDssProject() {
        return dssProject;
    }

    @Override
    public Customization getCustomization() {
        return customization;
    }

    public PatientRegistrationLoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(PatientRegistrationLoginType loginType) {
        this.loginType = loginType;
    }

    public SmartCardInterface getSci() {
        return sci;
    }

    public void setSci(SmartCardInterface sci) {
        this.sci = sci;
    }

    public ICard getInstantCard() {
        return instantCard;
    }

    public void setInstantCard(ICard instantCard) {
        this.instantCard = instantCard;
    }

    public OfficeModel getOffice() {
        return office;
    }

    public boolean isHasCard() {
        return hasCard;
    }

    public void setHasCard(boolean hasCard) {
        this.hasCard = hasCard;
    }

    public boolean isHasSuperPin() {
        return hasSuperPin;
    }

    public void setHasSuperPin(boolean hasSuperPin) {
        this.hasSuperPin = hasSuperPin;
    }

    /**
     * Must hold the pair from initializeFromCard or initializeCard before registerAccount runs for
     * an INSTANT_CARD login; the LifeKeyCard path casts both keys to EC types.
     */
    public KeyPair getInstantCardKeys() {
        return instantCardKeys;
    }

    public void setInstantCardKeys(KeyPair instantCardKeys) {
        this.instantCardKeys = instantCardKeys;
    }

    public RegistrationResult<IPatient, IPatientRegistrationData> getRegistrationResult() {
        return registrationResult;
    }

    public void setRegistrationResult(RegistrationResult<IPatient, IPatientRegistrationData> registrationResult) {
        this.registrationResult = registrationResult;
    }

    public RegistrationData getRegistrationData() {
        return registrationData;
    }

    public LoginData getLoginInfos() {
        return loginInfos;
    }

    public void setChoosePassword(boolean choosePassword) {
        this.choosePassword = choosePassword;
    }

    public boolean isChoosePassword() {
        return choosePassword;
    }

    public void setAcceptGbt(boolean acceptGbt) {
        this.acceptGbt = acceptGbt;
    }

    public boolean isAcceptGbt() {
        return acceptGbt;
    }

    public void setAcceptPrivacy(boolean acceptPrivacy) {
        this.acceptPrivacy = acceptPrivacy;
    }

    public boolean isAcceptPrivacy() {
        return acceptPrivacy;
    }

    /**
     * Fills the address country from the default locale only when the current one is missing,
     * blank or "unknown" (any case) and the locale has a country. Example: identifier "Unknown"
     * with a de_DE default locale becomes the catalog country for "DE". Does nothing without a
     * patient or address.
     */
    public void determineParticipantCountry() {
        Locale locale = Locale.getDefault();
        if (getPatient() != null && getPatient().getAddress() != null) {
            Country country = getPatient().getAddress().getCountry();
            if ((country == null || StringUtils.isEmpty(country.getIdentifier())
                || country.getIdentifier().equalsIgnoreCase("unknown"))
                && StringUtils.isNotEmpty(locale.getCountry())) {
                getPatient().getAddress().setCountry(LocalCatalogService.getCountry(locale.getCountry()));
            }
        }
    }

    /**
     * In Germany after creating patient, it is normally required to start the double opt for. Nevertheless
     * several sub-systems have special requirements.
     *
     * @param institution 
     * @return true, if it depends on the client config settings
     */
    public static boolean startOnboardingInsteadDoubleOptIn(Institution institution) {
        // Uses the institution's address country when both address and country exist, otherwise
        // the default locale country; a null identifier then fails the DE comparison.
        String countryCode = institution.getAddress() != null && institution.getAddress().getCountry() != null ?
            institution.getAddress().getCountry().getIdentifier() :
            Locale.getDefault().getCountry();
        // Outside Germany the result is always false. In Germany it is true when the client option
        // onboardingMail is "true" (any case) or the institution is a pharmacy, and otherwise true
        // only when the appointment feature is not activated for the e-services network. Example:
        // a German non-pharmacy with the option unset and appointments active gives false.
        if ("DE".equalsIgnoreCase(countryCode)) {
            if ("true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "onboardingMail"))) {
                return true;
            } else if (institution.isPharmacy()) {
                // Pharmacy onboarding-mail is going to be sent to the patient
                return true;
            }
            return !InstitutionFeatureService.hasActivatedFeature(institution.getVxInstitutionUid(),
                NetworkType.ESERVICES.getNetId(), ContractEsFeatureType.APPOINTMENT.getId());
        }
        return false;
    }

    public void setPrepareRegistrationPerformed(boolean prepareRegistrationPerformed) {
        this.prepareRegistrationPerformed = prepareRegistrationPerformed;
    }

    public boolean isPrepareRegistrationPerformed() {
        return prepareRegistrationPerformed;
    }

    public void setPrepareAccountPerformed(boolean prepareAccountPerformed) {
        this.prepareAccountPerformed = prepareAccountPerformed;
    }

    @Override
    public boolean isPrepareAccountPerformed() {
        return prepareAccountPerformed;
    }

    public void setRegisterAccountPerformed(boolean registerAccountPerformed) {
        this.registerAccountPerformed = registerAccountPerformed;
    }

    public boolean isRegisterAccountPerformed() {
        return registerAccountPerformed;
    }

    public void setEnrollmentPerformed(boolean enrollmentPerformed) {
        this.enrollmentPerformed = enrollmentPerformed;
    }

    public boolean isEnrollmentPerformed() {
        return enrollmentPerformed;
    }

    public void setPatientRegistrationPerformed(boolean patientRegistrationPerformed) {
        this.patientRegistrationPerformed = patientRegistrationPerformed;
    }

    public boolean isPatientRegistrationPerformed() {
        return patientRegistrationPerformed;
    }

    public void setCardInitializePerformed(boolean cardInitializePerformed) {
        this.cardInitializePerformed = cardInitializePerformed;
    }

    public boolean isCardInitializePerformed() {
        return cardInitializePerformed;
    }

    /**
     * Null until setHrModel is called; nothing else in this class assigns it.
     */
    public HealthRecordModel getHrModel() {
        return hrModel;
    }

    public void setCardSubstitutePerformed(boolean cardSubstitutePerformed) {
        this.cardSubstitutePerformed = cardSubstitutePerformed;
    }

    public boolean isCardSubstitutePerformed() {
        return cardSubstitutePerformed;
    }

    public ResourceMap getResMap() {
        return resMap;
    }

    public void setHrModel(HealthRecordModel hrModel) {
        this.hrModel = hrModel;
    }

    /**
     * Replacing the patient does not rerun initData, so hasCard and hasSuperPin keep describing
     * the earlier patient until initData is called again.
     */
    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public void setAbortWithoutRequestAllowed(boolean abortWithoutRequestAllowed) {
        this.abortWithoutRequestAllowed = abortWithoutRequestAllowed;
    }

    /**
     * False unless setAbortWithoutRequestAllowed changed it.
     */
    @Override
    public boolean isAbortWithoutRequestAllowed() {
        return abortWithoutRequestAllowed;
    }

}
