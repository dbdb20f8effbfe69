/*
 * Holds the state shared during a VitaX BDT import: the target patient and institution, the
 * originator, catalogs, search path, the detected format version and an in-patient flag. Handlers
 * such as PatientHandler and InstitutionHandler receive this converter when they are built.
 * readHeader and readFooter read a BdtStream up to the next 8000 line. readHeader also sets the
 * stream's character set and the format version from header lines on the way.
 */
package com.minetro.vitax.bdt;

import com.jalmenex.life.mdm.core.Contact;
import com.minetro.vitax.business.api.CatalogManager;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.Date;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * VX-PD spezifischer Einleseroutine für BDT dateien
 *
 */
@SuppressWarnings("nls")
public class VxBdtConverter {
    private final static Logger log = LoggerFactory.getLogger(VxBdtConverter.class);
    /**
     * These match the 9106 values that readHeader accepts: "2" selects IBM437 and "3" selects
     * windows-1252. BdtWriter writes "3".
     */
    private final static Charset ASCII = Charset.forName("IBM437");
    private final static Charset ANSI = Charset.forName("windows-1252");

    private boolean inPatient = false;

    private final CatalogManager catalogs;
    private final File[] searchPath;

    /**
     * Stays V1 unless readHeader reads a 9214 line.
     */
    private FormatVersion formatVersion = FormatVersion.V1;
    private Patient patient = new Patient();

    private transient Institution currentInstitution;

    private Contact originator;


    public VxBdtConverter(Institution institution, CatalogManager catalogs, Contact originator, File... searchPath) {
        this.catalogs = catalogs;
        this.searchPath = searchPath;

        this.currentInstitution = institution;
        this.originator = originator;
    }


    public VxBdtConverter process(BdtStream in, Date currentDate) throws NumberFormatException, IOException, ParseException {
        return null;
    }


    public void init(Patient patientData) {

    }


    /**
     * Uses the current time as the import date.
     */
    public VxBdtConverter process(BdtStream in) throws NumberFormatException, IOException, ParseException {
        return process(in, new Date());
    }


    /**
     * Returns the first 8000 line so the caller can begin the record with it, or null if the
     * stream ends first. The character set is changed as soon as 9106 is read, so it applies to
     * the lines after it.
     */
    protected BdtLine readHeader(BdtStream in) throws IOException {
        BdtLine line;
        while ((line = in.read()) != null) {
            switch (line.getType()) {
                case 8000:
                    return line;
                case 9106:
                    if (line.getContent().equals("2"))
                        in.setCharacterSet(ASCII);
                    else if (line.getContent().equals("3"))
                        in.setCharacterSet(ANSI);
                    else
                        throw new IOException(Application.getInstance().getContext().getResourceMap(this.getClass()).getString("VxBdtConverter.IOException.Text0") + line.getContent() + "'");
                    break;
                case 9214:
                    // An unknown identification throws the unchecked IllegalArgumentException from
                    // FormatVersion.find, not an IOException.
                    formatVersion = FormatVersion.find(line.getContent());
                    break;
            }

        }
        return null;
    }


    /**
     * Skips every line up to the next 8000 line and ignores its content. Returns null at end of
     * stream.
     */
    protected BdtLine readFooter(BdtStream in) throws IOException {
        BdtLine line;
        while ((line = in.read()) != null) {
            switch (line.getType()) {
                case 8000:
                    return line;
            }

        }
        return null;
    }


    public CatalogManager getCatalogs() {
        return catalogs;
    }


    public File[] getSearchPath() {
        return searchPath;
    }


    public FormatVersion getFormatVersion() {
        return formatVersion;
    }


    public void setPatient(Patient patient) {
        this.patient = patient;
    }


    public Patient getPatient() {
        return patient;
    }


    public void setInstitution(Institution currentInstitution) {
        this.currentInstitution = currentInstitution;
    }


    public Institution getInstitution() {
        return currentInstitution;
    }


    public Contact getOriginator() {
        return originator;
    }


    public boolean isInPatient() {
        return inPatient;
    }


    /**
     * Set by code that uses the converter. Nothing in this class reads it apart from isInPatient.
     */
    public void setInPatient(boolean inPatient) {
        this.inPatient = inPatient;
    }
}
