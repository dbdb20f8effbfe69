/*
 * Holds an institution's admin settings as a DocPortal entity of the UpdateAdminSettings host
 * action type. It is built through setters or, for a non-null order, filled by the inherited
 * fromObjectstateObject. Every field carries a DpName annotation with isHostaction = false, and
 * many give a name that differs from the Java field name, so the accessor name and the annotated
 * name must be matched through the annotation. Most accessors store and return values unchanged,
 * but the four setters for the disableManual flags take an allow value and store its negation.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpUpdateAdminSettings extends DocPortalEntity {

    private static final long serialVersionUID = 3104743449688830011L;

    public DpUpdateAdminSettings() {
        super(HostActionType.UpdateAdminSettings);
    }

    public DpUpdateAdminSettings(ObjectstateObject order) throws ClientException {
        super(HostActionType.UpdateAdminSettings);
        if (order != null) {
            this.fromObjectstateObject(order);
        }
    }

    /**
     * Its DpName gives no name, as with the last six fields of the class; every field in between
     * names its key explicitly.
     */
    @DpName(isHostaction = false)
    private String vxInstitutionUid;
    /**
     * proposalPeriod and leadTime are kept as Strings, unlike the Integer appointmentRestriction,
     * timeLimitExpiration and prescriptionPeriod, so no numeric format is checked here.
     */
    @DpName(name = "proposalPeriod", isHostaction = false)
    private String proposalPeriod;
    @DpName(name = "leadTime", isHostaction = false)
    private String leadTime;
    /**
     * The Java name offerBooking differs from the annotated name offerAppointment; the accessors
     * use the Java name, and the annotation carries the other.
     */
    @DpName(name = "offerAppointment", isHostaction = false)
    private Boolean offerBooking;
    @DpName(name = "offerPrescription", isHostaction = false)
    private Boolean offerPrescription;
    @DpName(name = "offerConsultation", isHostaction = false)
    private Boolean offerConsultation;
    /**
     * Another renamed pair: offerFindings in Java, offerMedicalData in the annotation.
     */
    @DpName(name = "offerMedicalData", isHostaction = false)
    private Boolean offerFindings;
    /**
     * Renamed pair: useLiveBooking in Java, useDirectConnection in the annotation.
     */
    @DpName(name = "useDirectConnection", isHostaction = false)
    private Boolean useLiveBooking;
    @DpName(name = "appointmentRestriction", isHostaction = false)
    private Integer appointmentRestriction;
    @DpName(name = "proposalsBeforeLogin", isHostaction = false)
    private Boolean proposalsBeforeLogin;
    /**
     * Renamed pair: allowAutoAcceptAppointments in Java, autoAcceptAppointments in the annotation.
     */
    @DpName(name = "autoAcceptAppointments", isHostaction = false)
    private Boolean allowAutoAcceptAppointments;
    /**
     * timeLimitExpiration and timeLimitExpirationType are annotated as
     * appointmentCancellationLeadTime and appointmentCancellationType; the first is an Integer,
     * the second a String.
     */
    @DpName(name = "appointmentCancellationLeadTime", isHostaction = false)
    private Integer timeLimitExpiration;
    @DpName(name = "appointmentCancellationType", isHostaction = false)
    private String timeLimitExpirationType;
    /**
     * The annotation says avoid while the field says disable, yet its setter stores the value
     * unchanged, with no negation.
     */
    @DpName(name = "avoidAppointmentCancellationSynchMode", isHostaction = false)
    private Boolean disableAppointmentCancellationSynchMode;
    @DpName(name = "allowAppointmentCancellationDirectMode", isHostaction = false)
    private Boolean allowAppointmentCancellationDirectMode;
    @DpName(name = "useCustodianScheduling", isHostaction = false)
    private Boolean useCustodianScheduling;
    @DpName(name = "prescriptionDeliveryViaMail", isHostaction = false)
    private Boolean prescriptionDeliveryViaMail;
    @DpName(name = "askForPatientInsuranceType", isHostaction = false)
    private Boolean askForPatientInsuranceType;
    @DpName(name = "disableAppointmentNotes", isHostaction = false)
    private Boolean disableAppointmentNotes;
    @DpName(name = "prescriptionPeriod", isHostaction = false)
    private Integer prescriptionPeriod;
    @DpName(name = "enableForcedNotification", isHostaction = false)
    private Boolean enableForcedNotification;
    /**
     * The field says disable, but its annotation says allowManualCalendarConfig. A value passed to
     * setDisableManualCalendarConfig is negated, so the field holds the opposite of the allow flag
     * passed in.
     */
    @DpName(name = "allowManualCalendarConfig", isHostaction = false)
    private Boolean disableManualCalendarConfig;
    /**
     * Negated by its setter like disableManualCalendarConfig: an allow value of true is stored as
     * false.
     */
    @DpName(name = "allowManualPhysicianConfig", isHostaction = false)
    private Boolean disableManualPhysicianConfig;
    /**
     * Same inversion between the allow-style annotation and the disable-style field as the two
     * fields above.
     */
    @DpName(name = "allowManualAppointmentTypeConfig", isHostaction = false)
    private Boolean disableManualAppointmentTypeConfig;
    /**
     * Same inversion: setDisableManualBookableTimesConfig(true) leaves this field false.
     */
    @DpName(name = "allowManualBookableTimesConfig", isHostaction = false)
    private Boolean disableManualBookableTimesConfig;
    @DpName(isHostaction = false)
    private Boolean disableChangeRemotePatients;
    @DpName(isHostaction = false)
    private Boolean disableCreateProUser;
    @DpName(isHostaction = false)
    private String appointmentRequestAdvice;
    @DpName(isHostaction = false)
    private Boolean editAppointmentWishByAIS;
    @DpName(isHostaction = false)
    private String aisBrandingSelector;
    @DpName(isHostaction = false)
    private String onlyAppTypeWithCalendarEqualsPhysician;

    public String getVxInstitutionUid() {
        return vxInstitutionUid;
    }

    public void setVxInstitutionUid(String vxInstitutionUid) {
        this.vxInstitutionUid = vxInstitutionUid;
    }

    /**
     * Returned as the raw String; no parsing happens in this class.
     */
    public String getProposalPeriod() {
        return proposalPeriod;
    }

    public void setProposalPeriod(String proposalPeriod) {
        this.proposalPeriod = proposalPeriod;
    }

    public String getLeadTime() {
        return leadTime;
    }

    public void setLeadTime(String leadTime) {
        this.leadTime = leadTime;
    }

    public Boolean getOfferBooking() {
        return offerBooking;
    }

    public void setOfferBooking(Boolean offerBooking) {
        this.offerBooking = offerBooking;
    }

    public Boolean getOfferPrescription() {
        return offerPrescription;
    }

    public void setOfferPrescription(Boolean offerPrescription) {
        this.offerPrescription = offerPrescription;
    }

    public Boolean getOfferConsultation() {
        return offerConsultation;
    }

    public void setOfferConsultation(Boolean offerConsultation) {
        this.offerConsultation = offerConsultation;
    }

    public Boolean getOfferFindings() {
        return offerFindings;
    }

    public void setOfferFindings(Boolean offerFindings) {
        this.offerFindings = offerFindings;
    }

    /**
     * May be null, and no range is enforced here.
     */
    public Integer getAppointmentRestriction() {
        return appointmentRestriction;
    }

    public void setAppointmentRestriction(Integer appointmentRestriction) {
        this.appointmentRestriction = appointmentRestriction;
    }

    public Boolean getProposalsBeforeLogin() {
        return proposalsBeforeLogin;
    }

    public void setProposalsBeforeLogin(Boolean proposalsBeforeLogin) {
        this.proposalsBeforeLogin = proposalsBeforeLogin;
    }

    public String getTimeLimitExpirationType() {
        return timeLimitExpirationType;
    }

    public void setTimeLimitExpirationType(String timeLimitExpirationType) {
        this.timeLimitExpirationType = timeLimitExpirationType;
    }

    public Boolean getDisableAppointmentCancellationSynchMode() {
        return disableAppointmentCancellationSynchMode;
    }

    public void setDisableAppointmentCancellationSynchMode(Boolean disableAppointmentCancellationSynchMode) {
        this.disableAppointmentCancellationSynchMode = disableAppointmentCancellationSynchMode;
    }

    public Boolean getUseCustodianScheduling() {
        return useCustodianScheduling;
    }

    public void setUseCustodianScheduling(Boolean useCustodianScheduling) {
        this.useCustodianScheduling = useCustodianScheduling;
    }

    public Boolean getPrescriptionDeliveryViaMail() {
        return prescriptionDeliveryViaMail;
    }

    public void setPrescriptionDeliveryViaMail(Boolean prescriptionDeliveryViaMail) {
        this.prescriptionDeliveryViaMail = prescriptionDeliveryViaMail;
    }

    public Integer getTimeLimitExpiration() {
        return timeLimitExpiration;
    }

    public void setTimeLimitExpiration(Integer timeLimitExpiration) {
        this.timeLimitExpiration = timeLimitExpiration;
    }

    public Boolean getAllowAutoAcceptAppointments() {
        return allowAutoAcceptAppointments;
    }

    public void setAllowAutoAcceptAppointments(Boolean allowAutoAcceptAppointments) {
        this.allowAutoAcceptAppointments = allowAutoAcceptAppointments;
    }

    public Boolean getUseLiveBooking() {
        return useLiveBooking;
    }

    public void setUseLiveBooking(Boolean useLiveBooking) {
        this.useLiveBooking = useLiveBooking;
    }

    public Boolean getAllowAppointmentCancellationDirectMode() {
        return allowAppointmentCancellationDirectMode;
    }

    public void setAllowAppointmentCancellationDirectMode(Boolean allowAppointmentCancellationDirectMode) {
        this.allowAppointmentCancellationDirectMode = allowAppointmentCancellationDirectMode;
    }

    public Boolean getAskForPatientInsuranceType() {
        return askForPatientInsuranceType;
    }

    public void setAskForPatientInsuranceType(Boolean askForPatientInsuranceType) {
        this.askForPatientInsuranceType = askForPatientInsuranceType;
    }

    public Boolean getDisableAppointmentNotes() {
        return disableAppointmentNotes;
    }

    public void setDisableAppointmentNotes(Boolean disableAppointmentNotes) {
        this.disableAppointmentNotes = disableAppointmentNotes;
    }

    public Integer getPrescriptionPeriod() {
        return prescriptionPeriod;
    }

    public void setPrescriptionPeriod(Integer prescriptionPeriod) {
        this.prescriptionPeriod = prescriptionPeriod;
    }

    public Boolean getEnableForcedNotification() {
        return enableForcedNotification;
    }

    public void setEnableForcedNotification(Boolean enableForcedNotification) {
        this.enableForcedNotification = enableForcedNotification;
    }

    /**
     * Returns the field as stored, without undoing the setter's negation, so after
     * setDisableManualCalendarConfig(true) it returns false. It is null until something assigns
     * it.
     */
    public Boolean getDisableManualCalendarConfig() {
        return disableManualCalendarConfig;
    }

    /**
     * Negates its argument, because the parameter is the allow flag while the field is the disable
     * flag. A null argument throws NullPointerException when it is unboxed for the negation.
     */
    public void setDisableManualCalendarConfig(Boolean allowManualCalendarConfig) {
        this.disableManualCalendarConfig = !allowManualCalendarConfig;
    }

    /**
     * Returns the stored negation: after setDisableManualAppointmentTypeConfig(false) it returns
     * true.
     */
    public Boolean getDisableManualAppointmentTypeConfig() {
        return disableManualAppointmentTypeConfig;
    }

    /**
     * Stores the negated argument, as setDisableManualCalendarConfig does; a null argument throws
     * NullPointerException on unboxing.
     */
    public void setDisableManualAppointmentTypeConfig(Boolean allowManualAppointmentTypeConfig) {
        this.disableManualAppointmentTypeConfig = !allowManualAppointmentTypeConfig;
    }

    /**
     * Returns the stored value, which is the opposite of the last allow value passed to the
     * setter.
     */
    public Boolean getDisableManualPhysicianConfig() {
        return disableManualPhysicianConfig;
    }

    /**
     * Stores the negated argument; a null argument throws NullPointerException on unboxing.
     */
    public void setDisableManualPhysicianConfig(Boolean allowManualPhysicianConfig) {
        this.disableManualPhysicianConfig = !allowManualPhysicianConfig;
    }

    /**
     * Returns the stored value, so after setDisableManualBookableTimesConfig(true) it yields
     * false.
     */
    public Boolean getDisableManualBookableTimesConfig() {
        return disableManualBookableTimesConfig;
    }

    /**
     * Stores the negated argument; a null argument throws NullPointerException on unboxing.
     */
    public void setDisableManualBookableTimesConfig(Boolean allowManualBookableTimesConfig) {
        this.disableManualBookableTimesConfig = !allowManualBookableTimesConfig;
    }

    public Boolean getDisableChangeRemotePatients() {
        return disableChangeRemotePatients;
    }

    /**
     * Unlike the disableManual setters above, this one stores its argument unchanged, so passing
     * true here makes the getter return true.
     */
    public void setDisableChangeRemotePatients(Boolean disableChangeRemotePatients) {
        this.disableChangeRemotePatients = disableChangeRemotePatients;
    }

    public Boolean getDisableCreateProUser() {
        return disableCreateProUser;
    }

    public void setDisableCreateProUser(Boolean disableCreateProUser) {
        this.disableCreateProUser = disableCreateProUser;
    }

    public String getAppointmentRequestAdvice() {
        return appointmentRequestAdvice;
    }

    public void setAppointmentRequestAdvice(String appointmentRequestAdvice) {
        this.appointmentRequestAdvice = appointmentRequestAdvice;
    }

    public Boolean getEditAppointmentWishByAIS() {
        return editAppointmentWishByAIS;
    }

    public void setEditAppointmentWishByAIS(Boolean editAppointmentWishByAIS) {
        this.editAppointmentWishByAIS = editAppointmentWishByAIS;
    }

    public String getAisBrandingSelector() {
        return aisBrandingSelector;
    }

    public void setAisBrandingSelector(String aisBrandingSelector) {
        this.aisBrandingSelector = aisBrandingSelector;
    }

    public String getOnlyAppTypeWithCalendarEqualsPhysician() {
        return onlyAppTypeWithCalendarEqualsPhysician;
    }

    public void setOnlyAppTypeWithCalendarEqualsPhysician(String onlyAppTypeWithCalendarEqualsPhysician) {
        this.onlyAppTypeWithCalendarEqualsPhysician = onlyAppTypeWithCalendarEqualsPhysician;
    }

}
