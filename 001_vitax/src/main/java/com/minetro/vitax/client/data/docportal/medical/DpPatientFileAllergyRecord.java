/*
 * Represents an allergy entry of a patient file for the document portal and converts it with the
 * MDM model. fromMdmRecordData accepts an Allergy value, which fills text, reaction, allergen
 * details, dates and comment, or a FreeText value, which fills only text, dates and comment; other
 * values are just logged. fromKeyValues fills the same text and comment fields from a key-value
 * map whose meaning depends on the given SDK type. toMdmRecordData reads a fresh record from a
 * portal object, chooses its medical date and hands both to DpAllergyHandler.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.util.StringUtils;
import com.jalmenex.life.mdm.core.Allergy;
import com.jalmenex.life.mdm.core.FreeText;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpAllergyHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.CalendarTools;
import com.minetro.vitax.util.StringTools;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPatientFileAllergyRecord extends DpMedicalDataEsRelevant {
    private static final long serialVersionUID = -4923446123567198262L;
    private static final Logger log = LoggerFactory.getLogger(DpPatientFileAllergyRecord.class);

    public DpPatientFileAllergyRecord() {
        super(HostActionType.PatientFileAllergyRecord);
    }

    /**
     * With a non-null object the fields are filled from it; with null the record stays as the
     * no-argument constructor leaves it.
     */
    public DpPatientFileAllergyRecord(final ObjectstateObject object) throws ClientException {
        super(HostActionType.PatientFileAllergyRecord);
        if (object != null) {
            this.fromObjectstateObject(object);
        }
    }

    /**
     * Dates start as new objects rather than null, so isNotEmpty always has an instance to check
     * until a setter stores something else.
     */
    @DpName
    private DpDate date = new DpDate();
    @DpName
    private DpDateTime valueDate = new DpDateTime();
    @DpName
    private String allergyText;
    @DpName
    private String allergyReactionText;
    @DpName
    private String allergenText;
    /**
     * Allergen code and coding system are filled only from an Allergy's allergen, from its code
     * and catalog name.
     */
    @DpName
    private String allergenCode;
    @DpName
    private String allergenCodingSystem;

    public DpDate getDate() {
        return this.date;
    }

    public void setDate(final DpDate date) {
        this.date = date;
    }

    public DpDateTime getValueDate() {
        return this.valueDate;
    }

    public void setValueDate(final DpDateTime valueDate) {
        this.valueDate = valueDate;
    }

    public String getAllergyText() {
        return this.allergyText;
    }

    public void setAllergyText(final String allergyText) {
        this.allergyText = allergyText;
    }

    public String getAllergyReactionText() {
        return this.allergyReactionText;
    }

    public void setAllergyReactionText(final String allergyReactionText) {
        this.allergyReactionText = allergyReactionText;
    }

    public String getAllergenText() {
        return this.allergenText;
    }

    public void setAllergenText(final String allergenText) {
        this.allergenText = allergenText;
    }

    @Override
    public void toMdmRecordData(final ObjectstateObject object, final Institution currentInstitution, final String vxPatientUid, final MdmRecordData mdmRecordData)
            throws ClientException {
        // The handler maps a record freshly read from the object, not this instance; a
        // ClientException while reading it propagates.
        final DpPatientFileAllergyRecord dpRecord = new DpPatientFileAllergyRecord(object);
        DpAllergyHandler.createMdmRecordData(currentInstitution, vxPatientUid, this.getMedicalDateTime(dpRecord), mdmRecordData).mapMdmRecordData(dpRecord);
    }

    /**
     * Value date first, then the record date as a DateTime at that Date's instant, else null.
     * Example: only the record date set yields that date.
     */
    private DateTime getMedicalDateTime(final DpPatientFileAllergyRecord dpRecord) {
        return DpDateTime.isNotEmpty(dpRecord.getValueDate()) ? dpRecord.getValueDate().getDateTime()
                : DpDate.isNotEmpty(dpRecord.getDate()) ? new DateTime(dpRecord.getDate().getDate()) : null;
    }

    @Override
    public void fromMdmRecordData(final MDO mdm) {
        // Allergy values take this branch; FreeText values take the next one; null or any other
        // type reaches the logging branch.
        if (mdm.getValue() != null && mdm.getValue() instanceof Allergy) {
            final Allergy allergy = (Allergy) mdm.getValue();
            if (mdm.getDate() != null) {
                // The MDO date goes through a default-locale Calendar and CalendarTools.normalize
                // before it becomes the record date.
                final Calendar c = mdm.getDate().toCalendar(Locale.getDefault());
                CalendarTools.normalize(c);
                this.setDate(new DpDate(c.getTime()));
            }
            this.setAllergyText(allergy.getDescription());
            // Reaction text stays unchanged when the allergy has no reaction.
            if (allergy.getReaction() != null) {
                this.setAllergyReactionText(allergy.getReaction().getDescription());
            }
            if (allergy.getAllergen() != null) {
                this.setAllergenText(allergy.getAllergen().getDescription());
                this.setAllergenCode(allergy.getAllergen().getCode());
                this.setAllergenCodingSystem(allergy.getAllergen().getCatalogName());
            }
            // Falls back to the substance when the allergen left no text. Example: with no
            // allergen, or an allergen whose description is empty, the allergen text becomes the
            // substance.
            if (StringTools.isEmpty(this.getAllergenText())) {
                this.setAllergenText(allergy.getSubstance());
            }

            if (allergy.getDate() != null) {
                this.setValueDate(new DpDateTime(allergy.getDate()));
            }
            // Comment and ids are set unconditionally, so null values pass through.
            this.setComment(allergy.getComment());
            this.setDataRecordID(mdm.getExId());
            this.setMdoId(mdm.getId());
        } else if (mdm.getValue() != null && mdm.getValue() instanceof FreeText) {
            final FreeText freeText = (FreeText) mdm.getValue();
            if (mdm.getDate() != null) {
                final Calendar c = mdm.getDate().toCalendar(Locale.getDefault());
                CalendarTools.normalize(c);
                this.setDate(new DpDate(c.getTime()));
            }

            if (freeText.getDate() != null) {
                this.setValueDate(new DpDateTime(freeText.getDate()));
            }
            // In the FreeText branch the text fills allergyText and the free-text type is stored
            // as the comment; the allergen and reaction fields are not touched.
            this.setAllergyText(freeText.getText());
            this.setComment(freeText.getType());

            this.setDataRecordID(mdm.getExId());
            this.setMdoId(mdm.getId());
        } else {
            // Nothing is imported; an info and a warning line are written and no exception is
            // thrown.
            log.info("Unknown class {} for medicalContentType {} ", mdm.getClass().toString(), mdm.getType());
            log.warn("Import for mdo {} with class {} failed", mdm.getType(), mdm.getClass().toString());
        }
    }

    @Override
    public void fromKeyValues(final String sdkType, final Map<String, List<String>> keyValues) {
        // The SDK type is checked once per key, so an unknown type logs one error per key and an
        // empty map logs nothing. Keys are matched without regard to case; unmatched keys are
        // ignored, and if two keys differ only in case, whichever the map yields last wins.
        for (final String key : keyValues.keySet()) {
            // For core.Allergy, description fills allergyText and comment fills the comment, each
            // through summarizeValues on the key's list.
            if (StringUtils.equalsIgnoreCase("core.Allergy", sdkType)) {
                if (StringUtils.equalsIgnoreCase(key, "description")) {
                    this.setAllergyText(this.summarizeValues(keyValues.get(key)));
                } else if (StringUtils.equalsIgnoreCase(key, "comment")) {
                    this.setComment(this.summarizeValues(keyValues.get(key)));
                }
            } else if (StringUtils.equalsIgnoreCase("core.FreeText", sdkType)) {
                if (StringUtils.equalsIgnoreCase(key, "text")) {
                    this.setAllergyText(this.summarizeValues(keyValues.get(key)));
                } else if (StringUtils.equalsIgnoreCase(key, "type")) {
                    this.setComment(this.summarizeValues(keyValues.get(key)));
                }
            } else {
                log.error("Unknown mdoType {} is neither core.Allergy nor core.FreeText", sdkType);
            }
        }
    }

    @Override
    public void fromMdmRecordAssociationsData(final MDO parentMdo, final List<MDO> childMdos) {
    }

    /**
     * Record date first, then value date, then null; with both set the record date wins, the
     * reverse of getMedicalDateTime.
     */
    @Override
    public Calendar getTreatmentDate() {
        return DpDate.isNotEmpty(this.getDate()) ? this.getDate().getCalendar() : DpDateTime.isNotEmpty(this.getValueDate()) ? this.getValueDate().getCalendar() : null;
    }

    public String getAllergenCode() {
        return this.allergenCode;
    }

    public void setAllergenCode(final String allergenCode) {
        this.allergenCode = allergenCode;
    }

    public String getAllergenCodingSystem() {
        return this.allergenCodingSystem;
    }

    public void setAllergenCodingSystem(final String allergenCodingSystem) {
        this.allergenCodingSystem = allergenCodingSystem;
    }
}
