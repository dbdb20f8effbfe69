/*
 * Reminder setting under the Reminder host action, converted to and from the Reminder type of the
 * appointment client. toDpReminder copies a practice-created Reminder into this object, and
 * toReminder builds a new practice-created Reminder from it. Only channel, unit and value carry
 * the DpName annotation.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.data.appointment.Reminder;
import com.jalmenex.life.client.data.appointment.TimeInterval;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpReminder extends DocPortalEntity {

	private static final long serialVersionUID = -2448363465408654135L;

	protected static Logger log = LoggerFactory
			.getLogger(DpReminder.class);

	@DpName
	private String channel;
	/**
	 * These two fields have no DpName annotation, unlike channel, unit and value.
	 */
	private String notificationId;
	private String message;

	@DpName
	private String unit;

	@DpName
	private Integer value;

	public DpReminder() {
		super(HostActionType.Reminder);
	}

	public DpReminder(ObjectstateObject order) throws ClientException {
		super(HostActionType.Reminder);

		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	/**
	 * Copies only when the reminder is non-null and was created by the practice; any other input
	 * leaves this object unchanged.
	 */
	public void toDpReminder(Reminder reminder) {
		if (reminder != null && reminder.isCreatedByPractice()) {
			setChannel(reminder.getChannel());
			setNotificationId(reminder.getNotificationId());
			setMessage(reminder.getMessage());
			setValue(reminder.getValue());

			// A null unit leaves the previously stored unit in place. Otherwise the enum
			// constant's name() is stored.
			if (reminder.getUnit() != null) {
				setUnit(reminder.getUnit().name());
			}
		}
	}

	/**
	 * Always marks the result as created by the practice. notificationId is not copied into the
	 * result.
	 */
	public Reminder toReminder() {
		Reminder reminder = new Reminder();
		reminder.setCreatedByPractice(true);
		// StringUtils.upperCase returns null for null, so a missing channel stays null rather than
		// failing.
		reminder.setChannel(StringUtils.upperCase(getChannel()));
		reminder.setMessage(getMessage());
		reminder.setValue(getValue());
		// The conversion is skipped for a null or empty unit. Otherwise a stored value such as
		// "Week" is looked up as "WEEK", and a name with no matching TimeInterval constant makes
		// valueOf throw IllegalArgumentException.
		if (StringUtils.isNotEmpty(getUnit())) {
			reminder.setUnit(TimeInterval.valueOf(StringUtils
					.upperCase(getUnit())));
		}

		return reminder;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}
}
