/*
 * Accepts a batch of appointment wishes for one institution, each paired with the appointment it
 * should become. execute walks the map's keys and looks each wish up on the appointment service,
 * filtered by its id and the institution. It accepts the wish only when the stored copy is still
 * in the NEW state; wishes in other states are logged and passed over. A wish the lookup cannot
 * find aborts the run with an exception, and wishes already accepted in that run stay accepted.
 * getDescription turns the number of wishes into a localized text.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.appointment.dto.AppointmentWishFilter;
import com.jalmenex.life.appointment.dto.AppointmentWishState;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.AppointmentWish;
import com.jalmenex.life.client.util.CollectionUtils;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.util.StringTools;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AcceptAppointmentWishesTask extends AbstractTask {

    private static final long serialVersionUID = -235363800528743560L;

    private static final Logger log = LoggerFactory.getLogger(AcceptAppointmentWishesTask.class);

    /**
     * Keys are the wishes to accept. Each value is the appointment handed to acceptAppointmentWish
     * for that key. The map is also one of the bean properties that sameTaskExists compares.
     */
    private final Map<AppointmentWish, Appointment> appointmentWishes;
    private final boolean skipNotification;


    public AcceptAppointmentWishesTask(UUID vxInstitutionUid, Map<AppointmentWish, Appointment> appointmentWishes, boolean skipNotification) {
        super(TaskType.ACCEPT_APPOINTMENTWISHES, vxInstitutionUid);

        this.appointmentWishes = appointmentWishes;
        this.skipNotification = skipNotification;
    }

    @Override
    public void execute() throws Exception {
        // An empty map makes execute do nothing, without even obtaining the office model.
        if(CollectionUtils.isNotEmpty(getAppointmentWishes().keySet())) {
            OfficeModel office = OfficeModel.getInstance(getInstitutionUid(), false);
            for(AppointmentWish appointmentWish: getAppointmentWishes().keySet()) {
                log.debug("Accept appointment wish with uid = {}...", appointmentWish.getId());
                AppointmentWishFilter filter = new AppointmentWishFilter();
                filter.setIds(Collections.singletonList(appointmentWish.getId()));
                // The filter restricts by wish id and by the institution id as a string, so a wish
                // belonging to another institution comes back as not found. The institution id
                // must be non-null here.
                filter.setCgmUids(Collections.singletonList(getInstitutionUid().toString()));
                Collection<AppointmentWish> appointmentWishesByFilter = office.getAppointmentService().findAppointmentWishesByFilter(filter, null);

                if(CollectionUtils.isNotEmpty(appointmentWishesByFilter)) {
                    if(appointmentWishesByFilter.iterator().hasNext()) {
                        // Only the first match from the lookup is used.
                        AppointmentWish result = appointmentWishesByFilter.iterator().next();
                        Appointment appointment = getAppointmentWishes().get(appointmentWish);

                        // The state is read from the server copy, not from the wish object held in
                        // the map, so a wish whose server state is no longer NEW is skipped with a
                        // warning.
                        if(result.getState() == AppointmentWishState.NEW) {
                            office.getAppointmentService().acceptAppointmentWish(appointmentWish.getId(), appointment);
                        } else {
                            log.warn("Expected an appointment wish with State {} but actually was {}. Ignore appointment wish.", AppointmentWishState.NEW.name(), result.getState().name());
                        }
                    }
                } else {
                    // Throwing here ends the loop, so later wishes in the map are not processed in
                    // this run.
                    throw new ClientRuntimeException(ClientErrorType.UNKNOWN_APPOINTMENT_WISH,
                            StringTools.formatMessage("Appointment wish with Uid {0} doesn't exits!", appointmentWish.getId()));
                }
            }
        }
    }

    @Override
    public String getDescription() {
        ResourceMap resMap = Application.getInstance().getContext().getResourceMap(getClass());

        String str = null;
        // With no wishes the description is null. With more than one, the count is formatted into
        // the plural text; for example, three wishes format the plural message with 3. Exactly one
        // wish uses the singular text without a count.
        if(CollectionUtils.isNotEmpty(getAppointmentWishes().keySet())) {
            if(getAppointmentWishes().keySet().size() > 1) {
                str = StringTools.formatMessage(resMap.getString("AcceptAppointmentWishesTask.ConfirmAppointmentWish.Text"), getAppointmentWishes().keySet().size());
            } else {
                str = resMap.getString("AcceptAppointmentWishesTask.ConfirmOneAppointmentWish.Text");
            }
        }
        return str;
    }


    public boolean isSkipNotification() {
        return skipNotification;
    }

    public Map<AppointmentWish, Appointment> getAppointmentWishes() {
        return appointmentWishes;
    }
}
