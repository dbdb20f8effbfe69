/*
 * Holds one page of a medication plan as plain strings: the page's header attributes, then the
 * patient, author and clinical-parameter elements and an ordered list of sections. Each section
 * mixes medication, free-text and formula lines in one List<Object>, and each medication line has
 * its own ingredient list, giving a tree MP → S → M/X/R → W. Nothing is parsed or validated here;
 * numbers, dates and flags stay as the text they were read as. Every nested class is a
 * serializable bean with private fields and plain accessors.
 */
package com.jalmenex.life.client.ukf;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a medication plan as read from its barcode (UKF). The nested classes are the
 * elements of the page; UKFReader names the attribute each field is read from.
 */
public class MP implements Serializable {
    /**
     * Each class in this file pins serialVersionUID to 1L; nested objects are serialized through
     * MP's fields, which is why every nested class also implements Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every header value, including page and pageCount, is a String; callers must parse them and
     * handle null or non-numeric text themselves.
     */
    private String version;
    private String instanceId;
    private String language;
    private String patchNumber;
    /**
     * page and pageCount are independent; nothing checks that page lies between one and pageCount,
     * so "3" with a pageCount of "2" is stored without complaint.
     */
    private String page;
    private String pageCount;
    /**
     * The patient, author and observation elements are optional as far as this class goes; each
     * stays null when its element was not set.
     */
    private P patient;
    private A author;
    private O observation;
    /**
     * Ordered list of sections that stays null until set; a reader can wrap it with
     * CollectionUtils.emptyIfNull to iterate without a null check.
     */
    private List<S> sections;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPatchNumber() {
        return patchNumber;
    }

    public void setPatchNumber(String patchNumber) {
        this.patchNumber = patchNumber;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public P getPatient() {
        return patient;
    }

    public void setPatient(P patient) {
        this.patient = patient;
    }

    public A getAuthor() {
        return author;
    }

    public void setAuthor(A author) {
        this.author = author;
    }

    public O getObservation() {
        return observation;
    }

    public void setObservation(O observation) {
        this.observation = observation;
    }

    public List<S> getSections() {
        return sections;
    }

    public void setSections(List<S> sections) {
        this.sections = sections;
    }

    /**
     * The patient (element P).
     */
    public static class P implements Serializable {
        private static final long serialVersionUID = 1L;

        private String givenName;
        private String familyName;
        private String title;
        /**
         * Kept as text rather than a LocalDate, so its format is whatever the source wrote and no
         * date check happens here.
         */
        private String birthDate;
        /**
         * A plain String, unlike the CodedEntry gender of the prostorage Patient, so converting
         * between the two needs a mapping done elsewhere.
         */
        private String gender;
        private String insuranceNumber;

        public String getGivenName() {
            return givenName;
        }

        public void setGivenName(String givenName) {
            this.givenName = givenName;
        }

        public String getFamilyName() {
            return familyName;
        }

        public void setFamilyName(String familyName) {
            this.familyName = familyName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public void setBirthDate(String birthDate) {
            this.birthDate = birthDate;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getInsuranceNumber() {
            return insuranceNumber;
        }

        public void setInsuranceNumber(String insuranceNumber) {
            this.insuranceNumber = insuranceNumber;
        }
    }

    /**
     * The author who printed the plan (element A).
     */
    public static class A implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The address is split into name, street, zip and city strings; none is required or
         * checked for format.
         */
        private String name;
        private String street;
        private String zip;
        private String city;
        private String phone;
        private String email;
        /**
         * A String, not a DateTime, so no zone or format is applied or verified when it is stored.
         */
        private String timestamp;
        /**
         * lanr, idf and kik are kept verbatim as strings; no length or format is enforced.
         */
        private String lanr;
        private String idf;
        private String kik;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getZip() {
            return zip;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getLanr() {
            return lanr;
        }

        public void setLanr(String lanr) {
            this.lanr = lanr;
        }

        public String getIdf() {
            return idf;
        }

        public void setIdf(String idf) {
            this.idf = idf;
        }

        public String getKik() {
            return kik;
        }

        public void setKik(String kik) {
            this.kik = kik;
        }
    }

    /**
     * The clinical parameters (element O).
     */
    public static class O implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Measured values are stored as text with no unit attached, so a reader must know the unit
         * and parse the number itself.
         */
        private String weight;
        private String height;
        private String creatinine;
        private String allergies;
        /**
         * pregnant and breastFeeding are strings, not booleans; what counts as a yes is decided by
         * whoever reads them.
         */
        private String pregnant;
        private String breastFeeding;
        private String freeText;

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getCreatinine() {
            return creatinine;
        }

        public void setCreatinine(String creatinine) {
            this.creatinine = creatinine;
        }

        public String getAllergies() {
            return allergies;
        }

        public void setAllergies(String allergies) {
            this.allergies = allergies;
        }

        public String getPregnant() {
            return pregnant;
        }

        public void setPregnant(String pregnant) {
            this.pregnant = pregnant;
        }

        public String getBreastFeeding() {
            return breastFeeding;
        }

        public void setBreastFeeding(String breastFeeding) {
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
     * A section (element S); its entries are M, X and R elements in plan order.
     */
    public static class S implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * title and code are both optional strings; a section can carry either, both or neither.
         */
        private String title;
        private String code;
        /**
         * Because the element type is Object, readers need instanceof checks before casting to M,
         * X or R, and any other type can be added without a compile error. Serializing the MP
         * succeeds only while every entry is Serializable, otherwise NotSerializableException is
         * thrown.
         */
        private List<Object> entries;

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

        public List<Object> getEntries() {
            return entries;
        }

        public void setEntries(List<Object> entries) {
            this.entries = entries;
        }
    }

    /**
     * A medication line (element M).
     */
    public static class M implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Kept as a String, so any leading zeros in the read value are preserved exactly.
         */
        private String pzn;
        private String name;
        /**
         * A coded form and a free-text form sit side by side; either or both may be set, and no
         * precedence between them is chosen here.
         */
        private String dosageForm;
        private String dosageFormText;
        /**
         * The four time-of-day doses are separate strings that are neither parsed nor summed;
         * dosageText stands beside them with no rule here about which a reader should show.
         */
        private String morning;
        private String noon;
        private String evening;
        private String night;
        private String dosageText;
        /**
         * unit and unitText follow the same pattern as dosageForm and dosageFormText: a coded and
         * a text value, both optional.
         */
        private String unit;
        private String unitText;
        private String hint;
        private String reason;
        private String additionalLine;
        /**
         * Ingredients of this line in read order; the list stays null until set, so an empty and
         * an unset list are different states.
         */
        private List<W> ingredients;

        public String getPzn() {
            return pzn;
        }

        public void setPzn(String pzn) {
            this.pzn = pzn;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDosageForm() {
            return dosageForm;
        }

        public void setDosageForm(String dosageForm) {
            this.dosageForm = dosageForm;
        }

        public String getDosageFormText() {
            return dosageFormText;
        }

        public void setDosageFormText(String dosageFormText) {
            this.dosageFormText = dosageFormText;
        }

        public String getMorning() {
            return morning;
        }

        public void setMorning(String morning) {
            this.morning = morning;
        }

        public String getNoon() {
            return noon;
        }

        public void setNoon(String noon) {
            this.noon = noon;
        }

        public String getEvening() {
            return evening;
        }

        public void setEvening(String evening) {
            this.evening = evening;
        }

        public String getNight() {
            return night;
        }

        public void setNight(String night) {
            this.night = night;
        }

        public String getDosageText() {
            return dosageText;
        }

        public void setDosageText(String dosageText) {
            this.dosageText = dosageText;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getUnitText() {
            return unitText;
        }

        public void setUnitText(String unitText) {
            this.unitText = unitText;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getAdditionalLine() {
            return additionalLine;
        }

        public void setAdditionalLine(String additionalLine) {
            this.additionalLine = additionalLine;
        }

        public List<W> getIngredients() {
            return ingredients;
        }

        public void setIngredients(List<W> ingredients) {
            this.ingredients = ingredients;
        }
    }

    /**
     * An active ingredient of a medication line (element W).
     */
    public static class W implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        /**
         * Strength is free text, so any amount and unit it contains are not separated or
         * validated.
         */
        private String strength;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStrength() {
            return strength;
        }

        public void setStrength(String strength) {
            this.strength = strength;
        }
    }

    /**
     * A free text line (element X).
     */
    public static class X implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The whole free-text line as one string.
         */
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * A prescription formula line (element R).
     */
    public static class R implements Serializable {
        private static final long serialVersionUID = 1L;

        private String text;
        /**
         * Optional second line for the formula, stored separately from the main text as it is on
         * M.
         */
        private String additionalLine;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAdditionalLine() {
            return additionalLine;
        }

        public void setAdditionalLine(String additionalLine) {
            this.additionalLine = additionalLine;
        }
    }
}
