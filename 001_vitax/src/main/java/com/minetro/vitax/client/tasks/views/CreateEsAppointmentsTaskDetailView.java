/*
 * Shows the appointments of an appointment-creation task as a read-only list, with one formatted
 * text line per appointment. showDetails takes the appointments from the task, and the private
 * overload turns each one into a line through formatAppointmentLine. The list is added to this
 * form, and the form itself is returned.
 */
package com.minetro.vitax.client.tasks.views;

import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.CreateEsAppointmentsTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.beansbinding.BindingGroup;

/**
 * The Class CreateEsAppointmentsTaskDetailView.
 */
public class CreateEsAppointmentsTaskDetailView extends AbstractTaskDetailView
{

	private static final long serialVersionUID = 4762320670676868318L;

	/**
	 * Instantiates a new creates the es appointments task detail view.
	 *
	 * @param bindingGroup the binding group
	 */
	public CreateEsAppointmentsTaskDetailView(final BindingGroup bindingGroup)
	{
		super(bindingGroup);
	}

	/**
	 * Instantiates a new creates the es appointments task detail view.
	 */
	public CreateEsAppointmentsTaskDetailView()
	{
		super(new BindingGroup());
	}

	@Override
	public <T extends AbstractTask> JPanel showDetails(final T task)
	{
		JPanel mainPanel = new JPanel();
		BoxLayout mainLayout = new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS);
		mainPanel.setLayout(mainLayout);

		JPanel dataPanel = new JPanel();
		BoxLayout dataLayout = new BoxLayout(dataPanel, BoxLayout.PAGE_AXIS);
		dataPanel.setLayout(dataLayout);

		List<IEsAppointmentDpo> appointments = ((CreateEsAppointmentsTask) task).getAllAppointments();
		// A null or empty list adds nothing and injects no resources; the empty form is still
		// returned.
		if (CollectionUtils.isNotEmpty(appointments))
		{
			showDetails(appointments);
			// Here injectResources gets null, while the nested ES detail forms pass in the network
			// they look up.
			injectResources(null);
		}
		// The list was added to the form itself, so the form is what the caller receives.
		return this;
	}

	/**
	 * Show details.
	 *
	 * @param appointments the appointments
	 */
	private void showDetails(List<IEsAppointmentDpo> appointments)
	{
		if (appointments != null)
		{
			List<String> values = new ArrayList<String>(appointments.size());
			for (IEsAppointmentDpo appointment : appointments)
			{
				values.add(formatAppointmentLine(appointment));
			}
			// The values are copied into a Vector for the list model. The list is disabled so it
			// cannot be selected, and takes the form's background so it reads as static text.
			JList component = new JList(new Vector<String>(values));
			component.setBorder(BorderFactory.createEmptyBorder(2, 2, 6, 2));
			component.setEnabled(false);
			component.setBackground(getBackground());

			addFullWidthComponent(component);
		}
	}

	/**
	 * Format appointment line.
	 *
	 * @param esAppointment the es appointment
	 * @return the string
	 */
	private String formatAppointmentLine(final IEsAppointmentDpo esAppointment)
	{
		StringBuilder b = new StringBuilder();
		// A missing date or time leaves only its separators; an appointment with none of them
		// starts with " -, " before the calendar id.
		if (esAppointment.getDate() != null)
		{
			b.append(esAppointment.getDate().toString("dd.MM.yyyy"));
		}
		b.append(" ");
		if (esAppointment.getFrom() != null)
		{
			b.append(esAppointment.getFrom().toString("HH:mm"));
		}
		b.append("-");
		if (esAppointment.getUntil() != null)
		{
			b.append(esAppointment.getUntil().toString("HH:mm"));
		}
		b.append(", ").append(esAppointment.getCalendarExId());
		b.append(", ").append(esAppointment.getExId());
		// Physician and type fall back to their ex ids when the name is null or empty.
		b.append(", ").append(StringUtils.isEmpty(esAppointment.getPhysician())
				  ? esAppointment.getPhysicianExId() : esAppointment.getPhysician());
		b.append(", ").append(StringUtils.isEmpty(esAppointment.getType())
				  ? esAppointment.getTypeExId() : esAppointment.getType());
		// The patient part is the full name only when there is a patient with a non-empty surname;
		// otherwise a single space follows the last ", ".
		b.append(", ").append((esAppointment.getPatient() != null
				  && StringUtils.isNotEmpty(esAppointment.getPatient().getSurname())) ? esAppointment.getPatient().getFullName() : " ");
		return b.toString();
	}
}
