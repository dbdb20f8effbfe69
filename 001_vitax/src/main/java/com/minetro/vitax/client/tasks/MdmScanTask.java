/*
 * A scan task variant that provides the three hooks declared by DpScanMedicalDataTask. It builds
 * an MdmScanData plugin for the task's institution, professional, patient, scan types and network.
 * It hands a scan result collection to that plugin for conversion, and asks it to delete data of
 * the scanned types between getFrom and getUntil.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.DpScanMedicalData;
import com.minetro.vitax.client.MdmScanData;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.medical.api.MedicalContentType;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MdmScanTask extends DpScanMedicalDataTask {

    private static final Logger log = LoggerFactory.getLogger(MdmScanTask.class);
    private static final long serialVersionUID = -1505143561346187435L;

    public MdmScanTask(UUID vxInstitutionUid, UUID vxHcpUid, Patient patient, String netId, String origin, String originId, String patientIdAis, String practiceAisId, Calendar scanDay, List<MedicalContentType> scanTypes) {
        super(vxInstitutionUid, vxHcpUid, patient, netId, origin, originId, patientIdAis, practiceAisId, scanDay, scanTypes);
    }

    @Override
    protected DpScanMedicalData getDpScanMedicalData(ClientAPI clientApi) {
        return new MdmScanData(clientApi, DocPortal.getInstance().getConnector(), getInstitutionUid(),
                getVxHcpUid(), getPatient().getVxPatientUid(), getScanTypes(), getNetId());
    }

    @Override
    protected void uploadScanResults(DpScanMedicalData scanPlugin, Collection<DpMedicalData> scanResult) {
        scanPlugin.scanResult2MedicalData(scanResult);
    }

    @Override
    protected void deleteMdoTypeInTimePeriod(DpScanMedicalData scanPlugin) {
        scanPlugin.deleteMdoTypeInTimePeriod(getFrom(), getUntil());
    }

}
