/*
 * Models a medication plan as a tree of plain beans: the plan holds its identifying data, a
 * patient Profile, ClinicalParameters and a list of CurrentMedications sections, each holding
 * Entries that carry a MedicationStatement or free text. MedicationPlan and
 * ElectronicMedicationPlan extend it without adding fields, so both share this shape. Nothing is
 * computed or validated; every field starts null and keeps what its setter was given, and list
 * getters return the stored list itself, so changes made through them show in the plan.
 */
package com.jalmenex.life.mdm.core.bmp;

import com.jalmenex.life.mdm.core.Medical;
import com.jalmenex.life.mdm.core.MedicationStatement;
import com.jalmenex.life.mdm.core.UnitValue;
import com.jalmenex.life.mdm.core.personal.Profile;

import java.io.Serializable;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * The content of a medication plan read from its barcodes (UKF): plan id and version, print time,
 * patient, clinical parameters and the medications by section.
 */
public abstract class AbstractMedicationPlan extends Medical {
    /**
     * A fixed ID lets serialized plans still load after compatible field additions, with new
     * fields left at their defaults.
     */
    private static final long serialVersionUID = 1L;

    private String instanceId;
    private String version;
    /**
     * An Integer, so a plan without a patch number holds null rather than 0.
     */
    private Integer patchNumber;
    private String language;
    /**
     * Stored as given and never parsed here; no other field is derived from it or updated when it
     * changes.
     */
    private List<String> ukf;
    /**
     * Print day and print time are held apart as zoneless Joda values; combining them is left to
     * callers.
     */
    private LocalDate printedOn;
    private LocalTime printTime;
    private Profile patient;
    private ClinicalParameters clinicalParameters;
    /**
     * Null until set, which is not the same as an empty list of sections.
     */
    private List<CurrentMedications> currentMedications;

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getPatchNumber() {
        return patchNumber;
    }

    public void setPatchNumber(Integer patchNumber) {
        this.patchNumber = patchNumber;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<String> getUkf() {
        return ukf;
    }

    public void setUkf(List<String> ukf) {
        this.ukf = ukf;
    }

    public LocalDate getPrintedOn() {
        return printedOn;
    }

    public void setPrintedOn(LocalDate printedOn) {
        this.printedOn = printedOn;
    }

    public LocalTime getPrintTime() {
        return printTime;
    }

    public void setPrintTime(LocalTime printTime) {
        this.printTime = printTime;
    }

    public Profile getPatient() {
        return patient;
    }

    public void setPatient(Profile patient) {
        this.patient = patient;
    }

    public ClinicalParameters getClinicalParameters() {
        return clinicalParameters;
    }

    public void setClinicalParameters(ClinicalParameters clinicalParameters) {
        this.clinicalParameters = clinicalParameters;
    }

    public List<CurrentMedications> getCurrentMedications() {
        return currentMedications;
    }

    public void setCurrentMedications(List<CurrentMedications> currentMedications) {
        this.currentMedications = currentMedications;
    }

    /**
     * The clinical parameters printed on the plan.
     */
    public static class ClinicalParameters implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Each measurement is a UnitValue, so weight, height and creatinine keep their own units
         * and original text.
         */
        private UnitValue weight;
        private UnitValue height;
        private UnitValue creatinine;
        /**
         * Free text, not coded, so allergies are not checked against any list.
         */
        private String allergies;
        /**
         * Boolean objects, so null means not stated, distinct from a stated false.
         */
        private Boolean pregnant;
        private Boolean breastFeeding;
        private String freeText;

        public UnitValue getWeight() {
            return weight;
        }

        public void setWeight(UnitValue weight) {
            this.weight = weight;
        }

        public UnitValue getHeight() {
            return height;
        }

        public void setHeight(UnitValue height) {
            this.height = height;
        }

        public UnitValue getCreatinine() {
            return creatinine;
        }

        public void setCreatinine(UnitValue creatinine) {
            this.creatinine = creatinine;
        }

        public String getAllergies() {
            return allergies;
        }

        public void setAllergies(String allergies) {
            this.allergies = allergies;
        }

        public Boolean getPregnant() {
            return pregnant;
        }

        public void setPregnant(Boolean pregnant) {
            this.pregnant = pregnant;
        }

        public Boolean getBreastFeeding() {
            return breastFeeding;
        }

        public void setBreastFeeding(Boolean breastFeeding) {
            this.breastFeeding = breastFeeding;
        }

        public String getFreeText() {
            return freeText;
        }

        public void setFreeText(String freeText) {
            this.freeText = freeText;
        }
    }

    /**
     * One section of the plan, with its title or section code and its entries in plan order.
     */
    public static class CurrentMedications implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Both title and code are optional strings with separate setters; neither is derived from
         * the other.
         */
        private String title;
        private String code;
        private List<Entries> entries;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public List<Entries> getEntries() {
            return entries;
        }

        /**
         * Stores the caller's list itself; later changes to that list show in this section.
         */
        public void setEntries(List<Entries> entries) {
            this.entries = entries;
        }

        /**
         * A medication line or a free text line of a section.
         */
        public static class Entries implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * The two fields have separate setters and neither clears the other, so one entry can
             * hold both, either or none.
             */
            private MedicationStatement medicationStatement;
            private String freeText;

            public MedicationStatement getMedicationStatement() {
                return medicationStatement;
            }

            public void setMedicationStatement(MedicationStatement medicationStatement) {
                this.medicationStatement = medicationStatement;
            }

            public String getFreeText() {
                return freeText;
            }

            public void setFreeText(String freeText) {
                this.freeText = freeText;
            }
        }
    }
}
