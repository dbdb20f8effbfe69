/*
 * Background task that replaces an institution's time-lock sequences in a date range with a given
 * list, after checking that the institution is enrolled in the e-services network.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.appointment.dto.TimeLockSequence;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;

import java.util.List;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.joda.time.LocalDate;

public class CreateEsTimeLockSequencesTask extends AbstractTask {

	private static final long serialVersionUID = 4890502650769348416L;
	/**
	 * Inclusive first day of the range; execute dereferences from and until, so both must be set
	 * before it runs, while getDescription accepts them null.
	 */
	private final LocalDate from;
	private final LocalDate until;
	/**
	 * Replacement sequences handed unchanged to the config service.
	 */
	private final List<TimeLockSequence> esTimeLockSequences;
	
	public CreateEsTimeLockSequencesTask(UUID vxInstitutionUid,
			LocalDate from, LocalDate until, List<TimeLockSequence> esTimeLockSequences){
		super(TaskType.CREATE_ESTIMELOCKSEQUENCES, vxInstitutionUid);
		this.from = from;
		this.until = until;
		this.esTimeLockSequences = esTimeLockSequences;
	}
	
	@Override
	public void execute() throws Exception {
		OfficeModel office = OfficeModel.getInstance(getInstitutionUid());
		
		// check if institution has joined online appointments network
		if(!office.getEServices().isParticipantEnrolledInNetwork(getInstitutionUid(), NetworkType.ESERVICES.getNetId())){
			throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, getInstitutionUid().toString());
		}
		      				
		// The inclusive day range becomes a half-open time range: from at the start of its day,
		// and until plus one day at start of day, so a range ending on a given day reaches
		// midnight of the next day and covers that last day in full.
		office.getPlatformShell().getClientAppointmentConfigService().replaceTimeLockSequences(
		getFrom().toDateTimeAtStartOfDay().toLocalDateTime(),
		getUntil().plusDays(1).toDateTimeAtStartOfDay().toLocalDateTime(),
		getEsTimeLockSequences(),
		true);
		
	}

	/**
	 * With both dates the text reads replace-text, from as dd.MM.yy, until-text, until as
	 * dd.MM.yy; otherwise the sequence count with the singular text for one or the plural text for
	 * more, and an empty string for an empty list.
	 */
	public String getDescription() {
		ResourceMap resMap = Application.getInstance().getContext().getResourceMap(this.getClass());
		String description = "";
		if(from != null && until != null){
			description = resMap.getString("CreateEsTimeLockSequencesTask.ReplaceTimeLocks.Text") + from.toString("dd.MM.yy") + resMap.getString("CreateEsTimeLockSequencesTask.Until.Text") + until.toString("dd.MM.yy");
		} else {
			if(esTimeLockSequences.size() == 1){
				description = esTimeLockSequences.size() + resMap.getString("CreateEsTimeLockSequencesTask.NewTimeLock.Text");
			} else if(esTimeLockSequences.size() > 1){
				description = esTimeLockSequences.size() + resMap.getString("CreateEsTimeLockSequencesTask.NewTimeLocks.Text");
			}
		}
		return description;
	}
	
	public LocalDate getUntil() {
		return until;
	}

	public LocalDate getFrom() {
		return from;
	}

	public List<TimeLockSequence> getEsTimeLockSequences() {
		return esTimeLockSequences;
	}

}
