/*
 * Read-only form for one time lock sequence. showEsTimeLockSequenceDetail records the lock type
 * and formats the start and end into strings. It then binds labelled fields to this object's from,
 * until and lockTypeName properties, and to the sequence's lockName and note. getLockTypeName
 * turns the recorded type into resource text when the binding reads it.
 */
package com.minetro.vitax.client.tasks.views;

import com.jalmenex.life.appointment.dto.TimeLockSequence;
import com.jalmenex.life.appointment.dto.TimeLockSequenceType;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;

import javax.swing.JPanel;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * The Class EsTimeLockSequenceDetailView.
 */
public class EsTimeLockSequenceDetailView extends VxForm
{

	private static final long serialVersionUID = -6692450902511402998L;

	private TimeLockSequenceType lockType;

	private String lockTypeName;
	private String from;
	private String until;

	public EsTimeLockSequenceDetailView(final BindingGroup bindingGroup)
	{
		super(bindingGroup);
	}

	protected JPanel showEsTimeLockSequenceDetail(final TimeLockSequence timeLockSequence)
	{

		addGap(20, 20);

		// Stored before the fields are bound, because the lockTypeName binding calls
		// getLockTypeName, which switches on this value.
		lockType = timeLockSequence.getLockType();
		// Whole-day locks show only dates; others add the time as dd.MM.yyyy HH:mm. Both dates
		// must be non-null here.
		if (timeLockSequence.isWholeDay())
		{
			from = timeLockSequence.getDateFrom().toString("dd.MM.yyyy");
			until = timeLockSequence.getDateUntil().toString("dd.MM.yyyy");
		} else
		{
			from = timeLockSequence.getDateFrom().toString("dd.MM.yyyy HH:mm");
			until = timeLockSequence.getDateUntil().toString("dd.MM.yyyy HH:mm");
		}
		addStaticTextField("from.Label", "from", this, "from", 60);
		addStaticTextField("until.Label", "until", this, "until", 60);
		addStaticTextField("lockTypeName.Label", "lockTypeName", this, "lockTypeName", 60);
		addStaticTextField("lockName.Label", "lockName", timeLockSequence, "lockName", 60);
		addStaticTextField("note.Label", "note", timeLockSequence, "note", 60);

		DssProject network = null;
		try
		{
			// A failed lookup is ignored, leaving the network null for injectResources.
			network = ClientAPI.findDssProject(NetworkType.ESERVICES.getNetId());
		}
		catch (ClientException ex)
		{
			//NOP
		}
		injectResources(network);

		return this;
	}

	public void setFrom(String from)
	{
		this.from = from;
	}

	public String getFrom()
	{
		return from;
	}

	public String getUntil()
	{
		return until;
	}

	public void setUntil(String until)
	{
		this.until = until;
	}
	
	public void setLockTypeName(String lockTypeName)
	{
		this.lockTypeName = lockTypeName;
	}

	public String getLockTypeName()
	{
		// lockType must be set and non-null, because a switch on a null enum throws
		// NullPointerException. For types not listed, lockTypeName keeps whatever it holds, such
		// as a value given to setLockTypeName.
		switch (lockType)
		{
			case INSTITUTION:
				lockTypeName = getResources().getString("EsTimeLockSequenceDetailView.Institution.Text");
				break;
			case PHYSICIAN:
				lockTypeName = getResources().getString("EsTimeLockSequenceDetailView.Physician.Text");
				break;
			case CALENDAR:
				lockTypeName = getResources().getString("EsTimeLockSequenceDetailView.Calendar.Text");
				break;
			default:
				break;
		}
		return lockTypeName;
	}
}
