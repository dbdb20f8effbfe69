/*
 * Forwards a list of e-service prescription requests for one institution to the platform
 * prescription service. execute first checks that the institution is enrolled in the e-services
 * network and throws INSTITUTION_NOT_JOINED if it is not, so the service is only reached for
 * enrolled institutions.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.client.data.prescription.PrescriptionRequest;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;

import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessPrescriptionTask extends AbstractTask {

	private static final long serialVersionUID = 3440593398603041192L;

	private List<PrescriptionRequest> prescriptions;
	private boolean skipNotification;

	private static final Logger log = LoggerFactory.getLogger(ProcessPrescriptionTask.class);

	public ProcessPrescriptionTask(final UUID vxInstitutionUid, final List<PrescriptionRequest> prescriptions, final boolean skipNotification) {
		super(TaskType.PROCESS_ESPRESCRIPTION_REQUESTS, vxInstitutionUid);
		this.prescriptions = prescriptions;
		this.skipNotification = skipNotification;
	}
	
	@Override
	public void execute() throws Exception {
		OfficeModel office = OfficeModel.getInstance(getInstitutionUid(), false);
		if (!office.getEServices().isParticipantEnrolledInNetwork(getInstitutionUid(), NetworkType.ESERVICES.getNetId())) {
			throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, getInstitutionUid().toString());
		}
		log.info("Perform PrescriptionService().processPrescriptionRequests()");
		// The skip-notification flag is passed through unchanged with the whole list.
		office.getPlatformShell().getPrescriptionService().processPrescriptionRequests(prescriptions, skipNotification);

	}

	public List<PrescriptionRequest> getPrescriptions() {
		return prescriptions;
	}

	public boolean isSkipNotification() {
		return skipNotification;
	}


	@Override
	public String getDescription() {
		String str = "";
		// Returns the number of prescriptions as text when there are more than one, for example
		// "3", and an empty string otherwise.
		if (prescriptions.size() > 1) {
			str = "" + prescriptions.size() + "";
		} else {
			str = "";
		}
		return str;
	}

}
