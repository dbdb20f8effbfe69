/*
 * Deprecated task that carries a list of eServices appointments. Its execute body is empty, so
 * running it changes nothing, and the stored appointments are used only to build the description
 * text.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.eservices.dao.dpo.IEsAppointmentEncryptedDpo;
import com.minetro.vitax.util.StringTools;

import java.util.List;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task for eServices appointments; its execution does nothing.
 */
@Deprecated
public class UpdateEsAppointmentsTask extends AbstractTask {

    private static final Logger log = LoggerFactory.getLogger(UpdateEsAppointmentsTask.class);

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 7016926614806249070L;

    //
    // Members
    //
    private List<IEsAppointmentEncryptedDpo> appointments;

    //
    // Constructor
    //
    public UpdateEsAppointmentsTask(UUID vxInstitutionUid,
                                    List<IEsAppointmentEncryptedDpo> appointments) {
        super(TaskType.UPDATE_ESAPPOINTMENTS, vxInstitutionUid);
        this.appointments = appointments;
    }

    @Override
    public void execute() throws Exception {
    }

    @Override
    public String getDescription() {
        final ResourceMap resMap = Application.getInstance().getContext()
                .getResourceMap(getClass());
        String str;
        // A count above one uses the formatted message filled with the count; one or zero
        // appointments both select the single-appointment text. Example: 3 appointments put 3 into
        // the Text0 message.
        if (appointments.size() > 1) {
            str = StringTools.formatMessage(
                    resMap.getString("UpdateEsAppointmentsTask.UpdateAppointment.Text0"),
                    appointments.size());
        } else {
            str = resMap.getString("UpdateEsAppointmentsTask.UpdateOneAppointment.Text");
        }

        return str;
    }

    public List<IEsAppointmentEncryptedDpo> getAppointments() {
        return appointments;
    }

}
