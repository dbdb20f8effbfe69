/*
 * String constants, each equal to its own name and grouped by the kind of setting, naming entries
 * of cirrus.properties. The text, not the Java name, is what has to match a line in the file.
 * Passed to CirrusIniReader.getString, a name the file lacks yields null.
 */
package com.jalmenex.cirrus.cirrus_common.ini;

/**
 *         Konstanten für alle statische Datenfelder der Praxis
 */
public class INIProperties {

    /* Serverinformationen */
    public static final String SERVER_NAME = "SERVER_NAME";
    /**
     * Server and database connection entries. Like every other entry, they are written back when
     * CirrusIniReader.persist stores the whole Properties object.
     */
    public static final String PORT_NUMBER = "PORT_NUMBER";
    public static final String DB_NAME = "DB_NAME";
    public static final String DB_LOGINNAME = "DB_LOGINNAME";
    public static final String DB_PASSWORD = "DB_PASSWORD";

    /* Basisdaten */
    public static final String CUSTOMER_NAME = "CUSTOMER_NAME";
    /**
     * Address and contact entries of the practice. Street and house number are two separate
     * entries, so a caller reading the address needs both.
     */
    public static final String CUSTOMER_STREET = "CUSTOMER_STREET";
    public static final String CUSTOMER_HOUSE = "CUSTOMER_HOUSE";
    public static final String CUSTOMER_ZIP = "CUSTOMER_ZIP";
    public static final String CUSTOMER_CITY = "CUSTOMER_CITY";
    public static final String CUSTOMER_FON = "CUSTOMER_FON";
    public static final String CUSTOMER_FAX = "CUSTOMER_FAX";
    public static final String CUSTOMER_EMAIL = "CUSTOMER_EMAIL";
    public static final String CUSTOMER_WEB = "CUSTOMER_WEB";
    public static final String CUSTOMER_BSNR = "CUSTOMER_BSNR";
    public static final String CUSTOMER_COUNTRY = "CUSTOMER_COUNTRY";

    /* Konto */
    public static final String ACCOUNT_HOLDER = "ACCOUNT_HOLDER";
    /**
     * Bank details. ACCOUNT_BLZ with ACCOUNT_NUMBER and ACCOUNT_BIC with ACCOUNT_IBAN each have
     * their own entries, so filling one pair leaves the other untouched.
     */
    public static final String ACCOUNT_INSTITUTION = "ACCOUNT_INSTITUTION";
    public static final String ACCOUNT_BLZ = "ACCOUNT_BLZ";
    public static final String ACCOUNT_NUMBER = "ACCOUNT_NUMBER";
    public static final String ACCOUNT_BIC = "ACCOUNT_BIC";
    public static final String ACCOUNT_IBAN = "ACCOUNT_IBAN";


    public static final String PRACTICE_COUNT = "PRACTICE_COUNT";

    public static final String DOCTOR_COUNT = "DOCTOR_COUNT";
    public static final String BRANCHES_COUNT = "BRANCHES_COUNT";
    public static final String CLIENT_COUNT = "CLIENT_COUNT";
    /**
     * Unlike the keys above, these names end in an underscore; a lookup matches only an entry
     * spelled exactly this way, underscore included.
     */
    public static final String DOCTOR_TITLE_ = "DOCTOR_TITLE_";
    public static final String DOCTOR_FIRST_NAME_ = "DOCTOR_FIRST_NAME_";
    public static final String DOCTOR_FAMILY_NAME_ = "DOCTOR_FAMILY_NAME_";
    public static final String DOCTOR_DOB_ = "DOCTOR_DOB_";
    public static final String DOCTOR_EMAIL_ = "DOCTOR_EMAIL_";
    public static final String DOCTOR_SPECIALIZATION_ = "DOCTOR_SPECIALIZATION_";
    public static final String DOCTOR_LANR_ = "DOCTOR_LANR_";
    public static final String DEVICE_ID = "DEVICE_ID";

}
