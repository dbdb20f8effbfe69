/*
 * Pending-request tallies for one calendar, held as a DocPortal entity of type
 * HostActionType.EsAllPendingRequestCount. Five counters cover appointment, consultation,
 * prescription and referral requests, plus submitted questionnaires. The entity is filled from an
 * ObjectstateObject when a non-null order is passed, and otherwise only through its setters.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpEsAllPendingRequestCount extends DocPortalEntity {

    private static final long serialVersionUID = 5495764656208695439L;

    public DpEsAllPendingRequestCount() {
        super(HostActionType.EsAllPendingRequestCount);
    }

    public DpEsAllPendingRequestCount(ObjectstateObject order) throws ClientException {
        super(HostActionType.EsAllPendingRequestCount);

        // A null order skips population, leaving calendarId null and every count at zero.
        if (order != null) {
            this.fromObjectstateObject(order);
        }
    }

    /**
     * calendarId is the only field here whose DpName annotation keeps the default isObjectstate
     * setting. All the counters set it to false.
     */
    @DpName
    private String calendarId;

    /**
     * Counts start at 0, so an unpopulated entity reports zero pending items instead of null. The
     * setters still accept null, so callers that unbox a getter's result must allow for it.
     */
    @DpName(isObjectstate = false)
    private Integer appointmentRequestCount = 0;

    @DpName(isObjectstate = false)
    private Integer consultationRequestCount = 0;

    @DpName(isObjectstate = false)
    private Integer prescriptionRequestCount = 0;

    @DpName(isObjectstate = false)
    private Integer referralRequestCount = 0;

    @DpName(isObjectstate = false)
    private Integer submittedQuestionnaireCount = 0;



    public void setAppointmentRequestCount(Integer appointmentRequestCount) {
        this.appointmentRequestCount = appointmentRequestCount;
    }

    public Integer getAppointmentRequestCount() {
        return appointmentRequestCount;
    }

    public void setConsultationRequestCount(Integer consultationRequestCount) {
        this.consultationRequestCount = consultationRequestCount;
    }

    public Integer getConsultationRequestCount() {
        return consultationRequestCount;
    }

    public void setPrescriptionRequestCount(Integer prescriptionRequestCount) {
        this.prescriptionRequestCount = prescriptionRequestCount;
    }

    public Integer getPrescriptionRequestCount() {
        return prescriptionRequestCount;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setReferralRequestCount(Integer referralRequestCount) {
        this.referralRequestCount = referralRequestCount;
    }

    public Integer getReferralRequestCount() {
        return referralRequestCount;
    }

    public Integer getSubmittedQuestionnaireCount() {
        return submittedQuestionnaireCount;
    }

    public void setSubmittedQuestionnaireCount(Integer submittedQuestionnaireCount) {
        this.submittedQuestionnaireCount = submittedQuestionnaireCount;
    }
}
