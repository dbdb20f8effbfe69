/*
 * Deprecated single-appointment task that wraps its appointment in a one-element list and runs
 * CreateEsAppointmentsTask within its own execute. Its description shows the date, then the start
 * time with a localized clock suffix, then the patient's name and birthday. Any part whose data is
 * missing is skipped.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.eservices.contract.pro.IEsAppointmentDpo;

import java.util.Collections;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Task to capture the eservices appointment creation.
 *
 */
@Deprecated
public class CreateEsAppointmentTask extends AbstractTask {


    private static final long serialVersionUID = -6105523388426488774L;

    private final IEsAppointmentDpo appointment;
    
    /**
     * Task to capture the eservices appointment creation.
     *
     * @param vxInstitutionUid
     * @param appointment
     */
    public CreateEsAppointmentTask(UUID vxInstitutionUid, IEsAppointmentDpo appointment) {
        super(TaskType.CREATE_ESAPPOINTMENT, vxInstitutionUid);
        this.appointment = appointment;
    }

    @Override
    public void execute() throws Exception {
        // Create new task to capture changes
        CreateEsAppointmentsTask task = new CreateEsAppointmentsTask(getInstitutionUid(), Collections.singletonList(getAppointment()));
        // The inner task runs directly within this call, so its exceptions propagate from this
        // execute.
        task.execute();
    }

    @Override
    public String getDescription() {
        StringBuilder str = new StringBuilder();
        // Any exception while building the text is swallowed, and the partial text is returned.
        try {
            ResourceMap resMap = Application.getInstance().getContext().getResourceMap(this.getClass());
            if (getAppointment() != null) {
                IEsAppointmentDpo appointment = getAppointment();
                if (appointment.getDate() != null) {
                    // The date is formatted as day, month and four-digit year separated by dots,
                    // followed by a space.
                    str.append(appointment.getDate().toString("dd.MM.yyyy")).append(" ");
                }

                if (appointment.getFrom() != null) {
                    str.append(appointment.getFrom().toString("HH:mm"))
                            .append(resMap.getString("CreateEsAppointmentTask.Clock.Text"));
                }

                // The name part appears only when both first name and surname are set, and the
                // birthday, with a leading asterisk, is added only in that case.
                if (appointment.getPatient() != null && appointment.getPatient().getFirstname() != null && appointment.getPatient().getSurname() != null) {
                    str.append(", ").append(appointment.getPatient().getFirstname()).append(" ");
                    str.append(appointment.getPatient().getSurname());
                    if (appointment.getPatient().getBirthday() != null) {
                        str.append(" *").append(appointment.getPatient().getBirthday().toString("dd.MM.yyyy"));
                    }
                }
            }
        } catch (Exception exn) {
        }
        return str.toString();
    }

    /**
     * @return the appointment
     */
    public IEsAppointmentDpo getAppointment() {
        return appointment;
    }
}
