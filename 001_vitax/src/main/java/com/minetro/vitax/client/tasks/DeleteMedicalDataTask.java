/*
 * Configures DeleteMdosTask with type DELETE_MEDICAL_DATA and onlyFindings false, so the patient's
 * MDOs matching the record ids or date range are deleted, not only findings.
 */
package com.minetro.vitax.client.tasks;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class DeleteMedicalDataTask extends DeleteMdosTask {

	private static final long serialVersionUID = 7523353467734809166L;

	public DeleteMedicalDataTask(UUID institutionUid, UUID patientUid, String netId, List<String> dataRecordIds, Calendar from,
			Calendar until) {
		super(TaskType.DELETE_MEDICAL_DATA, institutionUid, patientUid, dataRecordIds, from, until, false);
	}

}
