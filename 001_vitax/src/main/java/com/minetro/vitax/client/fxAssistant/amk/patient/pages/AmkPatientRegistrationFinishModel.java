/*
 * Final page of the patient registration wizard. Showing it marks the registration as performed,
 * allows aborting without a request and completes the page. onNext may email the patient an
 * invitation to finish a registration that the account service reports as started. This happens
 * only when the patient accepts mail, has an e-mail address and the client option
 * Client/onboardingMail is "true". A BadArgumentException is only logged, so a failed invitation
 * does not stop the wizard from finishing.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.messaging.dto.NotificationChannel;
import com.jalmenex.life.security.dto.PatientRegistrationCheckResult;
import com.jalmenex.life.security.dto.PatientRegistrationStatus;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.fxAssistant.amk.patient.PatientWizardModel;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmkPatientRegistrationFinishModel extends PatientWizardModel {
    private static final Logger log = LoggerFactory.getLogger(AmkPatientRegistrationFinishModel.class);
    
    /**
     * Default constructor.
     */
    public AmkPatientRegistrationFinishModel() {
        // Marks this as the end page while still allowing the user to step back.
        this.getIsEndPage().set(true);
        this.getIsStepBackEnable().set(true);
    }

    @Override
    public boolean beforeShow() throws Exception {
        // These flags are set on every show, so returning to this page sets them again.
        this.getRegistration().setPatientRegistrationPerformed(true);
        this.getRegistration().setAbortWithoutRequestAllowed(true);
        this.getIsCompleted().set(true);

        return true;
    }

    @Override
    public boolean onNext() throws Exception {
        // Skipped when the patient opted out of mail or has no e-mail address; nothing is sent in
        // either case.
        if (!this.getRegistration().isNoMail()
                && StringUtils
                        .isNotEmpty(this.getRegistration().getPatient().getEmail())) {
            // A missing option gives null, and "true".equalsIgnoreCase(null) is false, so mailing
            // is off unless the option is set.
            boolean onboardingMail = "true".equalsIgnoreCase(VxClient
                    .getClientConfigOption("Client", "onboardingMail"));

            if (onboardingMail) {
                OfficeModel office = OfficeModel.getInstance(this
                        .getRegistration().getInstitution().getVxInstitutionUid());
                // A BadArgumentException from the check or the send is logged and ends the attempt;
                // onNext returns true either way.
                try {
                    // Asks the institution's office for the existing registration state of this
                    // patient.
                    PatientRegistrationCheckResult registrationResult = office
                            .getPatientRegistrationCheckResult(getRegistration().getPatient());
                    if ((registrationResult != null)
                            && (registrationResult.getPatient() != null)) {
                        // A match without a cgm id only produces the warning below; a match with
                        // an id gets an invitation only when its status is STARTED, and any other
                        // status sends nothing.
                        if (StringUtils.isNotEmpty(registrationResult
                                .getPatient().getCgmId())) {
                            if (PatientRegistrationStatus.STARTED
                                    .equals(registrationResult
                                            .getRegistrationStatus())) {
                                // Sent by e-mail to the patient's address using the template key
                                // REQUEST_USERNAME_AMK and the cgm id from the check result.
                                office.getAccountService()
                                        .sendInvitationToFinishStartedRegistration(
                                                NotificationChannel.EMAIL,
                                                this.getRegistration()
                                                        .getPatient()
                                                        .getEmail(),
                                                "REQUEST_USERNAME_AMK",
                                                null,
                                                registrationResult.getPatient()
                                                        .getCgmId(), null);
                            }
                        } else {
                            log.warn("Patient exists in LIFE with the e-mail address ({}), but there are differences in name or/and gender or/and dayOfBirth", getRegistration().getPatient().getEmail());
                        }
                    } 

                } catch (BadArgumentException exn) {
                    log.error("Invitation to finish the started registration could not be sent to ({})", getRegistration().getPatient().getEmail(), exn);
                }
            }
        }
        return true;
    }
    

    
    @Override
    public void buildFromObject() {
        // not used
    }

}
