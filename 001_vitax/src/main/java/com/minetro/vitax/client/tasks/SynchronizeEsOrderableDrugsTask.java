/*
 * Sends a patient's list of orderable drugs to the platform prescription service, but only when
 * the institution is enrolled in the network given by netId. The description shows the patient's
 * name, and the error description shows only fixed text unless the log blocker is suspended.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.client.data.prescription.OrderableDrug;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.List;
import java.util.UUID;

import org.jdesktop.application.Application;

public class SynchronizeEsOrderableDrugsTask extends AbstractTask {

    private static final long serialVersionUID = 7766476446178777132L;

    private final Patient patient;
    private final String netId;
    private final List<OrderableDrug> drugs;

    public SynchronizeEsOrderableDrugsTask(UUID vxInstitutionUid, Patient patient, String netId, List<OrderableDrug> drugs) {
        super(TaskType.SYNCHRONIZE_ORDERABLE_DRUGS, vxInstitutionUid);
        this.patient = patient;
        this.netId = netId;
        this.drugs = drugs;
    }

    @Override
    public void execute() throws Exception {
        // The institution's OfficeModel provides both the eServices check and the platform shell
        // used below.
        OfficeModel office = OfficeModel.getInstance(getInstitutionUid(), false);

        // The network is the one passed in, not the eServices default used by other tasks. Without
        // enrollment the task fails with INSTITUTION_NOT_JOINED and the institution uid.
        if (!office.getEServices().isParticipantEnrolledInNetwork(getInstitutionUid(), netId)) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, getInstitutionUid().toString());
        }

        // The patient must be non-null here even though getDescription tolerates null; the uid is
        // sent as a string together with the unchanged drug list.
        office.getPlatformShell().getPrescriptionService().synchronizeOrderableDrugs(
            getPatient().getVxPatientUid().toString(), getDrugs());
    }

    @Override
    public String getDescription() {
        // The resource text is the fallback; a non-null patient replaces it with the full name.
        String str = Application.getInstance().getContext().getResourceMap(getClass())
            .getString("Description.Text");
        if (getPatient() != null) {
            str = getPatient().getFullName();
        }
        return str;
    }

    @Override
    public String getErrorDescription() {
        // The base error description is used only while the log blocker is suspended; otherwise a
        // fixed resource text is returned, keeping per-patient values out of it.
        if (VxClient.isSuspendLogBlocker()) {
            return super.getErrorDescription();
        }

        return Application.getInstance().getContext().getResourceMap(getClass())
            .getString("Description.Text");
    }

    public Patient getPatient() {
        return patient;
    }

    public List<OrderableDrug> getDrugs() {
        return drugs;
    }

    public String getNetId() {
        return netId;
    }
}
