/*
 * Shows the patient of an UpdatePatientTask by passing it to the inherited patient overload of
 * showDetails, and returns the view itself.
 */
package com.minetro.vitax.client.tasks.views;

import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.UpdatePatientTask;

import javax.swing.JPanel;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Update patient task detail view
 */
public class UpdatePatientTaskDetailView extends PatientTaskDetailView {
	private static final long serialVersionUID = -5999218954939425361L;

	/**
	 * Detail view constructor
	 * @param bindingGroup binding group
	 */
	public UpdatePatientTaskDetailView(BindingGroup bindingGroup) {
		super(bindingGroup);
	}

	/**
	 * Detail view constructor
	 */
	public UpdatePatientTaskDetailView() {
		super(new BindingGroup());
	}

	@Override
	public <T extends AbstractTask> JPanel showDetails(T task) {
		Patient patient = ((UpdatePatientTask)task).getPatient();
		// Without a patient nothing is added and injectResources is not called, but the view is
		// still returned.
		if (patient != null) {
			showDetails(((UpdatePatientTask) task).getPatient());
			injectResources(null);
		}
		return this;
	}
}
