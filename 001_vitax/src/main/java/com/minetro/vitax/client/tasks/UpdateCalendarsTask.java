/*
 * Writes updated calendars through the institution's appointment config service, after checking
 * eServices enrollment and resetting the office's calendar cache. When trace logging is on, each
 * returned calendar's exId, name and online flag is logged. The description is a fixed resource
 * text.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.appointment.dto.Calendar;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateCalendarsTask extends AbstractTask {

    private static final long serialVersionUID = 1705156067269004963L;

    private static final Logger log = LoggerFactory.getLogger(UpdateCalendarsTask.class);

    private final List<Calendar> calendars;

    public UpdateCalendarsTask(UUID vxInstitutionUid, List<Calendar> calendars) {
        super(TaskType.UPDATE_CALENDARS, vxInstitutionUid);
        this.calendars = calendars;
    }

    @Override
    public void execute() throws Exception {
        // The institution's OfficeModel provides the eServices check, the calendar cache and the
        // config service.
        OfficeModel office = OfficeModel.getInstance(getInstitutionUid());

        if (!office.getEServices()
            .isParticipantEnrolledInNetwork(getInstitutionUid(), NetworkType.ESERVICES.getNetId())) {
            // The check comes before the cache reset, so a non-enrolled institution keeps its
            // cache.
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, getInstitutionUid().toString());
        }
        // The reset happens before the update call, so the cache is already cleared even if the
        // update throws.
        office.resetCalendarCache();
        Collection<Calendar> results = office.getAppointmentConfigService().updateCalendars(getCalendars());

        // The results are only iterated when trace logging is enabled.
        if (log.isTraceEnabled()){
            for(Calendar result : results){
                log.trace("Updated calendar with exId {} and name {} and online {}.", result.getExId(), result.getName(), result.getOnline());
            }
        }
    }

    @Override
    public String getDescription() {
        // Always the same resource text; the calendars do not appear in the description.
        return Application.getInstance().getContext().getResourceMap(getClass())
                .getString("Description.Text");
    }

    public List<Calendar> getCalendars() {
        return calendars;
    }
}
