package com.jalmenex.cirrus.cirrus_common.ini;

import com.jalmenex.cirrus.cirrus_common.BUNDLES;
import com.jalmenex.cirrus.cirrus_common.BundleReader;
import com.jalmenex.cirrus.osgi.common.exception.CirrusException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *         Liest, verwaltet und schriebt die Daten für die Datei cirrus.properties.
 * 
 */
public class CirrusIniReader {
    
    /** SLF4J Logger */
    static Logger LOG = LoggerFactory.getLogger(CirrusIniReader.class);
    
    /**
     * Loaded once at class initialisation, with whatever locale BundleReader holds at that moment.
     */
    private static ResourceBundle errorMsg = BundleReader.init(BUNDLES.ERRORCODE);
    
    private static final String PROPERTYFILE_NAME = "cirrus.properties";
    private static final String CHARSET_ISO_8859_1 = "ISO-8859-1";
    
    /**
     * Stays empty until readIniFile or loadFromJar has run; persist writes to this path.
     */
    public static String ABSOLUT_PROPERY_FILE = "";
        
    public static Properties properties = new Properties();
    
    /**
     * Liest und bereitet das Property-Objekt für den Zugriff auf.
     * 
     * @return properties
     * @throws IOException
     */
    public static Properties readIniFile() throws IOException {


        // The shared instance is returned once filled, so a property file without entries is read
        // again on every call.
        if (!properties.isEmpty()){
            return properties;
        }
        // Check if the host system is a pure android system
        String vendor = System.getProperty("java.vm.specification.vendor");
        
        if (vendor.contains("The Android Project")){
            return loadFromJar();
        }



        // 1. Check if a user directroy exist 
        String userDir = System.getProperty("user.dir")+"/Cirrus/";
        LOG.debug("Checking if the user directory for cirrus already exist. If not i will create one {}", userDir);

        File fileDir  = new File(userDir); 
        
        if (!fileDir.exists()){

           LOG.debug("User directory doesnt exist, i will create one");

           // Create all directories if absent
           boolean mkdirs = fileDir.mkdirs();
            // Without the directory the default file cannot be copied out, so this aborts.
            if (!mkdirs){
                LOG.warn("Unable to create userdirectory {}", userDir); 
                // Without the directory the property file can't be written
                throw new CirrusException("CANT_CREATE_USER_FOLDER");

            }
        }


        String propertyFile = userDir + PROPERTYFILE_NAME;
        
        
        // 2. Check if the new location of the cirrus property folder exist or not
        LOG.debug("Where I will add the cirrus property file: " + propertyFile);        
        
        File fileProperty = new File(propertyFile);
       
        
        // The default is copied from the classpath only when absent, so local edits survive
        // restarts. The resource name resolves relative to this class's package.
        if (!fileProperty.exists()) {

            // 3. Copy the file from the Jar File
            LOG.debug("File doeesnt exist, i will unpack the property file from jar to " + propertyFile);
            
            copyFromJar(PROPERTYFILE_NAME, fileProperty);

            LOG.debug("Copy of Cirrus propertie completed");
            
        } // End File Exist


        LOG.debug("Loading Cirrus Properties into the system");
       
        
        // Set before loading so that persist writes back to the same file.
        ABSOLUT_PROPERY_FILE  = propertyFile;
       
        // Zeichensatz und Datei laden
        try (InputStreamReader fis = new InputStreamReader(new FileInputStream(fileProperty), CHARSET_ISO_8859_1)) {
            properties.load(fis);
        }

        LOG.debug("Loading Cirrus Properties sucessfull");
        // logging.xml is copied on this path only, not on Android.
        loadLoggingProperties();

        return properties;
    }


    /**
     * Kopiert die logging.xml aus dem Jar in das Benutzerverzeichnis,
     * falls sie dort noch nicht existiert.
     * @throws IOException 
     */
    public static void loadLoggingProperties() throws IOException {
        LOG.debug("entering CirrusIniReader.loadLogginProperties()");
        String userDir = System.getProperty("user.dir")+"/Cirrus/";
        // userDir already ends in a slash. File collapses the doubled separator, so
        // "Cirrus//logging.xml" becomes "Cirrus/logging.xml".
        String loggingFileStr = userDir+ "/logging.xml";
        File loggingFile = new File(loggingFileStr);
        // Expects the Cirrus directory to exist; readIniFile creates it before calling this.
        if (!loggingFile.exists()) {
            copyFromJar("logging.xml", loggingFile);
        }
    }


    /**
     * Copies a resource beside this class byte by byte into the given file.
     */
    private static void copyFromJar(String resource, File target) throws IOException {
        try (BufferedInputStream stream = new BufferedInputStream(CirrusIniReader.class.getResourceAsStream(resource));
                FileOutputStream fis = new FileOutputStream(target)) {
            int x=-2;
            while((x = stream.read())!=-1){
                fis.write(x);
            }
        }
    }


    /**
     * Android addon
     * Lädt die cirrus.properties auf einem Android-System von der SD-Karte.
     * @return Properties
     */
    private static Properties loadFromJar() throws IOException {
        // This is a fixed location. The cirrus folder is not created here, so the copy throws
        // FileNotFoundException if the folder is missing.
        String propertyFile = "/mnt/sdcard/cirrus/cirrus.properties";
        File fileProperty = new File(propertyFile);
        
        if (!fileProperty.exists()) {

            // 3. Copy the file from the Jar File

            copyFromJar(PROPERTYFILE_NAME, fileProperty);

        } // End File Exist
       
        
        ABSOLUT_PROPERY_FILE  = propertyFile;
       
        // Zeichensatz und Datei laden
        try (InputStreamReader fis = new InputStreamReader(new FileInputStream(fileProperty), CHARSET_ISO_8859_1)) {
            properties.load(fis);
        }
        
        return properties;
    }


    /**
     * @param key
     * @return wert zum key
     */
    public static String getString(String key) {
        // Returns null for an unknown key. Values read by load are strings, so the cast holds.
        return (String) properties.get(key);
    }

    /**
     * Save properties to cirrus.properties
     */
    public static void persist() {
        persist("");
    }
    
    /**
     * Save properties to cirrus.properties
     * @param command
     */
    public static void persist(String command) {
        try {
            // Overwrites the whole file with the current in-memory entries.
            try (FileOutputStream fw = new FileOutputStream(new File(ABSOLUT_PROPERY_FILE))) {
                properties.store(fw, command);
            }
        } catch (IOException e) {
            // CirrusException is unchecked here, since persist declares no throws clause.
            throw new CirrusException(errorMsg.getString("CIRRUS_PROPERTY_PERSIS_ERROR") + ": \n" + e.getMessage());
        }
    }
    

    /**
     * Schreibt eine neuen Wert in properties für den key
     * 
     * @param key
     * @param value
     */
    public static void write(INIProperties key, String value) {
        // Changes memory only; call persist to write the file.
        properties.setProperty(key.toString(), value);
    }




}
