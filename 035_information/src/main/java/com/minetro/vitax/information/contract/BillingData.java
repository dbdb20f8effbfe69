/*
 * Carries a customer's consent flags for billing, each defaulting to false, plus a start code. The
 * start code has no setter: only the withStartCode factory fills it, and an instance made with the
 * plain constructor returns null from getStartCode.
 */
package com.minetro.vitax.information.contract;

import java.io.Serializable;

public class BillingData implements Serializable {

    private static final long serialVersionUID = -2895786481228763607L;

    private boolean acceptGbt = false;
    private boolean acceptLicense = false;
    private boolean acceptPrivacy = false;
    private boolean acceptNewsletter = false;
    private boolean acceptSurvey = false;
    private boolean confirmPrint = false;

    /**
     * Set only inside withStartCode, so it stays fixed after construction.
     */
    private String mStartCode;

    public boolean isAcceptGbt() {
        return acceptGbt;
    }

    public void setAcceptGbt(boolean acceptGbt) {
        this.acceptGbt = acceptGbt;
    }

    public boolean isAcceptLicense() {
        return acceptLicense;
    }

    public void setAcceptLicense(boolean acceptLicense) {
        this.acceptLicense = acceptLicense;
    }

    public boolean isAcceptPrivacy() {
        return acceptPrivacy;
    }

    public void setAcceptPrivacy(boolean acceptPrivacy) {
        this.acceptPrivacy = acceptPrivacy;
    }

    public boolean isAcceptNewsletter() {
        return acceptNewsletter;
    }

    public void setAcceptNewsletter(boolean acceptNewsletter) {
        this.acceptNewsletter = acceptNewsletter;
    }

    public boolean isAcceptSurvey() {
        return acceptSurvey;
    }

    public void setAcceptSurvey(boolean acceptSurvey) {
        this.acceptSurvey = acceptSurvey;
    }

    public boolean isConfirmPrint() {
        return confirmPrint;
    }

    public void setConfirmPrint(boolean confirmPrint) {
        this.confirmPrint = confirmPrint;
    }

    /**
     * Builds an instance with every flag false and the given start code, which may be null; the
     * flags are then set through the setters.
     */
    public static BillingData withStartCode(String startCode) {
        BillingData billingData = new BillingData();
        billingData.mStartCode = startCode;
        return billingData;
    }

    public String getStartCode() {
        return mStartCode;
    }
}
