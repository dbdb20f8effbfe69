/*
 * Holds one module's enrollment input: a start code, seven consent and option flags,
 * identifierOfDesiredCMT and the ids of confirmed documents. Instances are collected in the
 * contractModuleEnrollmentDatas of EnrollInstitution and EnrollPatient. Those requests in turn go
 * to ContractService's enroll and version-change calls.
 */
package com.jalmenex.life.contract.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContractEnrollmentData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String startCode;
    /**
     * The seven boolean flags default to false, so a bean built with the no-argument constructor
     * and never touched declares none of the consents or options.
     */
    private boolean acceptGbt;
    private boolean acceptLicense;
    private boolean acceptPrivacy;
    private boolean acceptNewsletter;
    private boolean acceptSurvey;
    private boolean confirmPrint;
    private boolean autoActivation;
    private String identifierOfDesiredCMT;
    /**
     * Starts as an empty mutable list, so callers can add to it through getConfirmedDocuments()
     * without first calling the setter; setConfirmedDocuments replaces the reference and accepts
     * null.
     */
    private List<String> confirmedDocuments = new ArrayList<>();

    public String getStartCode() {
        return startCode;
    }

    public void setStartCode(String startCode) {
        this.startCode = startCode;
    }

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

    public boolean isAutoActivation() {
        return autoActivation;
    }

    public void setAutoActivation(boolean autoActivation) {
        this.autoActivation = autoActivation;
    }

    public String getIdentifierOfDesiredCMT() {
        return identifierOfDesiredCMT;
    }

    public void setIdentifierOfDesiredCMT(String identifierOfDesiredCMT) {
        this.identifierOfDesiredCMT = identifierOfDesiredCMT;
    }

    /**
     * Returns the stored list itself rather than a copy, so an add or remove through it changes
     * this object.
     */
    public List<String> getConfirmedDocuments() {
        return confirmedDocuments;
    }

    public void setConfirmedDocuments(List<String> confirmedDocuments) {
        this.confirmedDocuments = confirmedDocuments;
    }

    /**
     * Leaves startCode and identifierOfDesiredCMT null, every flag false and confirmedDocuments as
     * the empty list from its initializer.
     */
    public ContractEnrollmentData() {
    }

    /**
     * Sets every field except confirmedDocuments, which keeps the empty list from its initializer;
     * add to it afterwards or replace it with the setter.
     */
    public ContractEnrollmentData(String startCode, boolean acceptGbt, boolean acceptLicense, boolean acceptPrivacy,
            boolean acceptNewsletter, boolean acceptSurvey, boolean confirmPrint, boolean autoActivation,
            String identifierOfDesiredCMT) {
        this.startCode = startCode;
        this.acceptGbt = acceptGbt;
        this.acceptLicense = acceptLicense;
        this.acceptPrivacy = acceptPrivacy;
        this.acceptNewsletter = acceptNewsletter;
        this.acceptSurvey = acceptSurvey;
        this.confirmPrint = confirmPrint;
        this.autoActivation = autoActivation;
        this.identifierOfDesiredCMT = identifierOfDesiredCMT;
    }
}
