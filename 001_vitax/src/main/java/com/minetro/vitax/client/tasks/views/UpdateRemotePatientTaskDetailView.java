/*
 * Shows the remote patients of an UpdateRemotePatientTask in the inherited patient list. Each
 * DpRemotePatient is converted to a storage Patient first, and the resulting list goes to the
 * collection overload of showDetails.
 */
package com.minetro.vitax.client.tasks.views;

import com.jalmenex.life.client.data.prostorage.Patient;
import com.minetro.vitax.client.data.docportal.DpRemotePatient;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.UpdateRemotePatientTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Update remote (document portal) patient task detail view
 */
public class UpdateRemotePatientTaskDetailView extends RemotePatientsTaskDetailView {
	private static final long serialVersionUID = -4999585608510916835L;

	public UpdateRemotePatientTaskDetailView(final BindingGroup bindingGroup) {
		super(bindingGroup);
	}

	public UpdateRemotePatientTaskDetailView() {
		super(new BindingGroup());
	}

	@Override
	public <T extends AbstractTask> JPanel showDetails(final T task) {
		final List<Patient> proPatients = new ArrayList<>();
		final Collection<DpRemotePatient> remotePatients = ((UpdateRemotePatientTask) task).getRemotePatients();
		// A null collection adds nothing, while an empty one produces an empty list.
		if (remotePatients != null) {
			for (final DpRemotePatient remotePatient : remotePatients)
				try {
					// A patient whose conversion throws is left out, and the remaining patients
					// are still shown.
					proPatients.add(remotePatient.toProStoragePatient());
				} catch (final Exception exn) { }
			showDetails(proPatients);
			injectResources(null);
		}
		return this;
	}
}
