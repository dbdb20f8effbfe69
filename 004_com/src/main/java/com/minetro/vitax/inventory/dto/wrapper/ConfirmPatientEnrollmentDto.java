/*
 * Holds the choices submitted when confirming an enrollment: which CMT is wanted, the newsletter,
 * survey and print flags, and the identifiers of confirmed documents. All booleans default to
 * false and the document list starts empty, so a freshly built instance reads as every flag false
 * and no documents.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.Dto;

import java.util.ArrayList;
import java.util.List;

/**
 * The ConfirmPatientEnrollmentDto class holds the confirmation data of a
 * patient enrollment.
 */
public class ConfirmPatientEnrollmentDto extends Dto {

    private static final long serialVersionUID = 4013105289628500767L;

    private String identifierOfDesiredCMT;

    private boolean acceptNewsletter;

    private boolean acceptSurvey;

    private boolean confirmPrint;

    /**
     * The setter stores the given reference, so passing null replaces this empty default with
     * null.
     */
    private List<String> confirmedDocuments = new ArrayList<>();

    public String getIdentifierOfDesiredCMT() {
        return this.identifierOfDesiredCMT;
    }

    public void setIdentifierOfDesiredCMT(String desiredCMT) {
        this.identifierOfDesiredCMT = desiredCMT;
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

    public List<String> getConfirmedDocuments() {
        return this.confirmedDocuments;
    }

    public void setConfirmedDocuments(List<String> confirmedDocuments) {
        this.confirmedDocuments = confirmedDocuments;
    }

}
