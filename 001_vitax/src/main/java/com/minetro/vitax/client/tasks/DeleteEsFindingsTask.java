/*
 * Configures DeleteMdosTask with type DELETE_FINDINGS and onlyFindings true, so only the patient's
 * findings matching the record ids or date range are deleted.
 */
package com.minetro.vitax.client.tasks;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class DeleteEsFindingsTask extends DeleteMdosTask {

	private static final long serialVersionUID = 1807135667279160773L;

	public DeleteEsFindingsTask(UUID institutionUid, UUID patientUid, String netId, List<String> dataRecordIds, Calendar from,
			Calendar until) {
		super(TaskType.DELETE_FINDINGS, institutionUid, patientUid, dataRecordIds, from, until, true);
	}

}
