/*
 * Turns a document-portal incapacity-to-work record into a tree of medical data objects for one
 * patient. The record has a required insurance certificate and an optional employer certificate.
 * The current institution's incapacity service first builds a form container from the
 * certificates' content, signatures and file bytes. The handler then wraps each part of that
 * container in an MDO and links them through the MdmRecordData held by the base class. Finally it
 * removes the received files if the portal documents ask for that, and any earlier failure is
 * logged and rethrown as an unchecked ClientRuntimeException of type UNKNOWN.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.util.StringUtils;
import com.jalmenex.life.forms.utils.api.service.IncapacityToWorkUtilService;
import com.jalmenex.life.forms.utils.dto.MDOContainer;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpCertificate;
import com.minetro.vitax.client.data.docportal.medical.DpIncapacityToWorkCertificate;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDocument;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.IncapacityToWorkLightRecord;
import com.minetro.vitax.client.medical.data.IncapacityToWorkRecord;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.commons.beanutils.BeanUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpIncapacityToWorkCertificateHandler extends DpMedicalHandler {
    private static final Logger log = LoggerFactory.getLogger(DpIncapacityToWorkCertificateHandler.class);

    /**
     * Static factory that only forwards to the constructor. It shares its name with the inherited
     * four-argument overload called in mapMdmRecordData, but the parameter types tell the two
     * apart.
     */
    public static DpIncapacityToWorkCertificateHandler createMdmRecordData(final Institution currentInstitution,
            final String vxPatientUid, final DateTime currentDateTime, final MdmRecordData mdmRecordData) {
        return new DpIncapacityToWorkCertificateHandler(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
    }

    public DpIncapacityToWorkCertificateHandler(final Institution currentInstitution, final String vxPatientUid,
            final DateTime currentDateTime, final MdmRecordData mdmRecordData) {
        super(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
    }

    /**
     * If the certificate's data record ID is empty it is filled in here, then reused as the record
     * ID of every MDO built below, so all parts of one certificate share it. The source files are
     * touched only after every association has been registered, so an error while building the
     * form or the MDOs leaves them on disk.
     */
    public void mapMdmRecordData(final DpIncapacityToWorkCertificate dpRecord) throws ClientException {
        IncapacityToWorkUtilService incapacityService = OfficeModel
                .getInstance(getCurrentInstitution().getVxInstitutionUid()).getIncapacityService();
        MDOContainer incapacityToWorkForm = null;
        DpCertificate insuranceRecord = dpRecord.getInsurance();
        DpPatientFileDocument insuranceDocument = insuranceRecord.getFile();
        File insuranceIncapacityFile = DpDocumentHandler.determineFile(insuranceDocument);
        DpPatientFileDocument employerDocument = null;
        File employerIncapacityFile = null;
        String employerIncapacityFileName = null;
        String employerContent = null;
        String employerSignatur = null;

        // The employer side is optional: without an employer certificate, or without its file, the
        // matching arguments below stay null and are passed on as null.
        DpCertificate employerRecord = dpRecord.getEmployer();
        if (employerRecord != null) {
            employerContent = employerRecord.getContent();
            employerSignatur = employerRecord.getSignature();
            employerDocument = employerRecord.getFile();
            if (employerDocument != null) {
                employerIncapacityFile = DpDocumentHandler.determineFile(employerDocument);
                employerIncapacityFileName = employerDocument.getName();
            }
        }
        try {
            // Each call hands the service a new random UUID, which is separate from the data
            // record ID assigned further down.
            incapacityToWorkForm = incapacityService.createIncapacityToWorkForm(UUID.randomUUID().toString(),
                    insuranceRecord.getContent(), insuranceRecord.getSignature(),
                    DpDocumentHandler.readFile(insuranceIncapacityFile), insuranceDocument.getName(), employerContent,
                    employerSignatur, DpDocumentHandler.readFile(employerIncapacityFile), employerIncapacityFileName);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            throw new ClientRuntimeException(ClientErrorType.UNKNOWN, e.getMessage());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new ClientRuntimeException(ClientErrorType.UNKNOWN, e.getMessage());
        }
        try {
            List<MDO> children = new ArrayList<>();
            if (StringUtils.isEmpty(dpRecord.getDataRecordID())) {
                dpRecord.setDataRecordID(UUID.randomUUID().toString());
            }
            MDO incapacityMdo = createMdmRecordData(new MDO(), "core.forms.incapacitytowork", getVxPatientUid(),
                    dpRecord.getDataRecordID());
            IncapacityToWorkRecord valueOfIncapacityToWork = new IncapacityToWorkRecord();
            // BeanUtils.copyProperties takes the destination first, so the service's bean is
            // copied by matching property names into a new IncapacityToWorkRecord.
            BeanUtils.copyProperties(valueOfIncapacityToWork, incapacityToWorkForm.getIncapacityToWork());
            incapacityMdo.setValue(valueOfIncapacityToWork);

            MDO incapacityCertificateMdo = createMdmRecordData(new MDO(), "core.forms.incapacitytoworkcertificate",
                    getVxPatientUid(), dpRecord.getDataRecordID());
            incapacityCertificateMdo.setValue(incapacityToWorkForm.getIncapacityToWorkCertificate());
            // The certificate MDO is always the first child; any later children follow in the
            // order light form, then light certificate.
            children.add(incapacityCertificateMdo);

            IncapacityToWorkLightRecord valueOfIncapacityToWorkLight = null;
            MDO mdmRecordDataIncapacityLight = null;
            if (incapacityToWorkForm.getIncapacityToWorkLight() != null) {
                mdmRecordDataIncapacityLight = createMdmRecordData(new MDO(), "core.forms.incapacitytoworklight",
                        getVxPatientUid(), dpRecord.getDataRecordID());
                valueOfIncapacityToWorkLight = new IncapacityToWorkLightRecord();
                BeanUtils.copyProperties(valueOfIncapacityToWorkLight, incapacityToWorkForm.getIncapacityToWorkLight());
                mdmRecordDataIncapacityLight.setValue(valueOfIncapacityToWorkLight);
                children.add(mdmRecordDataIncapacityLight);
            }

            // The light certificate is attached only if it exists and has content. Example: with
            // both light parts present, children becomes [certificate, light, light certificate]
            // and the light record's own children hold the light certificate again. The light
            // certificate is then linked under both the main form and the light form.
            if (incapacityToWorkForm.getIncapacityToWorkCertificateLight() != null
                    && incapacityToWorkForm.getIncapacityToWorkCertificateLight().getContent() != null) {
                MDO incapacityCertificateLightMdo = createMdmRecordData(new MDO(),
                        "core.forms.incapacitytoworkcertificatelight", getVxPatientUid(), dpRecord.getDataRecordID());
                incapacityCertificateLightMdo.setValue(incapacityToWorkForm.getIncapacityToWorkCertificateLight());
                children.add(incapacityCertificateLightMdo);

                // Both light variables are set together in the branch above, so the light
                // certificate is nested only when a light form was built.
                if (valueOfIncapacityToWorkLight != null && mdmRecordDataIncapacityLight != null) {
                    valueOfIncapacityToWorkLight.setChildren(Arrays.asList(incapacityCertificateLightMdo));
                    getMdmRecordData().addMedicalAssociation(mdmRecordDataIncapacityLight,
                            valueOfIncapacityToWorkLight.getChildren());
                }
            }
            valueOfIncapacityToWork.setChildren(children);
            getMdmRecordData().addMedicalAssociation(incapacityMdo, children);
            // Deletion errors are caught here and only logged, so they never fail the mapping that
            // is already registered.
            try {
                if (insuranceDocument != null && insuranceDocument.isDeleteAfterReceive()
                        && insuranceIncapacityFile.exists()) {
                    insuranceIncapacityFile.delete();
                }

                if (employerDocument != null && employerDocument.isDeleteAfterReceive()
                        && employerIncapacityFile.exists()) {
                    employerIncapacityFile.delete();
                }
            } catch (Exception exn) {
                log.warn("Couldn't delete incapacity files!", exn);
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new ClientRuntimeException(ClientErrorType.UNKNOWN, e.getMessage());
        }
    }
}
