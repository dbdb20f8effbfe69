/*
 * Rewrites the access lists of an institution's appointment calendars so each given pro user has
 * access to exactly the calendars named in its allowance. execute loads the AppointmentConfig and
 * walks each calendar. It first removes each allowance's pro user from the list, then adds it back
 * when the allowance lists that calendar's exId, matching case-insensitively. Matched exIds are
 * removed from the allowance objects, so the ones left afterwards name calendars that were not
 * found, and these are logged. Only changed calendars are sent back, in a single updateCalendars
 * call.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.appointment.dto.AppointmentConfig;
import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.client.util.CollectionUtils;
import com.jalmenex.life.client.util.StringUtils;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.ProUserAllowance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetProUserAllowanceTask extends AbstractTask {

	private static final long serialVersionUID = -2532756335641743423L;

	private static final Logger log = LoggerFactory.getLogger(SetProUserAllowanceTask.class);

	/**
	 * Each allowance's calendar exId list is changed in place by execute, so matched entries are
	 * used up by one run.
	 */
	private final List<ProUserAllowance> allowances;

	public SetProUserAllowanceTask(UUID vxInstitutionUid, List<ProUserAllowance> allowances) {
		super(TaskType.SET_PROUSER_ALLOWANCE, vxInstitutionUid);
		this.allowances = allowances;
	}

	@Override
	public void execute() throws Exception {
		OfficeModel officeModel = OfficeModel.getInstance(getInstitutionUid(),false);
		// Loaded outside the try, so an exception while fetching the config propagates instead of
		// reaching the handler below.
		AppointmentConfig appointmentConfig = officeModel.getAppointmentConfigService().getAppointmentConfig(getInstitutionUid().toString(), false);
		try {
			if (appointmentConfig != null) {
				List<Calendar> toUpdate = new ArrayList<Calendar>(appointmentConfig.getCalendars().size());
				Collection<Calendar> calendars = appointmentConfig.getCalendars();
				if (CollectionUtils.isNotEmpty(calendars)) {
					// go through all calendars
					for (Calendar calendar : calendars) {
						// get proUserIdsWithAccess from calendar
						Collection<String> calendarProUserIdsWithAccess = calendar.getProUserIdsWithAccess();
						// A missing list is replaced by an empty one attached to the calendar, so
						// added IDs end up in the calendar object that gets sent.
						if (calendarProUserIdsWithAccess == null) {
							calendarProUserIdsWithAccess = new ArrayList<>();
							calendar.setProUserIdsWithAccess(calendarProUserIdsWithAccess);
						}
						boolean update = false;
						// check all proUser allowances
						for (ProUserAllowance allowance : getAllowances()) {
							// remove existing proUser to handle entries without any calendar
							if (existsProUserInCalendarList(calendarProUserIdsWithAccess, allowance.getProUserId())) {
								// Removing and then re-adding means an allowance replaces prior
								// access, so a pro user whose allowance lacks this calendar loses
								// it. Example on calendar C1 with access [u1, u2] and allowances
								// u1->[C1], u2->[]: u1 is removed and re-added, giving [u2, u1],
								// then u2 is removed, giving [u1].
								calendarProUserIdsWithAccess.removeIf(id -> StringUtils.equalsIgnoreCase(id, allowance.getProUserId()));
								log.trace("Remove proUser {} from the access list of calendarExId {}", allowance.getProUserId(), calendar.getExId());
								update = true;
							}
							// check if proUser should have access to calendar
							if (existsProUserAllowanceCalendar(calendar, allowance)) {
								calendarProUserIdsWithAccess.add(allowance.getProUserId());
								log.trace("Add proUser {} from the access list of calendarExId {}", allowance.getProUserId(), calendar.getExId());
								update = true;
								// Marks this calendar as found for the allowance; the leftover
								// check after the loop relies on it.
								allowance.getCalendarExIds().remove(calendar.getExId());// remove marked calendar
							}
						}
						// check if calendar should be updated
						if (update) {
							StringBuilder str = buildLine(calendarProUserIdsWithAccess);
							log.info("Update proUserIdsWithAccess of calendar ({}) with proUserIds {}.", calendar.getExId(), str);
							toUpdate.add(calendar);
						}
					}
					// go through all proUser
					for (ProUserAllowance allowance : getAllowances()) {
						// check if there left any calendars
						if (CollectionUtils.isNotEmpty(allowance.getCalendarExIds())) {
							// Leftover exIds matched no calendar of this institution and are only
							// logged, not created.
							StringBuilder str = buildLine(allowance.getCalendarExIds());
							log.warn("Calendar with exId(s) {} doesn't exists! Ignore allowance for proUserId {}.", str, allowance.getProUserId());
						}
					}
					// update calendars
					if (CollectionUtils.isNotEmpty(toUpdate)) {
						officeModel.getAppointmentConfigService().updateCalendars(toUpdate);
					}
				}
				else {
					log.warn("No calendar found for institution {}! No calendar authorization for proUser can be set!", getInstitutionUid());
				}
			}
			else {
				log.warn("No appointmentConfig found for institution {}! No calendar authorization for proUser can be set!", getInstitutionUid());
			}
		}
		catch (NullPointerException exn) {
			// Any NullPointerException inside the block is logged and swallowed, so the task ends
			// without throwing.
			log.error("Couldn't set calendarProUserIdsWithAccess, because field proUserIdsWithAccess is missing on server (see EsCalendar)!", exn);
		}
	}

	/**
	 * Joins the IDs with ", " for log messages; an empty collection gives an empty builder.
	 */
	private StringBuilder buildLine(Collection<String> ids) {
		StringBuilder str = new StringBuilder();
		for (String userIdsWithAccess : ids) {
			if (str.length() > 0) {
				str.append(", ");
			}
			str.append(userIdsWithAccess);
		}
		return str;
	}

	/**
	 * True when the allowance lists the calendar's exId, ignoring case; an allowance with no exIds
	 * matches nothing.
	 */
	private boolean existsProUserAllowanceCalendar(Calendar calendar, ProUserAllowance allowance) {
		if (CollectionUtils.isNotEmpty(allowance.getCalendarExIds()))// not empty
			for (String calendarExId : allowance.getCalendarExIds()) {
				if (StringUtils.equalsIgnoreCase(calendarExId, calendar.getExId()))// equals calendar exId
					return true;
			}
		return false;
	}

	/**
	 * @param proUserIdsWithAccess
	 * @param proUserId
	 * @return true if proUserId is in the list/collection
	 */
	private boolean existsProUserInCalendarList(Collection<String> proUserIdsWithAccess, String proUserId) {
		// The comparison ignores case, the same as the removeIf in execute, so a match found here
		// is also removed there.
		if (CollectionUtils.isNotEmpty(proUserIdsWithAccess))// not empty
			for (String userIdsWithAccess : proUserIdsWithAccess) {
				if (StringUtils.equalsIgnoreCase(userIdsWithAccess, proUserId))// equals proUserId from allowance
					return true;
			}
		return false;
	}

	@Override
	public String getDescription() {
		// Returns null rather than a text label.
		return null;
	}

	public List<ProUserAllowance> getAllowances() {
		return allowances;
	}
}
