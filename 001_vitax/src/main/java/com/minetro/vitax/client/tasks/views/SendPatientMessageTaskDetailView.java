/*
 * Shows a message addressed to a patient in a centred, read-only form with the recipient name, the
 * subject and the body in a scrolling text area. The view itself is the bean behind the recipient
 * and subject fields, through its fullName and subject properties, and ValidationEntity is the
 * bean behind the body. showDetails copies these values from the task first and then builds the
 * form that reads them.
 */
package com.minetro.vitax.client.tasks.views;

import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.SendPatientMessageTask;
import com.minetro.vitax.client.ui.VxForm;

import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.jxlayer.JXLayer;

public class SendPatientMessageTaskDetailView extends AbstractTaskDetailView {

	private static final long serialVersionUID = 7654471037086292856L;

	/**
	 * Bean that holds the body as a property so the text area created in showDetails can bind to
	 * it.
	 */
	public class ValidationEntity {
		private String body;

		public String getBody() {
			return body;
		}

		public void setBody(String body) {
			this.body = body;
		}
	}

	/**
	 * A single instance is reused, and each showDetails call overwrites its body.
	 */
	private ValidationEntity validationEntity = new ValidationEntity();

	public ValidationEntity getValidationEntity() {
		return validationEntity;
	}

	/**
	 * Message subject
	 */
	private String subject;

	/**
	 * Patient's full name (for recipient's field)
	 */
	private String fullName;

	/**
	 * Detail view constructor
	 *
	 * @param bindingGroup binding group
	 */
	public SendPatientMessageTaskDetailView(BindingGroup bindingGroup) {
		super(bindingGroup);
	}

	public SendPatientMessageTaskDetailView() {
		super(new BindingGroup());
	}

	@Override
	public <T extends AbstractTask> JPanel showDetails(T task) {
		// prepare message
		getValidationEntity().setBody(((SendPatientMessageTask) task).getBody());
		// The task is cast to SendPatientMessageTask, so any other task type throws
		// ClassCastException.
		this.subject = ((SendPatientMessageTask) task).getSubject();

		// There is patient information
		Patient patient = ((SendPatientMessageTask) task).getPatient();
		// Reset so that a name from an earlier call does not remain when this task has no patient.
		this.fullName = "";

		JPanel box = new JPanel(new FlowLayout(FlowLayout.CENTER));

		VxForm data = new VxForm(getBindingGroup());
		// The gap goes on the view before the box is added, so it sits above the form.
		addGap(20, 20);

		// recipient's name
		if (patient != null) {
			this.fullName = patient.getFullName();
			// The recipient row is added only for a task with a patient and reads this view's
			// fullName property, which was set just above.
			data.addStaticTextField("recipient.Label", "recipient", this, "fullName", 80);
		}

		// subject
		data.addStaticTextField("subject.Label", "subject", this, "subject", 80);

		// message itself
		JXLayer<JTextArea> txtMessage = getFactory().createTextArea("body", getValidationEntity(), "body", 15, 80, false);
		// The text area is 15 rows by 80 columns, with a vertical scrollbar always shown and no
		// horizontal one.
		JScrollPane scrollableMessages = new JScrollPane(
				txtMessage,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
		);
		data.addComponent("body.Label", scrollableMessages);

		box.add(data);

		addFullWidthComponent(box);
		injectResources(null);

		// Returns the view itself as the detail panel.
		return this;
	}

	/**
	 * These accessors form the subject and fullName properties that the static fields read by
	 * name.
	 */
	public String getSubject() {
		return this.subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getFullName() {
		return this.fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
}
