package com.minetro.vitax.client.tasks;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.AdHocMdoParam;
import com.minetro.vitax.client.db.AdHocMdoParamDao;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.medical.api.MdmRecordService;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task deleting adhoc MDOs on the LIFE server for a patient, which are either specified by a list of datarecordIds or a date range.
 * The types of the datarecordIds may vary. They may be medical record types or findingTypes or both.
 */
public class DeleteAdHocMdosTask extends DeleteMdosTask {

	private static final long serialVersionUID = -8868571992272199411L;
	private static final Logger log = LoggerFactory.getLogger(DeleteAdHocMdosTask.class);

	private final String patientAisId;
	
	/**
	 * Task deleting MDOs in the LIFE server.
	 * Deleting can be constrained by providing a list of dataRecordIds, like "Laborbefund", "EK" etc.
	 * Alternatively the deleting can be constrained by a date span provided by 'from' and 'until'.
	 * If all are null all datarecords will be deleted for a patient by trying to find previously stored AdHocMDOParams from the client.
	 * 
	 * @param institutionUid
	 * @param patientAisId
	 * @param dataRecordIds
	 * @param from
	 * @param until
	 */
	public DeleteAdHocMdosTask(UUID institutionUid, String patientAisId, List<String> dataRecordIds, Calendar from, Calendar until) {
		// patientUid is null and onlyFindings is false. execute is overridden, so the parent's
		// institution and patient checks never run for this task.
		super(TaskType.DELETE_ADHOC_DATA, institutionUid, null, dataRecordIds, from, until, false);
		this.patientAisId = patientAisId;
	}

	@Override
	public void execute() throws Exception {
		AdHocMdoParamDao adHocMdoDao = Database.getInstance().getAdHocMdoDao();

		// Deletion works from the local AdHocMdoParam table only. An MDO on the server without a
		// local entry is never found or deleted here.
		List<AdHocMdoParam> adHocMdoParams = adHocMdoDao.findAdHocMdos(getInstitutionUid().toString(), getPatientAisId(), getDataRecordIds(), getFrom(), getUntil());
		if (CollectionUtils.isNotEmpty(adHocMdoParams)) {
			log.debug("Found {} local AdHocMdoParam entries for deleting MDOs on the LIFE Server...", adHocMdoParams.size());
			MdmRecordService mdmRecordService = new MdmRecordService(getInstitutionUid());
			for (AdHocMdoParam adHocMdoParam : adHocMdoParams) {
				// The MDO is read with the stored token and secret. If nothing comes back, no
				// server delete happens, but the local entry is still removed.
				MDO adHocMdo = mdmRecordService.readAdHocMdo(adHocMdoParam.getAdHocToken(), adHocMdoParam.getAdHocSecret());
				if (adHocMdo != null) {
					log.trace("Try to delete the AdHocMdo with Id={} and dataRecordId={} from LIFE Server...", adHocMdo.getId(), adHocMdo.getExId());
					mdmRecordService.deleteMdo(adHocMdo);
				}

				log.trace("Delete the local entry AdHocMdoParam entry with Id={} and dataRecordId={}.", adHocMdoParam.getMdoUid(), adHocMdoParam.getDataRecordId());
				// The local entry is removed only after the server delete. If deleteMdo throws,
				// the loop stops, and this entry and all later ones remain for another run.
				adHocMdoDao.delete(adHocMdoParam);
			}
		} else {
			log.debug("No local AdHocMdoParam entries found for deletion.");
		}
	}

	@Override
	public String getDescription() {
		return "Patient: " + getPatientAisId();
	}

	public String getPatientAisId() {
		return patientAisId;
	}
}
