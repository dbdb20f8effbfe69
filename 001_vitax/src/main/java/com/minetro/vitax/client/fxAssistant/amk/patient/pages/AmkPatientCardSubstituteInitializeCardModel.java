/*
 * Runs the card-substitute write as a restartable JavaFX Service and mirrors its state into
 * observable properties that the view binds to. The task hands the connected card to the
 * registration, initializes the substitute and creates access rights, and it disconnects the card
 * whether or not these steps succeed. Lifecycle callbacks on the FX thread then set the label
 * text, its colour key, the tooltip and whether retry is disabled.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.minetro.vitax.client.card.LifeKeyCard;

import javafx.beans.value.ObservableValue;
import javafx.concurrent.Service;
import javafx.concurrent.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the card substitute of the patient to the inserted card.
 */
public class AmkPatientCardSubstituteInitializeCardModel extends AmkPatientInitializeCardModel {

    private static final Logger log = LoggerFactory.getLogger(AmkPatientCardSubstituteInitializeCardModel.class);

    public AmkPatientCardSubstituteInitializeCardModel() {

        setService(new CardSubstituteService());
        // The progress-bar flag follows the service's running property, so it is true only while a
        // task runs.
        getShowProgressBar().bind((ObservableValue) getService().runningProperty());
    }

    public class CardSubstituteService extends Service<Boolean> {

        @Override
        protected Task<Boolean> createTask() {
            return new Task<Boolean>() {

                @Override
                protected void running() {
                    super.running();
                    getDisableRetryBtn().set(true);
                    getLblCardtext().set(replaceText(isScannerActive() ? "CARD.SCANNING" : "CARD.WRITING"));
                    getChangeLblColor().set("blue");
                    getTooltip().set(null);
                }

                @Override
                protected Boolean call() throws Exception {
                    try {

                        // Progress counts in fifths of 1: 0.2 before handing over the card, still
                        // 0.2 before initializing, 0.6 before the access rights and 1.0 at the
                        // end.
                        double incremtOnes = 1D / 5;

                        // 1) hand the card to the registration
                        updateProgress(incremtOnes, 1);
                        getRegistration().setInstantCard(getCardAccess().getCard());

                        // 2) initialize the card substitute
                        updateProgress(incremtOnes, 1);
                        getRegistration().initializeCardSubstitute();

                        // 3) create the access rights after the card substitute
                        updateProgress(incremtOnes * 3, 1);
                        getRegistration().createPatientRecordAccessRightsAfterCardSubstitute();

                        // the card is disconnected last
                        updateProgress(incremtOnes * 5, 1);
                    } finally {
                        // Runs even when a step throws, so the card is disconnected on success and
                        // on failure; a null card is skipped.
                        if (getCardAccess().getCard() != null) {
                            getCardAccess().getCard().disconnect(false);
                        }
                    }
                    return true;
                }

                @Override
                protected void succeeded() {
                    super.succeeded();
                    // Only a successful run marks the page completed.
                    getIsCompleted().set(true);
                    String msg = replaceText(isScannerActive() ? "CARD.SCANNING.DONE" : "CARD.WRITING.DONE");
                    getLblCardtext().set(msg);
                    log.debug(msg);
                    getChangeLblColor().set("green");
                }

                @Override
                protected void cancelled() {
                    // Cancellation shows the failure text in red and re-enables retry, but logs no
                    // exception and sets no tooltip.
                    super.cancelled();
                    String msg = replaceText(isScannerActive() ? "CARD.SCANNING.FAILED" : "CARD.WRITING.FAILED");
                    getLblCardtext().set(msg);
                    log.debug(msg);
                    getDisableRetryBtn().set(false);
                    getChangeLblColor().set("red");
                }

                @Override
                protected void failed() {
                    super.failed();
                    // The exception's localized message becomes the label's tooltip, so the cause
                    // can be read on hover.
                    final Throwable e = getException();
                    log.error(e.getMessage(), e);
                    getChangeLblColor().set("red");
                    getTooltip().set(e.getLocalizedMessage());

                    // reset a LifeKey card after an error
                    if (getCardAccess().getCard() instanceof LifeKeyCard) {
                        ((LifeKeyCard) getCardAccess().getCard()).resetCard();
                    }

                    String msg = replaceText(isScannerActive() ? "CARD.SCANNING.FAILED" : "CARD.WRITING.FAILED");
                    getLblCardtext().set(msg);
                    log.debug(msg, e);
                    getDisableRetryBtn().set(false);
                }

            };
        }
    }

}
