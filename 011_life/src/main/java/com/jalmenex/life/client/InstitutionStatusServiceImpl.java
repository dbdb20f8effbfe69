/*
 * Gathers the logged-in institution's pending work into one PendingRequestCounts by asking four
 * services in turn: appointments, received messages, submitted questionnaires and prescriptions.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.client.data.PendingRequestCounts;

import java.util.Collections;

import javax.annotation.Nonnull;

/** Legacy implementation of the participant InstitutionStatusService API client side. */
public class InstitutionStatusServiceImpl implements InstitutionStatusService {

	private final Shell shell;
	private final AppointmentService appointmentService;
	private final PrescriptionService prescriptionService;
	private final DialogService dialogService;
	private final QuestionnaireService questionnaireService;

	public InstitutionStatusServiceImpl(Shell shell, AppointmentService appointmentService, PrescriptionService prescriptionService, DialogService dialogService, QuestionnaireService questionnaireService) {
		this.shell = shell;
		this.appointmentService = appointmentService;
		this.prescriptionService = prescriptionService;
		this.dialogService = dialogService;
		this.questionnaireService = questionnaireService;
	}

	@Nonnull
	@Override
	public PendingRequestCounts countAllPendingRequests(boolean includeOldAppointments) {
		final long appointments = appointmentService.countPendingAppointments(null, includeOldAppointments);
		// Messages and questionnaires are scoped to the participant id in the shell's login state,
		// so this method needs a shell with a login state.
		final long messages = dialogService.countReceivedMessages(Collections.singletonList(shell.getLoginState().getParticipantId()), null, null, false);
		final long questionnaires = questionnaireService.getSubmittedQuestionnaireCount(shell.getLoginState().getParticipantId(), null, null);
		final long prescriptions = prescriptionService.countPendingPrescriptions();

		// The constructor takes prescriptions before messages and questionnaires, which is not the
		// order the counts are fetched in. Keep the arguments in this order if fields are added or
		// reordered.
		return new PendingRequestCounts(appointments, prescriptions, messages, questionnaires);
	}

	@Override
	public String getServiceName() {
		return "LegacyInstitutionStatusService";
	}

}
