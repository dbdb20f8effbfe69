/*
 * Maps an incapacity-to-work record between MDM and the portal, holding a creation date and two
 * certificate parts, one for the insurance and one for the employer. The main MDO supplies the
 * date and the insurance signature and form data, and associated MDOs add the employer signature
 * and form data and the document files of either part. createObjectStateObjects then flattens the
 * parts into portal objects under a folder, each part followed by its file. Toward MDM,
 * toMdmRecordData passes this instance to DpIncapacityToWorkCertificateHandler with the creation
 * date or, if that is empty, the current time.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.Document;
import com.jalmenex.life.mdm.core.forms.IncapacityToWork;
import com.jalmenex.life.mdm.core.forms.IncapacityToWorkCertificate;
import com.jalmenex.life.mdm.core.forms.IncapacityToWorkCertificateLight;
import com.jalmenex.life.mdm.core.forms.IncapacityToWorkLight;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpIncapacityToWorkCertificateHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpIncapacityToWorkCertificate extends DpMedicalData {

    private static final Logger log = LoggerFactory.getLogger(DpIncapacityToWorkCertificate.class);

    /**
     * Lets callers choose another host action type; the other constructors fix it to
     * IncapacityToWorkCertificate.
     */
    public DpIncapacityToWorkCertificate(HostActionType actionType) {
        super(actionType);
    }

    // don't change serialVersionUID!!
    private static final long serialVersionUID = -8870388161918012586L;

    public DpIncapacityToWorkCertificate() {
        super(HostActionType.IncapacityToWorkCertificate);
    }

    /**
     * Fills the fields from the portal object when one is given; with null the defaults remain.
     */
    public DpIncapacityToWorkCertificate(ObjectstateObject objectstateObject) throws ClientException {
        super(HostActionType.IncapacityToWorkCertificate);
        if (objectstateObject != null) {
            fromObjectstateObject(objectstateObject);
        }
    }

    @DpName
    private DpDateTime created = new DpDateTime();

    @DpName(name = "employer", elementType = DpCertificate.class)
    private DpCertificate employer;

    @DpName(name = "insurance", elementType = DpCertificate.class)
    private DpCertificate insurance;

    @Override
    public void toMdmRecordData(ObjectstateObject objectstateObject, Institution institution, String vxPatientId, MdmRecordData medicalData) throws ClientException {
        // Creation only: an existing portal object means nothing is mapped. Example: an empty
        // created date makes the record dated at the moment of the call.
        if (objectstateObject == null) {
            DateTime dateTime = (!this.getCreated().isEmpty() ?
                    this.getCreated().getDateTime() :
                    DateTime.now());
            log.trace("Create Incapacity to work record with date {}", this);
            DpIncapacityToWorkCertificateHandler.createMdmRecordData(institution, vxPatientId, dateTime, medicalData).mapMdmRecordData(this);
        }
    }

    @Override
    public void fromMdmRecordData(MDO mdm) {
        // set basic attributes
        setDataRecordID(mdm.getExId());
        // The MDO id is stored as the object id here, not through setMdoId.
        setObjectId(mdm.getId());
        if (mdm.getDate() != null) {
            setCreated(new DpDateTime(mdm.getDate()));
        }

        // The main value fills the insurance part; an existing insurance certificate is reused and
        // its signature and content overwritten.
        if (mdm.getValue() != null && mdm.getValue() instanceof IncapacityToWork) {
            IncapacityToWork medicalValue = (IncapacityToWork) mdm.getValue();
            if (this.getInsurance() == null) {
                this.setInsurance(new DpCertificate());
            }

            this.getInsurance().setSignature(medicalValue.getSignature());
            this.getInsurance().setContent(medicalValue.getFormData());
        }
    }

    @Override
    public void fromMdmRecordAssociationsData(MDO dataRecord, List<MDO> associations) {
        // The main record is mapped first so the insurance part may already exist when the
        // associations are processed.
        this.fromMdmRecordData(dataRecord);
        // Associations with a null value are skipped, and for each value the first matching type
        // branch wins; a later association of the same type overwrites what an earlier one set.
        for (MDO mdo : associations) {
            if (mdo.getValue() != null) {
                if (mdo.getValue() instanceof IncapacityToWorkCertificate) {
                    if (this.getInsurance() == null) {
                        this.setInsurance(new DpCertificate());
                    }
                    // The file is attached only when the certificate value is also a Document;
                    // otherwise the insurance part is created but left without a file.
                    if (mdo.getValue() instanceof Document) {
                        DpPatientFileDocument file = new DpPatientFileDocument();
                        file.fromMdmRecordData(mdo);
                        this.getInsurance().setFile(file);
                    }
                } else if (mdo.getValue() instanceof IncapacityToWorkLight) {
                    if (this.getEmployer() == null) {
                        this.setEmployer(new DpCertificate());
                    }
                    IncapacityToWorkLight medicalValue = (IncapacityToWorkLight) mdo.getValue();

                    this.getEmployer().setSignature(medicalValue.getSignature());
                    this.getEmployer().setContent(medicalValue.getFormData());
                } else if (mdo.getValue() instanceof IncapacityToWorkCertificateLight) {
                    if (this.getEmployer() == null) {
                        this.setEmployer(new DpCertificate());
                    }
                    // As for the insurance, the employer file is attached only when the value is
                    // also a Document.
                    if (mdo.getValue() instanceof Document) {
                        DpPatientFileDocument file = new DpPatientFileDocument();
                        file.fromMdmRecordData(mdo);
                        this.getEmployer().setFile(file);
                    }
                }
            }
        }
    }

    @Override
    public Calendar getTreatmentDate() {
        // Always null: this record reports no treatment date.
        return null;
    }

    public DpCertificate getEmployer() {
        return employer;
    }

    public void setEmployer(DpCertificate employer) {
        this.employer = employer;
    }

    public DpCertificate getInsurance() {
        return insurance;
    }

    public void setInsurance(DpCertificate insurance) {
        this.insurance = insurance;
    }

    public DpDateTime getCreated() {
        return created;
    }

    public void setCreated(DpDateTime created) {
        this.created = created;
    }

    /**
     * Works on the passed certificate, not on this instance, and changes it: object names become
     * insurance, employer and file, and the files are flagged deleteAfterReceive. Example: both
     * parts with files give four objects in the order insurance, its file, employer, its file; no
     * parts give an empty list.
     */
    public List<ObjectstateObject> createObjectStateObjects(ObjectstateObject folder, DpIncapacityToWorkCertificate dpIncapacityToWorkCertificate, String state) {
        List<ObjectstateObject> incapacities = new ArrayList<>();
        if (dpIncapacityToWorkCertificate.getInsurance() != null) {
            dpIncapacityToWorkCertificate.getInsurance().setObjectName("insurance");
            // Each object gets a fresh random id; the origin id comes from the passed certificate.
            ObjectstateObject incapacityObjectstate = dpIncapacityToWorkCertificate.getInsurance().toObjectstateObject(UUID.randomUUID().toString(), dpIncapacityToWorkCertificate.getOriginId(), state);
            // Parts hang under the given folder, while each file hangs under the part object just
            // created.
            incapacityObjectstate.setParentObject(folder.getObjectName(), folder.getObjectId());
            incapacities.add(incapacityObjectstate);

            if (dpIncapacityToWorkCertificate.getInsurance().getFile() != null) {
                dpIncapacityToWorkCertificate.getInsurance().getFile().setObjectName("file");
                dpIncapacityToWorkCertificate.getInsurance().getFile().setDeleteAfterReceive(true);
                ObjectstateObject documentState = dpIncapacityToWorkCertificate.getInsurance().getFile().toObjectstateObject(UUID.randomUUID().toString(), dpIncapacityToWorkCertificate.getOriginId(), state);
                documentState.setParentObject(incapacityObjectstate.getObjectName(), incapacityObjectstate.getObjectId());
                incapacities.add(documentState);
            }
        }
        if (dpIncapacityToWorkCertificate.getEmployer() != null) {
            dpIncapacityToWorkCertificate.getEmployer().setObjectName("employer");
            ObjectstateObject incapacityObjectstate = dpIncapacityToWorkCertificate.getEmployer().toObjectstateObject(UUID.randomUUID().toString(), dpIncapacityToWorkCertificate.getOriginId(), state);
            incapacityObjectstate.setParentObject(folder.getObjectName(), folder.getObjectId());
            incapacities.add(incapacityObjectstate);

            if (dpIncapacityToWorkCertificate.getEmployer().getFile() != null) {
                dpIncapacityToWorkCertificate.getEmployer().getFile().setObjectName("file");
                dpIncapacityToWorkCertificate.getEmployer().getFile().setDeleteAfterReceive(true);
                ObjectstateObject documentState = dpIncapacityToWorkCertificate.getEmployer().getFile().toObjectstateObject(UUID.randomUUID().toString(), dpIncapacityToWorkCertificate.getOriginId(), state);
                documentState.setParentObject(incapacityObjectstate.getObjectName(), incapacityObjectstate.getObjectId());
                incapacities.add(documentState);
            }
        }
        return incapacities;
    }
}
