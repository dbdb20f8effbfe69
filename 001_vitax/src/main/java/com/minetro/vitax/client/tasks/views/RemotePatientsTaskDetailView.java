/*
 * Builds a read-only list of remote patients for a task detail view, one text line per patient
 * made of the name, an optional birth date and the address. Subclasses turn their task into a
 * collection of patients and pass it to the protected showDetails overload, which formats each
 * entry through getPatientLine and its two helpers. The generic showDetails here yields no panel,
 * so a panel is produced only by the subclasses that override it.
 */
package com.minetro.vitax.client.tasks.views;

import com.jalmenex.life.client.data.prostorage.Patient;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.beansbinding.BindingGroup;

public class RemotePatientsTaskDetailView extends AbstractTaskDetailView {
	public RemotePatientsTaskDetailView(final BindingGroup bindingGroup) {
		super(bindingGroup);
	}

	public RemotePatientsTaskDetailView() {
		super(new BindingGroup());
	}

	@Override
	public <T extends AbstractTask> JPanel showDetails(final T task) {
		// SynchronizeRemotePatientsTaskDetailView and UpdateRemotePatientTaskDetailView override
		// this to feed their patients into the collection overload below.
		return null;
	}

	protected void showDetails(final Collection<Patient> patients) {
		// A null collection adds nothing to the view, while an empty one adds an empty list.
		if (patients != null) {
			final List<String> values = new ArrayList<String>(patients.size());
			for (final Patient patient : patients)
				values.add(getPatientLine(patient));

			// The list is disabled so rows cannot be selected, and it takes the panel background
			// so it reads like plain text under the other content.
			final JList component = new JList(new Vector<String>(values));
			component.setBorder(
					BorderFactory.createEmptyBorder(2, 2, 6, 2));
			component.setEnabled(false);
			component.setBackground(getBackground());
			addFullWidthComponent(component);
		}
	}

	private String getPatientLine(final Patient patient) {
		// The line is the full name, then " (*dd.MM.yyyy)" when a birth date exists, then ", " and
		// the address. For example, "Title First Family (*01.02.1990), Street 5, 12345 City". The
		// ", " separator is written even when the address part is empty.
		return getFullName(patient) + (patient.getDateOfBirth() == null ? "" : " (*" + patient.getDateOfBirth().toString("dd.MM.yyyy") + ")") + ", " + getFullAddress(patient);
	}

	/**
	 * The parts go to StringTools.appendWord in the fixed order title, first name, middle name,
	 * family name.
	 */
	private String getFullName(final Patient patient) {
		final StringBuilder b = new StringBuilder();
		StringTools.appendWord(b, patient.getTitle());
		StringTools.appendWord(b, patient.getFirstName());
		StringTools.appendWord(b, patient.getMiddleName());
		StringTools.appendWord(b, patient.getFamilyName());
		return b.toString();
	}

	/**
	 * A null address gives "". The house number is shown only with a non-empty street, and the zip
	 * only with a non-empty city, so "12345 City" needs both.
	 */
	private String getFullAddress(final Patient patient) {
		final StringBuilder b = new StringBuilder();
		if (patient.getAddress() != null) {
			final String delimeter = ", ";
			if (StringUtils.isNotEmpty(patient.getAddress().getStreet())) {
				StringTools.appendWords(b, delimeter, patient.getAddress().getStreet());
				if (StringUtils.isNotEmpty(patient.getAddress().getHouseNumber()))
					b.append(" ").append(patient.getAddress().getHouseNumber());
			}
			if (StringUtils.isNotEmpty(patient.getAddress().getCity())) {
				// ", " goes before the city part only when street text was already written.
				if (b.length() > 0)
					b.append(delimeter);
				if (StringUtils.isNotEmpty(patient.getAddress().getZip()))
					b.append(patient.getAddress().getZip()).append(" ");
				b.append(patient.getAddress().getCity());
			}
		}

		return b.toString();
	}
}
