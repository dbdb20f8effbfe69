/*
 * Carries one participant's enrollment choices for a single contract module: the start code,
 * newsletter, survey, print and auto-activation flags, the wanted CMT identifier, confirmed
 * document identifiers and a custodian id. It can be filled field by field through setters or in
 * one step through the seven-argument constructor.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.Dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Enrollment data of a participant for a contract module.
 */
public class ContractModuleEnrollmentData extends Dto {

    private static final long serialVersionUID = 1L;

    private String startCode;

    private boolean acceptNewsletter = false;

    private boolean acceptSurvey = false;

    private boolean confirmPrint = false;

    /**
     * Like the other flags it is false when the no-argument constructor is used.
     */
    private boolean autoActivation = false;

    private String identifierOfDesiredCMT;

    /**
     * Empty by default; the full constructor and the setter both replace it with the caller's
     * reference, so passing null there leaves the field null.
     */
    private List<String> confirmedDocuments = new ArrayList<>();

    /**
     * Not among the constructor's parameters, so it stays null until setCustodianId is called.
     */
    private String custodianId;

    public ContractModuleEnrollmentData() {
        super();
    }

    /**
     * Sets every field except custodianId; the four booleans are positional, so acceptNewsletter,
     * acceptSurvey, confirmPrint and autoActivation must be passed in that order or the flags end
     * up swapped.
     */
    public ContractModuleEnrollmentData(String startCode, boolean acceptNewsletter, boolean acceptSurvey, boolean confirmPrint, boolean autoActivation,
            String identifierOfDesiredCMT, List<String> confirmedDocuments) {
        super();
        this.startCode = startCode;
        this.acceptNewsletter = acceptNewsletter;
        this.acceptSurvey = acceptSurvey;
        this.confirmPrint = confirmPrint;
        this.autoActivation = autoActivation;
        this.identifierOfDesiredCMT = identifierOfDesiredCMT;
        this.confirmedDocuments = confirmedDocuments;
    }

    public String getStartCode() {
        return this.startCode;
    }

    public void setStartCode(String startCode) {
        this.startCode = startCode;
    }

    public boolean isAcceptNewsletter() {
        return this.acceptNewsletter;
    }

    public void setAcceptNewsletter(boolean acceptNewsletter) {
        this.acceptNewsletter = acceptNewsletter;
    }

    public boolean isAcceptSurvey() {
        return this.acceptSurvey;
    }

    public void setAcceptSurvey(boolean acceptSurvey) {
        this.acceptSurvey = acceptSurvey;
    }

    public boolean isConfirmPrint() {
        return this.confirmPrint;
    }

    public void setConfirmPrint(boolean confirmPrint) {
        this.confirmPrint = confirmPrint;
    }

    public boolean isAutoActivation() {
        return this.autoActivation;
    }

    public void setAutoActivation(boolean autoActivation) {
        this.autoActivation = autoActivation;
    }

    public String getIdentifierOfDesiredCMT() {
        return this.identifierOfDesiredCMT;
    }

    public void setIdentifierOfDesiredCMT(String identifierOfDesiredCMT) {
        this.identifierOfDesiredCMT = identifierOfDesiredCMT;
    }

    public List<String> getConfirmedDocuments() {
        return this.confirmedDocuments;
    }

    public void setConfirmedDocuments(List<String> confirmedDocuments) {
        this.confirmedDocuments = confirmedDocuments;
    }

    public String getCustodianId() {
        return this.custodianId;
    }

    public void setCustodianId(String custodianId) {
        this.custodianId = custodianId;
    }

}
