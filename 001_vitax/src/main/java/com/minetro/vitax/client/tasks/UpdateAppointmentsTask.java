/*
 * Sends changed appointments to eServices through its SDK update call, after checking that the
 * institution is enrolled in the eServices network. The description picks a plural text with the
 * count or a single-appointment text, depending on the list size.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.client.data.appointment.Appointment;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.StringTools;

import java.util.List;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateAppointmentsTask extends AbstractTask {

    private static final long serialVersionUID = -5159873799976133550L;

    private static final Logger log = LoggerFactory.getLogger(UpdateAppointmentsTask.class);

    /**
     * Not final, unlike the fields of sibling tasks, but only assigned in the constructor.
     */
    private List<Appointment> appointments;

    public UpdateAppointmentsTask(UUID vxInstitutionUid, List<Appointment> appointments) {
        super(TaskType.UPDATE_ESAPPOINTMENTS, vxInstitutionUid);
        this.appointments = appointments;
    }

    @Override
    public void execute() throws Exception {
        OfficeModel office = OfficeModel.getInstance(getInstitutionUid(), false);

        // Without eServices enrollment the task fails with INSTITUTION_NOT_JOINED and the
        // institution uid.
        if (!office.getEServices()
            .isParticipantEnrolledInNetwork(getInstitutionUid(), NetworkType.ESERVICES.getNetId())) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, getInstitutionUid().toString());
        }

        log.debug("update appointments with sdk functionality.");
        // The whole list is handed over in one call.
        office.getEServices().updateSdkAppointments(getAppointments());
    }

    @Override
    public String getDescription() {

        org.jdesktop.application.ResourceMap resMap = Application.getInstance().getContext().getResourceMap(
            getClass());

        String str;

        // Only sizes above 1 use the count text: 3 appointments give Text0 formatted with 3. Sizes
        // 1 and 0 both fall to the single-appointment text.
        if (appointments.size() > 1) {
            str = StringTools.formatMessage(
                resMap.getString("UpdateAppointmentsTask.UpdateAppointment.Text0"),
                appointments.size());
        } else {
            str = resMap.getString("UpdateAppointmentsTask.UpdateOneAppointment.Text");
        }

        return str;
    }

    public List<Appointment> getAppointments() {
        return appointments;
    }
}
