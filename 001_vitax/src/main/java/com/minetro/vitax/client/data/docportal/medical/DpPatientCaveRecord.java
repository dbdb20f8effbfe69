/*
 * Holds a cave entry as free text for the document portal and converts it in both directions with
 * the MDM model. Inbound, fromMdmRecordData copies ids, dates, the code description and the
 * comment out of a RiskFactor value, and passes any other value to the free-text parent. Outbound,
 * toMdmRecordData reads a fresh record from a portal object, picks its medical date and hands both
 * to DpCaveHandler for mapping.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.RiskFactor;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpCaveHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.medical.api.MedicalContentType;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class DpPatientCaveRecord extends DpFreeText {
    private static final long serialVersionUID = -6044996157225348310L;
    /**
     * The annotation gives this field the portal name caveText instead of its Java name.
     */
    @DpName(name = "caveText")
    private String text;

    public DpPatientCaveRecord() {
        super(HostActionType.PatientCaveRecord, MedicalContentType.RISK_FACTOR);
    }

    /**
     * The object goes to the parent constructor and, when non-null, is also read into this
     * instance; a null object leaves the default state.
     */
    public DpPatientCaveRecord(final ObjectstateObject object) throws ClientException {
        super(object, HostActionType.PatientCaveRecord, MedicalContentType.RISK_FACTOR);
        if (object != null) {
            this.fromObjectstateObject(object);
        }
    }

    public void setText(final String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Maps the parent's generic field text onto text, so both accessor pairs read and write the
     * same value.
     */
    @Override
    public String getFieldText() {
        return this.getText();
    }

    @Override
    public void setFieldText(final String text) {
        this.setText(text);
    }

    @Override
    public String getMdmRecordType() {
        return "core.freetext.cave";
    }

    @Override
    public void toMdmRecordData(final ObjectstateObject object, final Institution currentInstitution, final String vxPatientUid, final MdmRecordData mdmRecordData)
            throws ClientException {
        // Works on a new record read from the passed object, not on this instance; a
        // ClientException from reading it reaches the caller.
        final DpPatientCaveRecord dpRecord = new DpPatientCaveRecord(object);
        DpCaveHandler.createMdmRecordData(currentInstitution, vxPatientUid, this.getMedicalDateTime(dpRecord), mdmRecordData).mapMdmRecordData(dpRecord);
    }

    /**
     * The value date wins; otherwise the record date becomes a DateTime at that Date's instant;
     * with both empty the result is null. Example: an empty value date and a set date yield the
     * date.
     */
    private DateTime getMedicalDateTime(final DpPatientCaveRecord dpRecord) {
        return DpDateTime.isNotEmpty(dpRecord.getValueDate()) ? dpRecord.getValueDate().getDateTime()
                : DpDate.isNotEmpty(dpRecord.getDate()) ? new DateTime(dpRecord.getDate().getDate()) : null;
    }

    @Override
    public void fromMdmRecordData(final MDO mdm) {
        // Only RiskFactor values are mapped here; null or other values go to the parent.
        if (mdm.getValue() != null && mdm.getValue() instanceof RiskFactor) {
            final RiskFactor riskFactor = (RiskFactor) mdm.getValue();
            this.setDataRecordID(mdm.getExId());
            this.setMdoId(mdm.getId());
            // The MDO date is copied through toDate with no calendar normalization.
            if (mdm.getDate() != null) {
                this.setDate(new DpDate(mdm.getDate().toDate()));
            }

            if (riskFactor.getDate() != null) {
                this.setValueDate(new DpDateTime(riskFactor.getDate()));
            }

            // Without a code the text keeps whatever it held before.
            if (riskFactor.getCode() != null) {
                this.setText(riskFactor.getCode().getDescription());
            }

            // Set unconditionally, so a null comment is passed on as well.
            this.setComment(riskFactor.getComment());
        } else {
            super.fromMdmRecordData(mdm);
        }
    }

    @Override
    public void fromKeyValues(final String sdkType, final Map<String, List<String>> keyValues) {
    }
}
