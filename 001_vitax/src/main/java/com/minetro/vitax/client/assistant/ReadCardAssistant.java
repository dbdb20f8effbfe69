/*
 * Runs the patient login dialog. It identifies a patient from a smart card, a scanned barcode, or
 * a username and password, and keeps the resulting HealthRecordModel and server Patient in fields
 * that can be read after the dialog ends. The constructor fixes the institution, the card
 * interface and the scanner mode, and then createPanel builds the steps: card login, the login
 * sub-assistant panels, card activation and an optional placeholder differences step. When the
 * card step advances, its action picks a route from the scanned barcode, the card's type and its
 * initialization state. The login routes store their result through setPatientModel, and cleanup
 * disconnects the card and reader only while that model is still null.
 */
package com.minetro.vitax.client.assistant;

import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.minetro.vitax.business.contract.login.RegistrationData;
import com.minetro.vitax.client.HealthRecordModel;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.card.BarcodeCapturedListener;
import com.minetro.vitax.client.card.EgkCard;
import com.minetro.vitax.client.card.ICard;
import com.minetro.vitax.client.card.LifeKeyCard;
import com.minetro.vitax.client.card.PersonalisationLife;
import com.minetro.vitax.client.card.PersonalisationVx;
import com.minetro.vitax.client.card.ScanBarcodeListener;
import com.minetro.vitax.client.card.SmartCardInterface;
import com.minetro.vitax.client.card.VxCard;
import com.minetro.vitax.client.data.ComparePatientData;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.registration.PatientRegistration;
import com.minetro.vitax.client.ui.germany.CardAccessUI;
import com.minetro.vitax.client.ui.germany.CardActivationUI;
import com.minetro.vitax.client.ui.germany.patient.PatientAccountExistDifferencesUI;
import com.minetro.vitax.client.ui.germany.patient.PatientLoginByVxCardUI;
import com.minetro.vitax.contract.CommonDomainParameters;
import com.minetro.vitax.event.ProgressEvent;
import com.minetro.vitax.event.ProgressListener;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import javax.smartcardio.CardException;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadCardAssistant extends VxAssistant {


    private static final Logger log = LoggerFactory.getLogger(ReadCardAssistant.class);

    private static final long serialVersionUID = 6175065174924821419L;
    /**
     * Step names given to VxAssistantPanel and setNextStep. The CUSTOMER_ variants replace the
     * plain ones when the institution is a pharmacy; the scanner panel name is used whenever a
     * scanner is active.
     */
    private static final String CARD_LOGIN_PANEL = "card";
    private static final String STEP_SHOW_DIFFERENCES = "showDifferences";
    private static final String STEP_PATIENT_EXISTS = "patientExists";
    private static final String STEP_SHOW_DUMMY = "showDifferencesDummy";
    private static final String ACTIVATE_CARD = "activateCard";

    private static final String CUSTOMER_CARD_LOGIN_PANEL = "customerCard";
    private static final String CUSTOMER_SCANNER_LOGIN_PANEL = "customerCardScanner";
    private static final String CUSTOMER_ACTIVATE_CARD = "customerActivateCard";
    private static final String CUSTOMER_STEP_SHOW_DIFFERENCES = "customerShowDifferences";


    private final SmartCardInterface sci;
    /**
     * Both objects are handed to LoginSubAssistant and read back by the login and reset-password
     * actions in createSubAssistant, so they must remain the same instances.
     */
    private LoginData loginData = new LoginData();
    private LoginData superPinData = new LoginData();
    private ResourceMap resMap;

    private PatientLoginByVxCardUI cardUI;
    /**
     * Null until a login route succeeds; cleanup checks this to decide whether to disconnect the
     * card.
     */
    private HealthRecordModel patientModel;
    private Patient patientServerData;
    private final UUID vxInstitutionUid;
    /**
     * The constructor sets these before createPanel copies them into PatientLoginByVxCardUI. The
     * setters therefore affect only later calls to loginPatient(ICard), not the UI already built.
     */
    private CardAccessUI.Mode cardAccessMode;
    private boolean pinEntry;
    private boolean allowPinCancellation;

    private boolean isModeEnabled;

    private final Institution institution;

    private VxAssistantPanel cardLoginPanel;

    /**
     * Null until the barcode listener captures a scan; it can also be overwritten by the debug
     * barcode option inside the card step action.
     */
    private String scannedBarcode = null;
    /**
     * Fixed once from SmartCardInterface.isScanner() in the constructor, before createPanel
     * chooses its panel.
     */
    private final boolean scannerActive;


    public ReadCardAssistant(DssProject network, UUID vxInstitutionUid) {
        super(null, network);
        this.vxInstitutionUid = vxInstitutionUid;

        this.institution = ClientAPI.getInstitution(vxInstitutionUid);

        this.sci = SmartCardInterface.getInstance();
        resMap = Application.getInstance().getContext().getResourceMap(getClass());
        // These defaults must be in place before createPanel at the end of this constructor, which
        // logs them and passes them into the card UI.
        pinEntry = true;
        allowPinCancellation = false;
        cardAccessMode = CardAccessUI.Mode.READ_WRITE;
        isModeEnabled = false;
        scannerActive = SmartCardInterface.isScanner();
        if (isScannerActive()) {
            this.setTitle(resMap.getString("WindowScan.title"));
        }
        createPanel();

        // createPanel has already run, so cardUI exists when a scan arrives. Each captured string
        // replaces scannedBarcode and fires cmdBarcodeScanReady, which createPanel links to
        // CMD_GOTO_NEXT_STEP, so a scan moves the assistant into the card step action.
        final ScanBarcodeListener barcodeListener = new ScanBarcodeListener(new BarcodeCapturedListener() {

            @Override
            public void barcodeCaptured(String barcodeString) {
                if (log.isTraceEnabled()) {
                    log.trace("Captured barcodeString: {}", barcodeString);
                }
                scannedBarcode = barcodeString;
                cardUI.actionPerformed("cmdBarcodeScanReady");
            }
        });

        // Listen for scanner key input only while the assistant is showing
        addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent evt) {
                // Toolkit AWT event listeners see key events from the whole application, so the
                // scanner listener is attached when the assistant becomes visible and removed when
                // it is hidden. The bit test ignores hierarchy changes that do not affect
                // visibility.
                if (((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)) {
                    if (isShowing()) {
                        Toolkit.getDefaultToolkit().addAWTEventListener(barcodeListener, AWTEvent.KEY_EVENT_MASK);
                    } else {
                        Toolkit.getDefaultToolkit().removeAWTEventListener(barcodeListener);
                    }
                }
            }
        });

    }


    /**
     * Adds steps in this order: card login, the sub-assistant panels, activation, and the
     * placeholder differences step if enabled; then packs the window.
     */
    protected void createPanel() {
        log.info("ReadCardAssistant: isPinEntry: {} - isAllowPinCancellation: {} - cardAccessMode: {}",
                new Object[]{Boolean.valueOf(pinEntry), Boolean.valueOf(allowPinCancellation), cardAccessMode});

        // A pharmacy with no card reader found (empty reader name) is switched to the default
        // scanner setting.
        if (institution.isPharmacy() && StringUtils.isEmpty(SmartCardInterface.findCardReader())) {
            SmartCardInterface.setScanner2Default();

        }


        // Scanner takes precedence over pharmacy. A pharmacy with an active scanner gets
        // customerCardScanner, a pharmacy without one gets customerCard, and any other institution
        // gets card.
        String showPanel = CARD_LOGIN_PANEL;
        if (isScannerActive()) {
            showPanel = CUSTOMER_SCANNER_LOGIN_PANEL;
        } else if (institution.isPharmacy()) {
            showPanel = CUSTOMER_CARD_LOGIN_PANEL;
        }


        cardLoginPanel = new VxAssistantPanel(getNetwork(), showPanel,
                null, VxAssistantPanel.FooterType.COMPLETE_FOOTER);
        cardUI = new PatientLoginByVxCardUI(cardLoginPanel.getBindingGroup(), sci, true, getNetwork(),
                vxInstitutionUid, pinEntry, allowPinCancellation, cardAccessMode, resMap.getString("pinCancellation.text"), scannedBarcode, isScannerActive());
        cardLoginPanel.setContent(cardUI);
        cardLoginPanel.addLinkAction("cmdUsernamePassword", LoginSubAssistant.LOGIN);

        // Both the card-ready and the barcode-ready commands advance to the next step, which runs
        // the action added below.
        cardLoginPanel.addLinkAction("cmdCardReady", "CMD_GOTO_NEXT_STEP");
        cardLoginPanel.addLinkAction("cmdBarcodeScanReady", "CMD_GOTO_NEXT_STEP");


        add(cardLoginPanel);


        createSubAssistant();


        // Chooses the route for what was presented. Any exception thrown here, such as
        // IllegalStateException with a localized text, stops the step from advancing.
        cardLoginPanel.addAction(new VxAssistantPanelAction() {

            @Override
            public String execute(VxAssistantPanel source) throws Exception {
                final ProgressListener progress = source.showProgress(true);
                progress.progressChanged(new ProgressEvent(this, resMap.getString("enableFileAccess.text"),
                        0, 0, 0));


                ICard card = cardUI.getCard();

                // When the Debug section sets scannedDefaultBarcode, any inserted card is ignored
                // and that barcode is used as if it had been scanned.
                String barcodeTest = VxClient.getClientConfigOption("Debug", "scannedDefaultBarcode");
                if (StringUtils.isNotEmpty(barcodeTest)) {
                    card = null;
                    log.info("Using barcode ({}) from barcodeTest instead of {}!! See Client.ini => Debug-Config.", barcodeTest, scannedBarcode);
                    scannedBarcode = barcodeTest;


                }

                // The order matters. A barcode is used only when no card is present, and eGK cards
                // are handled before the initialization check. For example, with no card and no
                // barcode, the first two tests fail and isInitializedV4(null) throws with the
                // unknownCardType text.
                if (card == null && StringUtils.isNotEmpty(scannedBarcode)) {
                    processBarcodeScan(scannedBarcode);

                } else if (card instanceof EgkCard) {
                    processEgkCard((EgkCard) card, cardLoginPanel);

                } else if (!isInitializedV4(card)) {

                    // Only VxCard and LifeKeyCard can reach this point uninitialized, because
                    // other card types make isInitializedV4 throw.
                    if (card instanceof LifeKeyCard) {
                        processLifeKeyCard(card, cardLoginPanel);
                    } else {
                        processUninitializedCard(card, cardLoginPanel);
                    }

                } else {
                    try {
                        loginPatient(card);
                    } catch (AuthenticationException exn) {
                        // An authentication failure blocks continuing and replaces the cause with
                        // the localized illegalCard text; the original exception is only logged.
                        source.setContineable(false);
                        log.info("Illegal card", exn);
                        throw new IllegalStateException(resMap.getString("illegalCard.text"));
                    }
                }
                return null;
            }
        });
        // The activation step is added only when createActivateCardPanel returns a panel.
        VxAssistantPanel activateCard = createActivateCardPanel();
        if (activateCard != null) {
            add(activateCard);
        }

        // The placeholder step compares two empty Patient objects and has no source label.
        if (isModeEnabled) {
            final VxAssistantSummary dummy = new VxAssistantSummary(getNetwork(), STEP_SHOW_DUMMY,
                    VxAssistantPanel.FooterType.NO_BUTTON_DESCRIPTION);
            final PatientAccountExistDifferencesUI existDifferencesUI = new PatientAccountExistDifferencesUI(dummy.getBindingGroup(), "",
                    getNetwork(), new ComparePatientData(vxInstitutionUid, null, new Patient(), new Patient(), getNetwork()), vxInstitutionUid, false, false);
            dummy.setContent(existDifferencesUI);
            dummy.setFinishName("Close");
            add(dummy);
        }
        pack();
    }

    /**
     * Logs in by a scanned barcode. If the barcode is empty or not registered in this office, it
     * throws the CardNotInitialized text. On success it stores the health record, loads the server
     * patient and shows that patient's number and name.
     */
    private void processBarcodeScan(String barcodeString) {

        if (StringUtils.isNotEmpty(barcodeString)) {


            String oldMsg = cardUI.getMessage();
            // The UI message is blanked while the office lookup and login run, and is restored on
            // every exit path, including the authentication failure.
            cardUI.setMessage("");

            final OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
            CredentialData login = CredentialData.barcode(barcodeString);
            if (office.isCardRegistered(login.getClaim(), "Barcode")) {
                try {
                    setPatientModel(office.loginPatient(login));
                    patientServerData = office.getPatient(getPatientModel().getPatientUid());
                    cardUI.showPersonalData(patientServerData.getVxPatientNumber(), patientServerData.getFirstName(), patientServerData.getLastName());

                } catch (AuthenticationException exn) {
                    cardUI.setMessage(oldMsg);
                    log.info("Login with scanned barcode failed", exn);
                    throw new IllegalStateException(resMap.getString("illegalCard.text"));
                }
                cardUI.setMessage(oldMsg);

                return;
            } else {
                cardUI.setMessage(oldMsg);
            }
        }


        throw new IllegalStateException(resMap.getString("ReadCardAssistant.CardNotInitialized.Text"));
    }


    /**
     * Handles an uninitialized LifeKeyCard whose barcode GUID is already registered in this
     * office. It logs in by that barcode, sets up the card with a new key pair, and then logs in
     * with the card itself. A missing GUID, an unregistered barcode, a null health record or a
     * null patient all fall through to the CardNotInitialized exception at the end.
     */
    protected void processLifeKeyCard(ICard card, VxAssistantPanel cardLoginPanel) throws Exception {
        if (card.getBarcodeGuid() != null) {
            final OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
            CredentialData login = CredentialData.barcode(card.getBarcodeGuid());
            if (office.isCardRegistered(login.getClaim(), login.getClaimType())) {
                log.debug("Barcode from card already registered (card was scanned before, e.g in a pharmacy)");

                HealthRecordModel healthRecordModel = office.loginPatient(login);
                if (healthRecordModel != null) {
                    Patient patient = office.getPatient(healthRecordModel.getPatientUid());

                    if (patient != null) {
                        RegistrationData registrationData = new RegistrationData();
                        // initializeCard fills registrationData with the card number used both for
                        // the personalisation and for the server registration below.
                        KeyPair keyPair = PatientRegistration.initializeCard(card, registrationData);
                        PersonalisationLife p = new PersonalisationLife();
                        p.initialize(registrationData.getCardNumber(), patient);


                        // The same key pair is used on both sides. Its private key is registered
                        // with the health record under the Brainpool domain code, the card number
                        // and the card type code, and then the key pair and personalisation are
                        // written to the card.
                        healthRecordModel.registerSmartcard(keyPair.getPrivate(), CommonDomainParameters.BRAINPOOL.getCode(), registrationData.getCardNumber(), card.getCardType().getCode());
                        ((LifeKeyCard) card).initializeCard(p, (ECPrivateKey) keyPair.getPrivate(), (ECPublicKey) keyPair.getPublic());

                        try {
                            loginPatient(card);
                        } catch (AuthenticationException exn) {
                            log.info("Illegal card", exn);
                            throw new IllegalStateException(resMap.getString("illegalCard.text"));
                        }
                        return;
                    }
                }
            }
        }
        throw new IllegalStateException(resMap.getString("ReadCardAssistant.CardNotInitialized.Text"));
    }

    /**
     * Reads pinEntry and allowPinCancellation at call time, stores the health record, and then
     * fetches the matching server patient by its UID.
     */
    protected void loginPatient(ICard card) throws CardException, TimeoutException, AuthenticationException {
        final OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);


        setPatientModel(loginPatient(office, card, pinEntry, allowPinCancellation));
        patientServerData = office.getPatient(getPatientModel().getPatientUid());
    }


    /**
     * An overridable hook; here it passes straight through to OfficeModel.loginPatient with the
     * given PIN options.
     */
    protected HealthRecordModel loginPatient(OfficeModel office, ICard card, boolean pinEntry, boolean allowPinCancellation) throws AuthenticationException, CardException, TimeoutException {
        return office.loginPatient(card, pinEntry, allowPinCancellation);

    }

    /**
     * Builds the activation step. Its step name depends on whether the institution is a pharmacy.
     */
    protected VxAssistantPanel createActivateCardPanel() {
        final VxAssistantPanel activateCard = new VxAssistantPanel(getNetwork(), institution.isPharmacy() ? CUSTOMER_ACTIVATE_CARD : ACTIVATE_CARD,
                null, VxAssistantPanel.FooterType.NO_BUTTON_DESCRIPTION_NO_ICON);
        final CardActivationUI cardActivationUI = new CardActivationUI(activateCard.getBindingGroup(), getNetwork());
        cardActivationUI.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent evt) {
                try {
                    if (((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)) {
                        // When the step becomes visible and a card is present, the card's VX
                        // number is copied into the validation entity. Any exception raised while
                        // doing so is swallowed.
                        if (cardActivationUI.isShowing() && cardUI.getCard() != null) {
                            cardActivationUI.getValidationEntity().setVxNumber(cardUI.getCard().getPersonalisation().getVxNumber());
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        activateCard.setContent(cardActivationUI);
        activateCard.addAction(new VxAssistantPanelAction() {
            @Override
            public String execute(VxAssistantPanel source) throws Exception {
                final ProgressListener progress = source.showProgress(true);
                progress.progressChanged(new ProgressEvent(this, resMap.getString("activatingCard.text"),
                        0, 0, 0));

                // Every path through this action ends in an IllegalStateException: cardRemoved
                // when no card is present, unknownCardType when the card is not a VxCard, and
                // otherwise a fixed message.
                final ICard card = cardUI.getCard();
                if (card == null) {
                    throw new IllegalStateException(resMap.getString("cardRemoved.text"));
                }
                if (!(card instanceof VxCard)) {
                    throw new IllegalStateException(resMap.getString("unknownCardType.text"));
                }

                throw new IllegalStateException("Card activation no longer supported");
            }
        });
        return activateCard;
    }


    protected String processEgkCard(EgkCard card, final VxAssistantPanel cardLoginPanel) {
        return null;
    }


    /**
     * Adds the sub-assistant's panels to this assistant and wires its two actions to the shared
     * loginData and superPinData objects.
     */
    protected void createSubAssistant() {
        final LoginSubAssistant loginSubAssistant = new LoginSubAssistant(getNetwork(), vxInstitutionUid, loginData,
                superPinData, VxAssistantPanel.FooterType.NO_BUTTON_DESCRIPTION_NO_ICON);
        for (VxAssistantPanel subPanel : loginSubAssistant.getPanels()) {
            add(subPanel);

        }
        loginSubAssistant.addLoginAction(new VxAssistantPanelAction() {
            @Override
            public String execute(VxAssistantPanel source) throws Exception {
                final ProgressListener progress = source.showProgress(true);
                progress.progressChanged(new ProgressEvent(this, resMap.getString("enableFileAccess.text"),
                        0, 0, 0));
                final OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
                // Password login sets only the health record; patientServerData is left unchanged
                // on this route.
                setPatientModel(office.loginPatient(loginData.getLoginName(),
                        loginData.getPassword().toCharArray()));

                return null;
            }
        });
        loginSubAssistant.addResetPasswordAction(new VxAssistantPanelAction() {
            @Override
            public String execute(VxAssistantPanel source) throws Exception {
                final ProgressListener progress = source.showProgress(true);
                String newPassword = superPinData.getPassword();
                progress.progressChanged(new ProgressEvent(this, resMap.getString("resetPassword.text"),
                        0, 0, 0));
                final OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
                // The reset call takes the super PIN, the new password and the VX number and
                // returns the username, which is then used with the new password to log in.
                String username = office.resetPassword(superPinData.getSuperPin(), newPassword, superPinData.getVxNumber());
                progress.progressChanged(new ProgressEvent(this, resMap.getString("enableFileAccess.text"),
                        0, 0, 0));
                setPatientModel(office.loginPatient(username,
                        newPassword.toCharArray()));
                return null;
            }
        });
    }

    /**
     * Acts only on VxCard; other card types return without effect. A V2-initialized card is
     * rejected outright. Otherwise the card type comes from the Client SIMULATED_CARD_TYPE option,
     * or from the card's personalisation when that option is null or empty.
     */
    private void processUninitializedCard(ICard card, VxAssistantPanel cardLoginPanel) throws Exception {
        if (card instanceof VxCard) {
            if (isInitializedV2(card)) {
                throw new CardException(getResources().getString("CardNoLongerSupported.Text.Text"));
            }
            String cardType = VxClient.getClientConfigOption("Client", "SIMULATED_CARD_TYPE");
            if (cardType == null || cardType.isEmpty()) {
                cardType = ((PersonalisationVx) card.getPersonalisation()).getCardType();
            }
            log.debug("cardType = {}", cardType);

            // Prefixes "02." and "03.00" give CardNotInitialized; "03.10" and "01." give
            // CardNoLongerSupported. Any other prefix sends the assistant to the activation step,
            // choosing the pharmacy or plain name.
            if (cardType.startsWith("02.") || cardType.startsWith("03.00")) {
                throw new CardException(getResources().getString("ReadCardAssistant.CardNotInitialized.Text"));

            } else if (cardType.startsWith("03.10")) {
                throw new CardException(getResources().getString("CardNoLongerSupported.Text.Text"));

            } else if (cardType.startsWith("01.")) {
                throw new CardException(getResources().getString("CardNoLongerSupported.Text.Text"));

            } else {
                cardLoginPanel.setNextStep(institution.isPharmacy() ? CUSTOMER_ACTIVATE_CARD : ACTIVATE_CARD);
            }
        }

    }


    /**
     * The card and reader are disconnected only when no login succeeded; after a successful login
     * both stay connected. Errors from the card disconnect are ignored so that the reader
     * disconnect and super.cleanup still run.
     */
    @Override
    protected void cleanup() {
        if (getPatientModel() == null) {
            ICard card = cardUI.getCard();
            try {
                if (card != null) {
                    card.disconnect(false);
                }
            } catch (Exception e) {
            }

            if (sci != null) {
                sci.disconnect();
            }
        }

        super.cleanup();
    }

    /**
     * Returns the VxCard V4 flag or the LifeKeyCard initialized flag; eGK cards always count as
     * initialized. Any other type, including null, throws with the unknownCardType text.
     */
    private boolean isInitializedV4(ICard card) {
        if (card instanceof VxCard) {
            return ((VxCard) card).isInitializedV4();
        } else if (card instanceof EgkCard) {
            return true;
        } else if (card instanceof LifeKeyCard) {
            LifeKeyCard lifeKeyCard = (LifeKeyCard) card;
            return lifeKeyCard.isInitialized();
        } else {
            throw new IllegalStateException(resMap.getString("unknownCardType.text"));
        }


    }


    /**
     * Defined only for VxCard; any other type throws with the unknownCardType text.
     */
    private boolean isInitializedV2(ICard card) {

        if (card instanceof VxCard) {
            return ((VxCard) card).isInitializedV2();
        } else {
            throw new IllegalStateException(resMap.getString("unknownCardType.text"));
        }
    }


    /**
     * Null unless a login route or setPatientModel supplied a health record.
     */
    public HealthRecordModel getPatientModel() {
        return patientModel;
    }


    /**
     * Set by the card and barcode routes; the password and reset-password logins do not set it.
     */
    public Patient getPatientServerData() {
        return patientServerData;
    }


    /**
     * Appends a summary step that compares patient data, using the pharmacy step name when
     * applicable.
     */
    protected void showDifferentServerData(ComparePatientData comparePatient) {
        final VxAssistantSummary showDifferencesPanel = new VxAssistantSummary(getNetwork(), institution.isPharmacy() ? CUSTOMER_STEP_SHOW_DIFFERENCES : STEP_SHOW_DIFFERENCES,
                VxAssistantPanel.FooterType.NO_BUTTON_DESCRIPTION);
        final PatientAccountExistDifferencesUI existDifferencesUI = new PatientAccountExistDifferencesUI(showDifferencesPanel.getBindingGroup(), " der eGK",
                getNetwork(), comparePatient, vxInstitutionUid, false, false);
        showDifferencesPanel.setContent(existDifferencesUI);
        showDifferencesPanel.setFinishName("Close");
        add(showDifferencesPanel);
    }

    public boolean isPinEntry() {
        return pinEntry;
    }

    public void setPinEntry(boolean pinEntry) {
        this.pinEntry = pinEntry;
    }

    public boolean isAllowPinCancellation() {
        return allowPinCancellation;
    }

    public void setAllowPinCancellation(boolean allowPinCancellation) {
        this.allowPinCancellation = allowPinCancellation;
    }

    public boolean isModeEnabled() {
        return isModeEnabled;
    }

    public void setModeEnabled(boolean isModeEnabled) {
        this.isModeEnabled = isModeEnabled;
    }

    public SmartCardInterface getSci() {
        return sci;
    }

    public LoginData getLoginData() {
        return loginData;
    }

    public LoginData getSuperPinData() {
        return superPinData;
    }

    public ResourceMap getResMap() {
        return resMap;
    }

    public UUID getVxInstitutionUid() {
        return vxInstitutionUid;
    }


    /**
     * A non-null value here also stops cleanup from disconnecting the card and reader.
     */
    public void setPatientModel(HealthRecordModel patientModel) {
        this.patientModel = patientModel;
    }

    public boolean isScannerActive() {
        return scannerActive;
    }
}
