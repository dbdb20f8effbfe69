/*
 * Models an electronic prescription as a Medical record with a top-level format, token and PDF,
 * and a list of Entries, each holding its own token, FHIR text and a list of PrescribedMedications
 * with a Status. All parts are plain beans; nothing parses the FHIR data or the PDF.
 */
package com.jalmenex.life.mdm.core.prescription;

import com.jalmenex.life.mdm.core.Medical;
import com.jalmenex.life.mdm.core.Medication;

import java.io.Serializable;
import java.util.List;

/**
 * An electronic prescription: one entry per prescription token with its FHIR data and the
 * medications prescribed in it, plus the printed prescription as PDF.
 */
public class ERezept extends Medical {
    private static final long serialVersionUID = 1L;

    private String format;
    /**
     * Separate from the tokens in entries; nothing keeps this token equal to any of them.
     */
    private String token;
    /**
     * The array is stored and returned without copying, so writes by a caller change the held PDF.
     */
    private byte[] pdf;
    /**
     * Set separately from pdf; nothing keeps it equal to pdf.length, and it is null until set.
     */
    private Integer pdfSize;
    private List<Entries> entries;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public byte[] getPdf() {
        return pdf;
    }

    public void setPdf(byte[] pdf) {
        this.pdf = pdf;
    }

    public Integer getPdfSize() {
        return pdfSize;
    }

    public void setPdfSize(Integer pdfSize) {
        this.pdfSize = pdfSize;
    }

    public List<Entries> getEntries() {
        return entries;
    }

    public void setEntries(List<Entries> entries) {
        this.entries = entries;
    }

    /**
     * One prescription of the eRezept, identified by its token.
     */
    public static class Entries implements Serializable {
        private static final long serialVersionUID = 1L;

        private String token;
        /**
         * The FHIR data is kept as unparsed text.
         */
        private String fhirData;
        /**
         * The caller's list is stored as is; changes through either reference show here.
         */
        private List<PrescribedMedications> prescribedMedications;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getFhirData() {
            return fhirData;
        }

        public void setFhirData(String fhirData) {
            this.fhirData = fhirData;
        }

        public List<PrescribedMedications> getPrescribedMedications() {
            return prescribedMedications;
        }

        public void setPrescribedMedications(List<PrescribedMedications> prescribedMedications) {
            this.prescribedMedications = prescribedMedications;
        }

        /**
         * A prescribed medication and the state of its prescription.
         */
        public static class PrescribedMedications implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * Holds one Medication object per prescribed line.
             */
            private Medication medications;
            private Status status;

            public Medication getMedications() {
                return medications;
            }

            public void setMedications(Medication medications) {
                this.medications = medications;
            }

            public Status getStatus() {
                return status;
            }

            public void setStatus(Status status) {
                this.status = status;
            }

            /**
             * Three fixed states; status stays null until set, and name() and valueOf use these
             * constant names, so renaming one changes any value stored or read by name.
             */
            public enum Status {
                VALUE_ACTIVE, VALUE_CANCELLED, VALUE_REDEEMED
            }
        }
    }
}
