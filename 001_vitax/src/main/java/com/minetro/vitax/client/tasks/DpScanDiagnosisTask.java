/*
 * Background task that scans one patient's diagnosis records from a DocPortal host and uploads
 * them. execute picks a session, either the institution's active one or, failing that, one found
 * by the host name in origin. It builds a client API from that session and runs DpScanDiagnosis
 * for the patient's AIS id and the optional date range. The collected records are then uploaded.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.DpScanDiagnosis;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.api.DocPortalAPI;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDiagnosisRecord;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.UUID;

public class DpScanDiagnosisTask extends AbstractTask {

	private static final long serialVersionUID = 1925978008792091803L;

	/**
	 * Same uid as the one passed to the superclass, kept here for direct use in execute and
	 * getDescription.
	 */
	private final UUID vxInstitutionUid;
	private final UUID vxHcpUid;
	private final UUID vxPatientUid;
	private final String origin;
	private final String patientIdAis;
	private final Calendar from;
	private final Calendar until;

	public DpScanDiagnosisTask(UUID vxInstitutionUid, UUID vxHcpUid, UUID vxPatientUid, String origin, String patientIdAis, Calendar from, Calendar until) {
		super(TaskType.DPSCAN_DIAGNOSIS_TASK, vxInstitutionUid);
		this.vxInstitutionUid = vxInstitutionUid;
		this.vxHcpUid = vxHcpUid;
		this.vxPatientUid = vxPatientUid;
		this.origin = origin;
		this.patientIdAis = patientIdAis;
		this.from = from;
		this.until = until;
	}

	@Override
	public void execute() throws Exception {
		DocPortalAPI docPortalAPI = DocPortal.getInstance().getDocPortalAPI();
		DpSession dpSession = docPortalAPI.getActiveInstitutionSession(vxInstitutionUid.toString());
		// Falls back to a session found by host name only when the institution has no active
		// session.
		if(dpSession == null) {
			dpSession = docPortalAPI.findSessionByHostName(this.origin);
		}
		ClientAPI clientApi = docPortalAPI.getClientApi(dpSession);
		
		DpScanDiagnosis scanPlugin = new DpScanDiagnosis(clientApi, DocPortal.getInstance().getConnector(), vxInstitutionUid, vxHcpUid, vxPatientUid,
		        HostActionType.PatientFileDiagnosisRecord.name());
		
		// Scanning must come first, because the upload sends exactly the records this scan
		// returned.
		Collection<DpPatientFileDiagnosisRecord> records = scanPlugin.execute(origin, patientIdAis, from, until);
		scanPlugin.uploadScanData(records);
	}

	/**
	 * Example shape: Institution, Host, Patient uid with the AIS id in parentheses, then from and
	 * until as dd.MM.yyyy, each date only when set; the formatter is created per call.
	 */
	public String getDescription() {
		DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		String description = "";
		description += "Institution: "+vxInstitutionUid+" Host: "+origin;
		description += " Patient: "+vxPatientUid+" ("+patientIdAis+")";
		if(from != null) {
			description += " from: "+dateFormat.format(from.getTime());
		}
		if(until != null) {
			description += " until: "+dateFormat.format(until.getTime());
		}
		return description;
	}

}
