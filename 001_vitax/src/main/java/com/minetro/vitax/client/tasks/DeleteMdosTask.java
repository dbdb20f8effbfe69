package com.minetro.vitax.client.tasks;

import com.jalmenex.life.client.util.CollectionUtils;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task deleting MDOs on the LIFE server for one patient, which are either specified by a list of datarecordIds or a date range.
 * The types of the datarecordIds may vary. They may be medical record types or findingTypes or both.
 */
public class DeleteMdosTask extends AbstractTask {

	private static final long serialVersionUID = 6964906404547711813L;
	private static final Logger log = LoggerFactory.getLogger(DeleteMdosTask.class);

	private final UUID patientUid;
	private final List<String> dataRecordIds;
	private final Calendar from;
	private final Calendar until;
	/**
	 * The only difference between the findings and the medical data subclasses.
	 */
	private final boolean onlyFindings;

	/**
	 * Task for deleting the medical data or only the findings of a patient.
	 * Deleting can be constrained by providing a list of dataRecordIds, like "Laborbefund", "EK" etc.
	 * Alternatively the deleting can be constrained by a date span provided by 'from' and 'until'.
	 * If all are empty or null all datarecords will be deleted.
	 * 
	 * @param taskType
	 * @param institutionUid
	 * @param patientUid
	 * @param dataRecordIds
	 * @param from
	 * @param until
	 * @param onlyFindings
	 */
	public DeleteMdosTask(TaskType taskType, UUID institutionUid, UUID patientUid, List<String> dataRecordIds, Calendar from, Calendar until,
			boolean onlyFindings) {
		super(taskType, institutionUid);
		this.patientUid = patientUid;
		this.dataRecordIds = dataRecordIds;
		this.from = from;
		this.until = until;
		this.onlyFindings = onlyFindings;
	}

	/**
	 * The institution check comes before the patient check. Either failure throws ClientException,
	 * and nothing is deleted.
	 */
	@Override
	public void execute() throws Exception {
		String context = "MDOs";
		if (isOnlyFindings())
			context = "Findings";
		// The Calendar bounds are logged as Date values, with null kept as null.
		log.info("Backgroundtask deleting {} for patient {}. DataRecordIds: {} , from: {} , until: {}", 
				context,
				patientUid,
				dataRecordIds,
				from != null ? from.getTime() : null,
                until != null ? until.getTime() : null);

		OfficeModel office = OfficeModel.getInstance(getInstitutionUid());
		if (office.isInstitutionDisabled(getInstitutionUid())) {
			throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, Application.getInstance().getContext()
					.getResourceMap(DeleteMdosTask.class).getString("institutionNotJoined.Text"));
		} else if (office.isPatientDisabled(getPatientUid())) {
			throw new ClientException(ClientErrorType.PATIENT_NOT_JOINED);
		} else {
			executeDeleting();
		}
	}

	private void executeDeleting() throws Exception {
		MdmRecordService service = new MdmRecordService(getInstitutionUid(), getPatientUid());

		// Filtering by record ids, date range and findings-only is done entirely by
		// readMdmRecordData. This class passes the values through unchanged.
		MdmRecordData mdmRecordData = service.readMdmRecordData(getDataRecordIds(), getFrom(), getUntil(), isOnlyFindings());
		if (CollectionUtils.isNotEmpty(mdmRecordData.getMdos())) {
			log.info("{} MDOs will be deleted...", mdmRecordData.getMdos().size());
			service.deleteMdos(mdmRecordData.getMdos());
		} else {
			// An empty result is not an error; the task just finishes.
			log.info("No MDOs found for deletion.");
		}
	}

	@Override
	public String getDescription() {
		return "Patient: " + getPatientUid();
	}

	/**
	 * This getter is private, so subclasses cannot read the patient uid.
	 */
	private UUID getPatientUid() {
		return patientUid;
	}

	protected List<String> getDataRecordIds() {
		return dataRecordIds;
	}

	protected Calendar getFrom() {
		return from;
	}

	protected Calendar getUntil() {
		return until;
	}

	public boolean isOnlyFindings() {
		return onlyFindings;
	}

}
