/*
 * Abstract base for medical portal entities that exchange data with MDM records. Subclasses
 * implement the conversions: toMdmRecordData to build a record, fromMdmRecordData and
 * fromMdmRecordAssociationsData to read one back, and getTreatmentDate. The base keeps the state
 * they share: the medical content type, the MdmRecordService that subclasses use to load record
 * content, and the two record identifiers dataRecordID and mdoId.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.OnlyOutgoingActionType;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.medical.api.MedicalContentType;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DpMedicalData extends DocPortalEntity {

    private static final long serialVersionUID = -3007198433428428251L;

    private static final Logger log = LoggerFactory.getLogger(DpMedicalData.class);

    private MedicalContentType medicalContentType;

    /**
     * Not set by any constructor; subclasses that fetch content, such as DpEPrescription, need it
     * set through setMdmRecordService first.
     */
    private MdmRecordService mdmRecordService;

    @DpName
    private String dataRecordID;

    /**
     * Holds the MDO id that subclasses copy from the record in fromMdmRecordData.
     */
    @DpName(name = "objectId", scanable=false, isObjectstate=false)
    private String mdoId;

    public DpMedicalData(HostActionType objectType) {
        super(objectType);
    }
    public DpMedicalData(OnlyOutgoingActionType hostactionType) {
        super(hostactionType);
    }

    /**
     * create a MDM record instance ready to be sent to MDM
     *
     * @param objectstateObject
     * @param institution
     * @param vitaxId
     * @param medicalData
     * @throws ClientException
     */
    public abstract void toMdmRecordData(ObjectstateObject objectstateObject, Institution institution, String vitaxId, MdmRecordData medicalData) throws ClientException;

    /**
     * set content data for this medical object
     *
     * @param mdm
     */
    public abstract void fromMdmRecordData(MDO mdm);

    /**
     * Reads a main record together with its associated records; DpEPrescription and DpFreeText
     * leave it empty because they have no associations.
     */
    public abstract void fromMdmRecordAssociationsData(MDO dataRecord, List<MDO> associations);

    /**
     * Does nothing by default; subclasses may override it to read their values from keyed string
     * lists.
     */
    public void fromKeyValues(String elements, Map<String, List<String>> dataRecord) {
        //extension point for sub-classes
    };

    /**
     * get the treatment date, i.e. the date of the facts
     */
    public abstract Calendar getTreatmentDate();

    /**
     * set category (used as "type") on MDM record
     *
     * @param medicalContentType
     */
    public void setMedicalContentType(MedicalContentType medicalContentType) {
        this.medicalContentType = medicalContentType;
    }

    public MedicalContentType getMedicalContentType() {
        return this.medicalContentType;
    }

    public void setDataRecordID(String dataRecordID) {
        // Only the exact string 0 is dropped: 0 becomes null, while 00 is stored as given and null
        // stays null.
        if (StringUtils.equals(dataRecordID, "0")) {
            log.info("Ignore value '0' in dataRecordId. '0' is not a valid dataRecordId. Set dataRecordId to null!");
            dataRecordID = null;
        }
        this.dataRecordID = dataRecordID;
    }

    public String getDataRecordID() {
        return this.dataRecordID;
    }

    public void setMdmRecordService(MdmRecordService mdmRecordService) {
        this.mdmRecordService = mdmRecordService;
    }

    public MdmRecordService getMdmRecordService() {
        return mdmRecordService;
    }

    public String getMdoId() {
        return this.mdoId;
    }

    public void setMdoId(String mdoId) {
        this.mdoId = mdoId;
    }
}
