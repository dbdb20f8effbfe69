/*
 * Runs a wizard page that waits for an inserted smart card or a scanned barcode, then restarts a
 * background registration service that a subclass supplies through setService. beforeShow
 * registers a listener on CardAccess, installs an application-wide key hook that assembles
 * barcodes, and starts the card action. Card events and the "barcode" event fired by
 * processBarcodeScan reach PropertyChangeListenerImplementation. It either restarts the service on
 * the FX thread or, when CardAccess holds an exception, shows that error and enables the retry
 * button. Label text, colour, tooltip and progress state are JavaFX properties for the view to
 * bind to. CardAccess and the resources must be set before beforeShow, or no listener is attached
 * and no card action starts.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.jalmenex.life.authentication.CredentialData;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.card.BarcodeCapturedListener;
import com.minetro.vitax.client.card.CardAlreadyInitializedException;
import com.minetro.vitax.client.card.ICard;
import com.minetro.vitax.client.card.ScanBarcodeListener;
import com.minetro.vitax.client.card.SmartCardInterface;
import com.minetro.vitax.client.data.PatientRegistrationLoginType;
import com.minetro.vitax.client.fxAssistant.FxWizard;
import com.minetro.vitax.client.fxAssistant.amk.patient.PatientWizardModel;
import com.minetro.vitax.client.ui.germany.CardAccess;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoublePropertyBase;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Service;
import javafx.concurrent.Worker;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmkPatientInitializeCardModel extends PatientWizardModel {
    private static final Logger log = LoggerFactory.getLogger(AmkPatientInitializeCardModel.class);
    private CardAccess cardAccess;
    /**
     * Holds the user-facing message, always filled through replaceText, so a key missing from the
     * resources gives an empty label.
     */
    private StringProperty lblCardtext = new SimpleStringProperty();

    /**
     * Colour name for the label: "green" while waiting or after success, "blue" while the subclass
     * task runs, "red" after an error.
     */
    private StringProperty changeLblColor = new SimpleStringProperty();
    /**
     * Starts as true, so retry stays disabled until the error branch below or a cancelled or
     * failed task enables it.
     */
    private BooleanProperty disableRetryBtn = new SimpleBooleanProperty(true);

    private DoublePropertyBase progressBar = new SimpleDoubleProperty(0);
    private BooleanProperty showProgressBar = new SimpleBooleanProperty(false);

    /**
     * Created once in beforeShow; once it is non-null, later beforeShow calls skip the whole setup
     * block, including startCardAction.
     */
    private PropertyChangeListenerImplementation cardPropertyChangeListener;
    private StringProperty tooltip = new SimpleStringProperty("");

    /**
     * Null until setService is called; the card listener calls restart on it, so it must be set
     * before any card or barcode event arrives.
     */
    private Service<Boolean> service;

    /**
     * Read once when the page model is created; it chooses between scan and insert wording in
     * every label key below.
     */
    private final boolean scannerActive = SmartCardInterface.isScanner();

    /**
     * Default constructor.
     */
    public AmkPatientInitializeCardModel() {
        // This card page offers no step back.
        this.getIsStepBackEnable().set(false);
    }

    @Override
    public boolean beforeShow() throws Exception {
        // Resets the colour on every show, so a red error from an earlier visit does not carry
        // over.
        this.getChangeLblColor().set("green");
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // The label is updated on the FX application thread; the key depends on whether a
                // scanner is active.
                AmkPatientInitializeCardModel.this.getLblCardtext().setValue(replaceText((isScannerActive())?"LBL.CARD_SCAN_CARD":"LBL.CARD_INSERT_CARD"));
            }
        });
        this.getRegistration().setLoginType(PatientRegistrationLoginType.INSTANT_CARD);
        // Runs only on the first show that has both card access and resources; a repeat show with
        // the listener already set starts no new card action.
        if (this.cardPropertyChangeListener == null && this.getCardAccess() != null && getRessource() != null) {
            if (this.cardPropertyChangeListener == null) {
                this.cardPropertyChangeListener = new PropertyChangeListenerImplementation();
                this.getCardAccess().addPropertyChangeListener(cardPropertyChangeListener);
            }
            // Both input paths lead to the same place: an inserted card and a scanned barcode each
            // end in a property change that the listener handles.
            startBarcodeListener();
            this.getCardAccess().startCardAction(FxWizard.swingMVC, ressource,false);
        }
        return true;
    }

    @Override
    public boolean onNext() throws Exception {
        // A missing card interface is only logged; the page still moves on.
        if (this.getCardAccess().getSci() == null) {
            log.debug(" -> SCI is null in getCardAccess");
        }
        // Releases a connected card before the wizard leaves this page.
        if (this.getCardAccess().getCard() != null) {
            this.getCardAccess().getCard().disconnect(true);
        }
        return true;
    }

    @Override
    public void buildFromObject() {
        // not used
    }

    /**
     * Starts sending the card/barcode action.
     */
    public void startCardTask() {
        // Called by the controller's retry command; unlike beforeShow it does not install a
        // listener, so it relies on the one already added there.
        this.getCardAccess().startCardAction(FxWizard.swingMVC, ressource,  false);
    }

    private void startBarcodeListener() {
        // The listener receives every key event in the application through the AWT toolkit and
        // calls barcodeCaptured once it has assembled a barcode.
        final ScanBarcodeListener barcodeListener = new ScanBarcodeListener(
                new BarcodeCapturedListener() {
                    public void barcodeCaptured(final String barcodeString) {
                        if (log.isTraceEnabled()) {
                            log.trace("Captured barcodeString: {}", barcodeString);
                        }

                        processBarcodeScan(barcodeString);
                    }
                });

        java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(barcodeListener, AWTEvent.KEY_EVENT_MASK);

        // Removes the key hook when the Swing host stops showing, so typing after the wizard
        // closes is no longer read as a barcode.
        FxWizard.swingMVC.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(final HierarchyEvent evt) {
                if (((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0L)
                        && !FxWizard.swingMVC.isShowing()) {
                    java.awt.Toolkit.getDefaultToolkit().removeAWTEventListener(barcodeListener);
                }
            }
        });

    }

    /**
     * Either stores the barcode in the registration data or records an error on CardAccess; in
     * both cases the closing "barcode" event lets the listener decide what to show.
     */
    private void processBarcodeScan(String barcodeString) {
        if (log.isTraceEnabled()) {
            log.trace("processBarcodeScan with barcodeString {}", barcodeString);
        }
        if (barcodeString != null) {
            try {
                // A barcode configured in Client.ini (Debug/scannedDefaultBarcode) replaces
                // whatever has been scanned.
                String barcodeTest = VxClient.getClientConfigOption("Debug", "scannedDefaultBarcode");
                if (StringUtils.isNotEmpty(barcodeTest)) {
                    log.info("Using barcode ({}) from barcodeTest instead of {}!! See Client.ini => Debug-Config.",
                            barcodeTest, barcodeString);
                    barcodeString = barcodeTest;
                }

                // The registration check goes against the office of the registration's
                // institution.
                OfficeModel office = OfficeModel
                        .getInstance(this.registration.getInstitution().getVxInstitutionUid());
                CredentialData login = CredentialData.barcode(barcodeString);
                // An already registered barcode raises CardAlreadyInitializedException; the catch
                // below stores it on CardAccess, and the listener then shows the CARD.SCAN_CHECK
                // text when a scanner is active.
                if (office.isCardRegistered(login.getClaim(), login.getClaimType())) {
                    log.debug("The scanned barcode {} has been already registered for LIFE!", barcodeString);
                    throw new CardAlreadyInitializedException();
                } else {
                    this.getRegistration().getRegistrationData().setBarcode(barcodeString);
                }
            } catch (Exception exn) {
                // Any failure here, including the config read or the office lookup, is handed to
                // CardAccess instead of being thrown to the AWT caller.
                this.getCardAccess().setError(exn);
            }
        }
        // Fired even for a null barcode; java.beans.PropertyChangeSupport suppresses an event only
        // when old and new values are equal and non-null, so null to null still reaches the
        // listener.
        this.getCardAccess().getChangeSupper().firePropertyChange("barcode", null, null);
    }

// --------------------- inner classes ---------------------

    /**
     * Listens to CardAccess and restarts the service once a card has been inserted or a barcode has been
     * scanned; otherwise shows the card error.
     */
    private final class PropertyChangeListenerImplementation implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            ICard card = getCardAccess().getCard();
            // The && binds tighter than ||: the service restarts when a card is present, or when
            // this is a "barcode" event and a non-empty barcode is stored. Example: no card, a
            // "barcode" event and an empty stored barcode fall through to the error branch.
            if(card != null || "barcode".equals(evt.getPropertyName()) && StringUtils.isNotEmpty(getRegistration().getRegistrationData().getBarcode())) {
                // Service methods must be called on the FX application thread, while card and AWT
                // events arrive on other threads.
                Platform.runLater(new Runnable() {
                    public void run() {
                        try {
                            // Restart cancels a task that is still running and starts a fresh one
                            // from createTask.
                            service.restart();
                            // A new state listener is added on each restart and removes itself
                            // once the service is cancelled, failed or succeeded, so listeners do
                            // not pile up across retries.
                            service.stateProperty().addListener(new ChangeListener<Worker.State>() {

                                @Override
                                public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) {
                                    if (newValue == Worker.State.CANCELLED || newValue == Worker.State.FAILED || newValue == Worker.State.SUCCEEDED) {
                                        observable.removeListener(this);
                                    }
                                    switch(newValue) {
                                        case SCHEDULED:
                                            break;
                                        case READY:
                                            break;
                                        case RUNNING:
                                            break;
                                        case CANCELLED:
                                            break;
                                        case FAILED:
                                            break;
                                        case SUCCEEDED:
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                        }
                    }
                });
            } else {
                // With no card and no stored exception the event changes nothing on screen.
                if (getCardAccess().getException() != null) {
                    final Exception exn = getCardAccess().getException();
                    try {
                        throw exn;
                    } catch(Exception ex) {
                        // The message is captured now because the runnable below clears the error
                        // on CardAccess.
                        final String localizedMessage = ex.getLocalizedMessage();
                        Platform.runLater(new Runnable() {
                            public void run() {
                                String errProperty = "CARD.CHECK";
                                // Only a scanned barcode that is already registered gets the
                                // scan-specific text; every other error uses CARD.CHECK.
                                if(getCardAccess().getException() instanceof CardAlreadyInitializedException && isScannerActive()) {
                                    errProperty = "CARD.SCAN_CHECK";
                                }
                                getLblCardtext().set(replaceText(errProperty));
                                getTooltip().set(localizedMessage);
                                getChangeLblColor().set("red");
                                // Clearing the error and the card lets the next event start from a
                                // clean state, and enabling retry lets the user start the card
                                // action again.
                                getCardAccess().setError(null);
                                getCardAccess().setCard(null);
                                disableRetryBtn.set(false);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Looks the key up in the page resources and returns an empty string when it is absent,
     * instead of passing an unknown key to the two-argument replaceText; the resources must
     * already be set.
     */
    public String replaceText (String key) {
        if (this.getRessource().containsKey(key)) {
            return replaceText(this.getRessource(), key);
        } else {
            return "";
        }
    }

    /**
     * @return the service
     */
    public Service<Boolean> getService() {
        return service;
    }

    /**
     * @param service the service to set
     */
    public void setService(Service<Boolean> service) {
        this.service = service;
    }

    /**
     * @return the progressBar
     */
    public DoublePropertyBase getProgressBar() {
        return progressBar;
    }

    /**
     * @param progressBar the progressBar to set
     */
    public void setProgressBar(DoublePropertyBase progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * @return the showProgressBar
     */
    public BooleanProperty getShowProgressBar() {
        return showProgressBar;
    }

    /**
     * @param showProgressBar the showProgressBar to set
     */
    public void setShowProgressBar(BooleanProperty showProgressBar) {
        this.showProgressBar = showProgressBar;
    }

    public StringProperty getTooltip() {
        return tooltip;
    }

    public void setTooltip(StringProperty tooltip) {
        this.tooltip = tooltip;
    }

    public BooleanProperty getDisableRetryBtn() {
        return disableRetryBtn;
    }

    public void setDisableRetryBtn(BooleanProperty disableRetryBtn) {
        this.disableRetryBtn = disableRetryBtn;
    }

    /**
     * @param cardAccess the cardAccess to set
     */
    public void setCardAccess(CardAccess cardAccess) {
        this.cardAccess = cardAccess;
    }

    /**
     * @return the cardAccess
     */
    public CardAccess getCardAccess() {
        return cardAccess;
    }


    /**
     * @param lblCardtext the lblCardtext to set
     */
    public void setLblCardtext(StringProperty lblCardtext) {
        this.lblCardtext = lblCardtext;
    }
    /**
     * @return the lblCardtext
     */
    public StringProperty getLblCardtext() {
        return lblCardtext;
    }

    /**
     * @return the changeLblColor
     */
    public StringProperty getChangeLblColor() {
        return changeLblColor;
    }

    /**
     * @param changeLblColor the changeLblColor to set
     */
    public void setChangeLblColor(StringProperty changeLblColor) {
        this.changeLblColor = changeLblColor;
    }

    /**
     * @return the scannerActive
     */
    public boolean isScannerActive() {
        return scannerActive;
    }
}
