package com.jalmenex.cirrus.osgi.common;

import java.security.interfaces.ECPrivateKey;
import java.sql.Date;

/**
 * Process-wide settings kept in public static fields. Most are not final, so an assignment
 * anywhere changes the value for every reader in the same class loader.
 */
public class Const {
		
	public static int superPinLength = 25;
	
	public static String superPINCardIdentifier = "SuperPIN";
	
	public static String smartCardCardIdentifier = "Smartcard";
	
	public static String ORG_UNIT_CARD = "ORG_UNIT_CARD";
	
	/**
	 * Date.valueOf needs the yyyy-[m]m-[d]d form. Any other text throws IllegalArgumentException
	 * during class initialisation, which makes Const unusable.
	 */
	public static java.sql.Date VALIDFROMDEFAULT = java.sql.Date.valueOf("2012-01-01");
	
	/**
	 * Upper end of the default validity range that starts at VALIDFROMDEFAULT.
	 */
	public static java.sql.Date VALIDUNTILDEFAULT = java.sql.Date.valueOf("2099-12-31");
	
	public static String groupStaffFull = "Staff data - full access";
	public static String groupStaffLimited = "Staff data - limited access";
	
	public static final String APP_NAME = "G3scClient";
	
	public static final String SCALAR_BOOLEAN_SELECTION	= "boolean_selection";
	public static final String UNIT_TRUE_FALSE	= "true_false";				// for display: {false, true} steps: {no, yes}
	
	public static final String UNIT_ENUMERATION	= "Enumeration";
	/**
	 * These type names must stay identical to the entries of BUILTIN_TYPES, which repeats them as
	 * literals in a different order.
	 */
	public static final String TYPE_BOOLEAN = "Boolean";
	public static final String TYPE_STRING	= "String";
	public static final String TYPE_DATE	= "Date";
	public static final String TYPE_FLOAT	= "Float";
	public static final String TYPE_INTEGER	= "Integer";
	
	public static final String TRUE	= "true";
	public static final String FALSE	= "false";
	
	
	
	
	public static ECPrivateKey G;
	
	public static int REF_BPKI = 0;
	public static int REF_PRACTICE = 0;
	/**
	 * Built with new Integer, so this is a distinct object. Comparing it with == against an
	 * autoboxed -1 gives false, so compare with equals.
	 */
	public static Integer REF_STAFF = new Integer(-1);
	public static int REF_SRC = -1;
	public static byte[] SRC;
	public static String CUSTOMER_NAME = "";
	public static String DB_NAME = "";
	public static String CLIENT_LOGIN = "";
	public static String USER_LOGIN = "";
	public static boolean DO_PERFORMANCE_TESTS = false;
	public static boolean testSmartcardLogin = false;
	/**
	 * Starts as an empty array rather than null, so length checks work before any card data is
	 * stored.
	 */
	public static byte[] smartcardData = new byte[0];
	
	public static boolean colognePhoneticOrSoundex = true;
	
	public static int MIN_PWD_LENGHT = 8;
	
	public static int topKGeneral_ = 100;
	
	public static int REF_ADDRESSTYPE_PRIMARY = -1;
	
	//	wieviele Datensätze bei der Suche in Patienten sollen geladen werden
	public static Integer topKPatientsSearch = 50;
	//	wieviele Datensätze bei der Suche in Privatpersonen sollen geladen werden
	public static Integer topKPrivatePersonsSearch = 50;
	
	public static boolean multiIndexTest = false;
		
	//	wieviele Datensätze soll der indextest generieren
	public static int multiIndexDataVolume = 500;
	//	string für asynchrone suche
	public static String multiIndexSearchString = "sch";
	//	wieviele Daten sollen in einem durchgang geladen weden
	public static int multiIndexTopK = 500;
	//	wie gross sollen die blöcke sein, die im multi index laufen
	public static int multiIndexSliceSize = 1;
	
	//	generiere für die PAtienten tabelle, für die Privatperson tabelle und  für das soundex eine validiere ob alle datensätze in den tabellen vorhanden sind
	public static boolean generateTestPatients = false;
	//	generiere für je einen die patientenanzahl die das hiesige testsystem über eine virtuelle selectbox mit dbpaging darstellen kann.
	public static boolean generateTestPatientsSmallOrBigTable = true;
	//	wenn der test vorher ohne abbruch lief, dann kann man theoretisch die PAtientenanzahl mit null überspringen. ansconsten muss die
	//	Anzahl wieder angegeben werden
	public static Integer generateTestPatientsDataVolume = null;
	//	wenn true, suche in der kompletten liste nach vnr mit wildcard
	public static boolean searchTestPatients = false;
	//	wenn true, suche in der kmoplette liste nach name mit wildcard
	public static boolean searchTestPrivatePersons = false;
	
	
	public static boolean isAndroid = true;

	/**
	 * Must list the same names as the TYPE_ constants. The array is mutable, so callers can
	 * overwrite its entries.
	 */
	public static String[] BUILTIN_TYPES = { "Integer", "Float", "Date", "String", "Boolean" };
	
	public static String DEVICE_ID = null;
	
	public static boolean enableSmartcard = false;
	public static boolean enableProxy = true;
}
