/*
 * Shows the appointments of an UpdateEsAppointmentsTask as a disabled, read-only list with one
 * formatted line per appointment. showDetails casts the task, skips a null or empty list, and
 * otherwise passes the appointments to the protected overload, which formats each one through
 * formatAppointmentLine.
 */
package com.minetro.vitax.client.tasks.views;

import com.minetro.eservices.dao.dpo.IEsAppointmentEncryptedDpo;
import com.minetro.vitax.business.util.DateTimeTools;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.UpdateEsAppointmentsTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;

import org.apache.commons.collections.CollectionUtils;
import org.jdesktop.beansbinding.BindingGroup;

public class UpdateEsAppointmentsTaskDetailView extends AbstractTaskDetailView {
	private static final long serialVersionUID = -4173772637917677684L;

	public UpdateEsAppointmentsTaskDetailView(final BindingGroup bindingGroup) {
		super(bindingGroup);
	}

	public UpdateEsAppointmentsTaskDetailView() {
		super(new BindingGroup());
	}

	@Override
	public <T extends AbstractTask> JPanel showDetails(final T task) {
		final JPanel mainPanel = new JPanel();
		final BoxLayout mainLayout = new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS);
		mainPanel.setLayout(mainLayout);

		final JPanel dataPanel = new JPanel();
		final BoxLayout dataLayout = new BoxLayout(dataPanel, BoxLayout.PAGE_AXIS);
		dataPanel.setLayout(dataLayout);

		final List<IEsAppointmentEncryptedDpo> appointments = ((UpdateEsAppointmentsTask) task).getAppointments();
		// For a null or empty list nothing is added and injectResources is not called, but the
		// view is still returned.
		if (CollectionUtils.isNotEmpty(appointments)) {
			showDetails(appointments);
			injectResources(null);
		}
		return this;
	}

	protected void showDetails(final List<IEsAppointmentEncryptedDpo> appointments) {
		// This check also covers subclasses that call the overload directly.
		if (appointments != null) {
			final List<String> values = new ArrayList<String>(appointments.size());
			for (final IEsAppointmentEncryptedDpo appointment : appointments)
				values.add(formatAppointmentLine(appointment));

			final JList component = new JList(new Vector<String>(values));
			component.setBorder(
					BorderFactory.createEmptyBorder(2, 2, 6, 2));
			component.setEnabled(false);
			component.setBackground(getBackground());
			addFullWidthComponent(component);
		}
	}

	/**
	 * The result follows the pattern "dd.MM.yyyy HH:mm-HH:mm, calendarExId, exId, STATUS". The
	 * space, the "-" and the two id separators are always written, so a missing date or time
	 * leaves only the separators. For example, an appointment without a time gives "01.02.2024 -,
	 * cal, ex".
	 */
	protected String formatAppointmentLine(final IEsAppointmentEncryptedDpo esAppointment) {
		final StringBuilder b = new StringBuilder();
		if (esAppointment.getDate() != null)
			b.append(esAppointment.getDate().toString("dd.MM.yyyy"));

		b.append(" ");

		if (esAppointment.getTimeOffset() != null)
			b.append(DateTimeTools.toLocalTime(esAppointment.getTimeOffset()).toString("HH:mm"));

		b.append("-");

		// the end time needs both the start offset and the duration
		if (esAppointment.getTimeOffset() != null && esAppointment.getTimeDuration() != null)
			b.append(DateTimeTools.toLocalTime(esAppointment.getTimeOffset() + esAppointment.getTimeDuration()).toString("HH:mm"));

		// The ids are appended as they are, so a null id prints "null".
		b.append(", ").append(esAppointment.getCalendarExId());
		b.append(", ").append(esAppointment.getExId());

		if (esAppointment.getStatus() != null)
			b.append(", ").append(esAppointment.getStatus().name());

		return b.toString();
	}
}
