package com.jalmenex.cirrus.cirrus_common;

/**
 * Enumeration der Sprachdateien
 */
public enum BUNDLES {
    /** Registrierung */
    REGISTRATION("languages/registration"),
    /** Fehlercodes */
    ERRORCODE("languages/errorcodes"),
    /** Nachrichten beim Login */
    LOGIN("languages/login"),
    /** Fenster Mainview */
    MAIN("languages/main"),
    /** allgemeines Fenster (Verwaltung) */
    PRACTICEADMIN("languages/praxisadmin"),
    /** Administrator-PIN */
    SUPERPIN("languages/superpin_de"),
    /** Kontaktdaten */
    CONTACTDATA("languages/contactdata"),
    /** Adressdaten */
    ADDRESSDATA("languages/addressdata"),
    
    /** common */
    COMMON("languages/common"),
    /**  PHYSICIAN */
    PHYSICIAN("languages/physician"),
    /**  PATIENT */
    PATIENT("languages/patient"),
    /**  PREFERENCES */
    PREFERENCES("languages/preferences"),
    /**  ORGANISATIONUNIT */
    ORGUNIT("languages/orgunit"),
    /** banking account */
    BANKACCOUNT("languages/bankaccount"),
    /** person */
    PERSON("languages/person"),
    /** treatment */
    TREATMENT("languages/treatment"),
    /** statistics */
    STATISTICS("languages/statistic");
    
    /**
     * Each value is a ResourceBundle base name on the classpath. With Locale.GERMANY, LOGIN is
     * looked up as languages/login_de_DE, then languages/login_de, then languages/login.
     */
    private String bundle = ""; //$NON-NLS-1$

    private BUNDLES(String bundle) {
        this.bundle = bundle;
    }

    /**
     * @return the bundle
     */
    public String getBundle() {
        // BundleReader also uses this path as its cache key.
        return bundle;
    }
}
