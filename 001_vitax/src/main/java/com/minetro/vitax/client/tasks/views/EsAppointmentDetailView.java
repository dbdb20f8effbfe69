/*
 * Read-only form for one appointment. showEsAppointmentDetail formats the date and times into
 * string fields, then binds labelled static fields either to this object's getters (date, from,
 * until, fullname) or directly to appointment and patient properties. Patient rows appear only
 * when a surname is present. Resources are then injected with the eServices network project if it
 * can be found.
 */
package com.minetro.vitax.client.tasks.views;

import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.eservices.contract.pro.IEsPatientProDpo;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;

import javax.swing.JPanel;

import org.jdesktop.beansbinding.BindingGroup;

public class EsAppointmentDetailView extends VxForm
{

	private static final long serialVersionUID = 3161764131994552155L;

	private IEsPatientProDpo patient;
	private String fullname;
	
	private String date;
	private String from;
	private String until;

	public EsAppointmentDetailView(final BindingGroup bindingGroup)
	{
		super(bindingGroup);
	}

	protected JPanel showEsAppointmentDetail(final IEsAppointmentDpo esAppointment)
	{

		// Each string field is set only when its source is present; otherwise it keeps its earlier
		// value, which is null on a new instance.
		if (esAppointment.getDate() != null)
		{
			date = esAppointment.getDate().toString("dd.MM.yyyy");
		}
		if (esAppointment.getFrom() != null)
		{
			from = esAppointment.getFrom().toString("HH:mm");
		}
		if (esAppointment.getUntil() != null)
		{
			until = esAppointment.getUntil().toString("HH:mm");
		}
		patient = esAppointment.getPatient();

		addGap(20, 20);

		addStaticTextField("appointmentDate.Label", "appointmentDate", this, "date", 60);
		addStaticTextField("from.Label", "from", this, "from", 60);
		addStaticTextField("until.Label", "until", this, "until", 60);
		addStaticTextField("calendarId.Label", "calendarId", esAppointment, "calendarExId", 60);
		addStaticTextField("physician.Label", "physician", esAppointment, "physician", 60);
		addStaticTextField("type.Label", "type", esAppointment, "type", 60);

		addGap(20, 20);

		// The patient rows need a surname, while getFullname only checks that a patient is set.
		if (patient != null && patient.getSurname() != null)
		{
			addStaticTextField("patientFullname.Label", "PatientFullname", this, "fullname", 60);
			addStaticTextField("email.Label", "email", patient, "email", 60);
			addStaticTextField("phone.Label", "phone", patient, "phone", 60);
		}

		DssProject network = null;
		try
		{
			// A ClientException is swallowed, so resources are then injected with a null network.
			network = ClientAPI.findDssProject(NetworkType.ESERVICES.getNetId());
		}
		catch (ClientException ex)
		{
			//NOP
		}
		injectResources(network);

		return this;
	}
	
	public void setFullname(String fullname)
	{
		this.fullname = fullname;
	}
	
	public String getFullname()
	{
		// Rebuilt from the patient on every call, so a value given to setFullname is overwritten
		// whenever a patient is set. The result is first name, space, surname, then " *" and the
		// birthday as dd.MM.yyyy when it is known.
		if (patient != null)
		{
			fullname = patient.getFirstname() + " " + patient.getSurname();
			if (patient.getBirthday() != null)
			{
				fullname += " *" + patient.getBirthday().toString("dd.MM.yyyy");
			}
		}
		return fullname;
	}
	
	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}
	
	public String getFrom()
	{
		return from;
	}

	public void setFrom(String from)
	{
		this.from = from;
	}
	
	public String getUntil()
	{
		return until;
	}

	public void setUntil(String until)
	{
		this.until = until;
	}
}
