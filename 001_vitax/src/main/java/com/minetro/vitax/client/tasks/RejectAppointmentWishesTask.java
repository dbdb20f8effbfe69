/*
 * Sets patient appointment wishes of one institution to REJECTED. execute looks up each requested
 * wish by its id and the task's institution uid, marks the stored copy REJECTED unless it already
 * is, and saves all changed wishes together in one createOrUpdateAppointmentWishes call after the
 * loop. A wish that cannot be found throws before anything is saved, so one unknown id cancels the
 * whole batch.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.appointment.dto.AppointmentWishFilter;
import com.jalmenex.life.appointment.dto.AppointmentWishState;
import com.jalmenex.life.client.data.appointment.AppointmentWish;
import com.jalmenex.life.client.util.CollectionUtils;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task to reject an appointment wish from a patient.
 * 
 */
public class RejectAppointmentWishesTask extends AbstractTask {

	/**
	 * Default serialVersionUID.
	 */
	private static final long serialVersionUID = 8349964153476807456L;

	private static final Logger log = LoggerFactory.getLogger(RejectAppointmentWishesTask.class);

	private final List<AppointmentWish> appointmentWishes;
	private final boolean skipNotification;

	/**
	 * Create a new reject-appointment-wish task.
	 * 
	 * @param vxInstitutionUid
	 *            - vitax-unique identifier of the institution.
	 * @param appointmentWishes
	 *            - a list with appointment wishes to reject.
	 * @param skipNotification
	 *            - {@code true} if the participant does not want to be informed
	 *            about the result of rejecting appointment wish.
	 */
	public RejectAppointmentWishesTask(final UUID vxInstitutionUid, final List<AppointmentWish> appointmentWishes, final boolean skipNotification) {
		super(TaskType.REJECT_APPOINTMENTWISHES, vxInstitutionUid);
		this.appointmentWishes = appointmentWishes;
		this.skipNotification = skipNotification;
	}
	
	/**
	 * Reject the appointment wish.
	 */
	@Override
	public void execute() throws Exception {
		// The office is resolved from the task's institution uid, which must be non-null because
		// it is also turned into a string for the filter.
		final OfficeModel office = OfficeModel.getInstance(this.getInstitutionUid(), false);
		final List<AppointmentWish> toUpdate = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(this.getAppointmentWishes())) {
			for (final AppointmentWish appointmentWish : this.getAppointmentWishes()) {
				log.debug("Reject appointment wish with uid = {}...", appointmentWish.getId());
				// check if appointment wish exists
				final AppointmentWishFilter filter = new AppointmentWishFilter();
				// The filter is narrowed to both the wish id and the institution, so a wish of
				// another institution is treated as unknown.
				filter.setIds(Collections.singletonList(appointmentWish.getId()));
				filter.setCgmUids(Collections.singletonList(this.getInstitutionUid().toString()));
				final Collection<AppointmentWish> appointmentWishesByFilter = office.getAppointmentService().findAppointmentWishesByFilter(filter, null);
				if (CollectionUtils.isNotEmpty(appointmentWishesByFilter)) {
					if (appointmentWishesByFilter.iterator().hasNext()) {
						// Only the first match is used; the stored copy is changed, not the wish
						// passed in.
						final AppointmentWish result = appointmentWishesByFilter.iterator().next();
						// Already rejected wishes are left out of the update, so running the task
						// twice writes nothing the second time.
						if (result.getState() != AppointmentWishState.REJECTED) {
							result.setState(AppointmentWishState.REJECTED);
							toUpdate.add(result);
						} else {
							log.debug("Appointment wish with Uid {} already rejected.", appointmentWish.getId());
						}
					}
				} else {
					// Ends the task at once; changes collected so far for earlier wishes are
					// discarded because the save happens only after the loop.
					throw new ClientRuntimeException(ClientErrorType.UNKNOWN_APPOINTMENT_WISH, StringTools.formatMessage("Appointment wish with Uid {0} doesn't exits!", appointmentWish.getId()));
				}
			}
		}
		// Skips the service call when every wish was already rejected or the list was empty.
		if (CollectionUtils.isNotEmpty(toUpdate)) {
			office.getAppointmentService().createOrUpdateAppointmentWishes(toUpdate);
		}
	}

	@Override
	public String getDescription() {
		ResourceMap resMap = Application.getInstance().getContext().getResourceMap(getClass());
		String str = null;
		// Returns null for an empty or null list; more than one wish formats the count into the
		// plural text, and exactly one uses the singular text.
		if (CollectionUtils.isNotEmpty(this.getAppointmentWishes())) {
			if (this.getAppointmentWishes().size() > 1) {
				str = StringTools.formatMessage(resMap.getString("RejectAppointmentWishesTask.ConfirmAppointmentWish.Text"), this.getAppointmentWishes().size());
			} else {
				str = resMap.getString("RejectAppointmentWishesTask.ConfirmOneAppointmentWish.Text");
			}
		}
		return str;
	}

	public boolean isSkipNotification() {
		return this.skipNotification;
	}

	public List<AppointmentWish> getAppointmentWishes() {
		return this.appointmentWishes;
	}

}
