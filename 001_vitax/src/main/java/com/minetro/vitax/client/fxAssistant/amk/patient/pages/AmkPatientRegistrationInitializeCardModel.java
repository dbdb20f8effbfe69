/*
 * Completes the card page by supplying EnrollPatientService, the service that the inherited
 * listener restarts. Each run hands the card to the registration and then prepares the account
 * SDK, registers the account and enrolls the patient, reporting progress after each step. In a
 * finally block it disconnects any card. The task's lifecycle callbacks run on the FX thread and
 * drive the inherited label, colour, tooltip and retry properties. The showProgressBar property
 * follows whether the service is running.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.minetro.vitax.client.card.LifeKeyCard;

import javafx.concurrent.Service;
import javafx.concurrent.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmkPatientRegistrationInitializeCardModel extends AmkPatientInitializeCardModel {
    private static final Logger log = LoggerFactory.getLogger(AmkPatientRegistrationInitializeCardModel.class);
    /**
     * Default constructor.
     */
    public AmkPatientRegistrationInitializeCardModel() {
        this.setService(new EnrollPatientService());
        // Binding ties the progress bar's visibility to the running state; a bound property cannot
        // be set directly afterwards.
        getShowProgressBar().bind(getService().runningProperty());
    }
    
    /**
     * A class that handles the registration process in the background. Calling the single steps in background.
     */
    public class EnrollPatientService extends Service<Boolean>{
        

        @Override
        protected Task<Boolean> createTask() {
            return new Task<Boolean>() {
                /**
                 * @see javafx.concurrent.Task#running()
                 */
                @Override
                protected void running() {
                    super.running();
                    // Runs on the FX thread once the task starts: retry is disabled, the text
                    // changes to scanning or writing, and the previous error tooltip is cleared.
                    getDisableRetryBtn().set(true);
                    getLblCardtext().set(replaceText((isScannerActive())?"CARD.SCANNING":"CARD.WRITING"));
                    getChangeLblColor().set("blue");
                    getTooltip().set(null);
                }
                
                @Override
                protected Boolean call() throws Exception {
                    try {
                        // Each finished step adds 0.2 out of a total of 1, so progress reads 0.2,
                        // 0.4, 0.6 and finally 0.8.
                        double incremtOnes = 0.2;
                        getRegistration().setInstantCard(getCardAccess().getCard());
                        updateProgress(incremtOnes, 1);
                        getRegistration().preparePatientAccountSdk();
                        updateProgress(incremtOnes*2, 1);
                        getRegistration().registerAccount();
                        updateProgress(incremtOnes*3, 1);
                        getRegistration().enrollPatient();
                        updateProgress(incremtOnes*4, 1);
                    } finally {
                        if(getCardAccess().getCard() != null) {
                            getCardAccess().getCard().disconnect(false);
                        }
                    }

                    return true;
                }
                /**
                 * @see javafx.concurrent.Task#succeeded()
                 */
                @Override
                protected void succeeded() {
                    super.succeeded();
                    // Completing the page is what lets the wizard move past it after a successful
                    // enrollment.
                    AmkPatientRegistrationInitializeCardModel.this.getIsCompleted().set(true);
                    getLblCardtext().set(replaceText((isScannerActive())?"CARD.SCANNING.DONE":"CARD.WRITING.DONE"));
                    getChangeLblColor().set("green");
                }
                
                /**
                 * @see javafx.concurrent.Task#cancelled()
                 */
                @Override
                protected void cancelled() {
                    super.cancelled();
                    getLblCardtext()
                            .set(replaceText((isScannerActive())?"CARD.SCANNING.FAILED":"CARD.WRITING.FAILED"));
                    getDisableRetryBtn().set(false);
                    getChangeLblColor().set("red");
                }
                
                /**
                 * @see javafx.concurrent.Task#failed()
                 */
                @Override
                protected void failed() {
                    super.failed();
                    // The task's exception is logged, and its localized message becomes the
                    // tooltip so the user can see the cause behind the red label.
                    Throwable e = getException();
                    log.error(e.getMessage(), e);
                    getChangeLblColor().set("red");
                    getTooltip().set(e.getLocalizedMessage());
                    // Only a LifeKeyCard is reset after a failure; other card types are left as
                    // they are.
                    if(getCardAccess().getCard() instanceof LifeKeyCard) {
                        ((LifeKeyCard)getCardAccess().getCard()).resetCard();
                    }
                    getLblCardtext()
                    .set(replaceText((isScannerActive())?"CARD.SCANNING.FAILED":"CARD.WRITING.FAILED"));
                    // Re-enables retry so the user can start the card action again through the
                    // controller.
                    getDisableRetryBtn().set(false);
                }
            };
        }
    }


}
