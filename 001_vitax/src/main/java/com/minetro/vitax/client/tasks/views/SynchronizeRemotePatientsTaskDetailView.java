/*
 * Shows the patients of a SynchronizeRemotePatientsTask as the inherited read-only patient list
 * and returns the view itself as the panel.
 */
package com.minetro.vitax.client.tasks.views;

import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.SynchronizeRemotePatientsTask;

import javax.swing.JPanel;

import org.jdesktop.beansbinding.BindingGroup;

public class SynchronizeRemotePatientsTaskDetailView extends RemotePatientsTaskDetailView {
	private static final long serialVersionUID = -5771181121337389988L;

	public SynchronizeRemotePatientsTaskDetailView(final BindingGroup bindingGroup) {
		super(bindingGroup);
	}

	public SynchronizeRemotePatientsTaskDetailView() {
		super(new BindingGroup());
	}

	@Override
	public <T extends AbstractTask> JPanel showDetails(final T task) {
		// A null patient collection adds no list, but the view is still returned.
		showDetails(((SynchronizeRemotePatientsTask) task).getPatients());
		injectResources(null);
		return this;
	}
}
