/*
 * Builds a detail panel for an upload-invoice task. showDetails copies the task's institution id,
 * the patient id, the invoice provider's name and the formatted effective time into this view's
 * String properties. It then lays out a VxForm of static text fields. Each field reads from one of
 * three sources: those properties, the invoice or the patient. The form shares this view's
 * BindingGroup, so the getters below act as binding sources. showDetails has to run before the
 * fields hold values.
 */
package com.minetro.vitax.client.tasks.views;

import com.jalmenex.life.client.data.invoice.Invoice;
import com.jalmenex.life.mdm.core.Author;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.UploadEsInvoiceTask;
import com.minetro.vitax.client.ui.VxForm;

import java.awt.FlowLayout;

import javax.swing.JPanel;

import org.jdesktop.beansbinding.BindingGroup;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class UploadEsInvoiceTaskDetailView extends AbstractTaskDetailView {

	private static final long serialVersionUID = -593980515330621892L;

	private String patientId;
	private String creatorName;
	private String invoiceDate;
	private String institutionId;

	public UploadEsInvoiceTaskDetailView() {
		super(new BindingGroup());
	}
	
	public UploadEsInvoiceTaskDetailView(BindingGroup bindingGroup) {
		super(bindingGroup);
	}

	@Override
	public <T extends AbstractTask> JPanel showDetails(T task) {
		// Every cast here assumes an UploadEsInvoiceTask, and any other task type throws
		// ClassCastException. A null institution or patient uid fails on toString.
		setInstitutionId(((UploadEsInvoiceTask) task).getInstitutionUid().toString());		
		final Invoice invoice = ((UploadEsInvoiceTask) task).getInvoice();
		Patient patient = ((UploadEsInvoiceTask) task).getPatient();
		// A missing patient becomes an empty Patient, so the fullName field still has a non-null
		// source.
		if (patient == null) {
			patient = new Patient();
		}
		setPatientId(((UploadEsInvoiceTask) task).getVxPatientUid()
				.toString());
		Author creator = invoice.getHealthCareProvider();
		// Without a provider, the creator name comes from an empty Author.
		if (creator == null) {
			creator = new Author();			
		}
		setCreatorName(creator.getName());
		// With no effective time, invoiceDate keeps its earlier value, which is null on a fresh
		// view. The pattern gives day, month and four-digit year separated by dots.
		if (invoice.getInvoiceEffectiveTime() != null) {
			DateTimeFormatter fmt = DateTimeFormat.forPattern("dd.MM.yyyy");
			setInvoiceDate(invoice.getInvoiceEffectiveTime().toString(fmt));
		}
		JPanel box = new JPanel(new FlowLayout(FlowLayout.CENTER));
		VxForm data = new VxForm(getBindingGroup());
		// This gap goes on the view itself, above the box. The later data.addGap separates invoice
		// fields from patient fields inside the form.
		addGap(20, 20);
		data.addStaticTextField("invoiceNumber.Label", "invoiceNumber", invoice, "invoiceNumber", 80);
		// The date, creator and institution fields read this view's own properties, set above,
		// rather than the task directly.
		data.addStaticTextField("invoiceTime.Label", "invoiceEffectiveTime", this, "invoiceDate", 80);
		data.addStaticTextField("invoiceCreator.Label", "name", this, "creatorName", 80);		
		data.addStaticTextField("institution.Label", "institutionId", this, "institutionId", 80);
		data.addGap(20, 20);
		data.addStaticTextField("patientName.Label", "fullName", patient, "fullName", 80);
		data.addStaticTextField("patientUid.Label", "patientId", this, "patientId", 80);
		box.add(data);
		addFullWidthComponent(box);
		injectResources(null);
		return this;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(String invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public String getInstitutionId() {
		return institutionId;
	}

	public void setInstitutionId(String institutionId) {
		this.institutionId = institutionId;
	}
}
