/*
 * Asks for one patient's declaration of consent or a confirmation, through checkboxes bound to the
 * patientConsentPresent and confirmationPresent properties that validateData checks. The
 * constructor builds nothing; the layout appears only when createPanel is called, and that call
 * throws BadArgumentException when no patient data is set. At most one checkbox row is placed, and
 * when both are enabled the confirmation checkbox replaces the consent row. The consent row also
 * offers printing of a fixed consent report for the patient.
 */
package com.minetro.vitax.client.ui.germany.patient;

import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.report.ReportData;
import com.minetro.vitax.client.ui.HtmlCheckBox;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxJasperReports;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.util.StringTools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

import org.jdesktop.application.Action;
import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UI of patient-account exists.
 */
public class PatientAccountExistsUI extends VxForm {

	private static final long serialVersionUID = -7353388913630663529L;
	
	private static final Logger log = LoggerFactory.getLogger(PatientAccountExistsUI.class);
	
	private final String primaryHcpSystem;
	private final DssProject dssProject;
	private final UUID institutionUid;
	private final Patient patientData;
	private final boolean showPatientConsent;
	private final boolean showConfirmationCheckBox;
	private boolean patientConsentPresent;
	private boolean confirmationPresent;
	
	public PatientAccountExistsUI(BindingGroup bindingGroup, String primaryHcpSystem, DssProject dssProject, UUID institutionUid,
			Patient patientData, boolean showConfirmationCheckBox, boolean showPatientConsent) {
		super(bindingGroup);
		
		this.patientData = patientData;
		this.primaryHcpSystem = primaryHcpSystem;
		this.dssProject = dssProject;
		this.institutionUid = institutionUid;
		this.showPatientConsent = showPatientConsent;
		this.showConfirmationCheckBox = showConfirmationCheckBox;
		// Consent counts as given when its row is hidden or when the confirmation checkbox is
		// enabled, because the consent row is then never placed. For example, with both flags true
		// this gives true, so validateData waits only for the confirmation.
		setPatientConsentPresent(!this.showPatientConsent || this.showConfirmationCheckBox);
		setConfirmationPresent(!this.showConfirmationCheckBox);
	}
	
	/**
	 * Callers must call this once after construction, because the constructor adds no components.
	 */
	public void createPanel() {
		if(getPatientData()!=null) {
			if (VxClient.isSuspendLogBlocker()) {
				log.debug("Show PatientAccountExistsUI for {}", getPatientData().getFullName());
			} else {
				log.debug("Show PatientAccountExistsUI");
			}
			//Hauptform: BoxLayout:
			javax.swing.BoxLayout boxLayout = new BoxLayout(this, BoxLayout.PAGE_AXIS);
			this.setLayout(boxLayout);
			
			this.addGap(20, 20);
	
			// Null when neither row is enabled; the form then holds only the top gap.
			Component component = buildCenterComponent();
			if(component != null) {
				// Under the BoxLayout set above, children stack in the order they are added.
				this.add(component, BorderLayout.CENTER);
			}
			
			injectResources(dssProject);
		} else {
			throw new BadArgumentException("Patientdata are missing!");
		}
	}
	
	private Component buildCenterComponent() {
		JComponent component = null;
		if (isShowPatientConsent()) {
			component = showDeclarationOfConsent();
		}
		//The confirmation checkbox takes precedence over the consent:
		if (isShowConfirmationCheckBox()) {
			component = showConfirmationCheckbox(null);
		}
		return component;
	}
	
	protected JComponent showDeclarationOfConsent() {
		// The consent text is formatted with the patient's full name as its argument, so the
		// patient data must be non-null here.
		HtmlCheckBox hyper = new HtmlCheckBox("<html>" + StringTools.formatMessage(getResources().getString("consent.text", new Object[]{}), new Object[]{getPatientData().getFullName()}) + "</html>", true); 
		VxForm hyperLinkForm = new VxForm(getBindingGroup());
		hyperLinkForm.addComponent(hyper, "selected", this, "patientConsentPresent");
		
		VxForm printButtonForm = new VxForm(getBindingGroup());
		printButtonForm.addComponent(getFactory().createButton("btnPrint", this, "printData"));
		
		javax.swing.Box hyperBox = Box.createHorizontalBox();
		hyperBox.add(Box.createHorizontalStrut(VxForm.EXTENDED_LEFT_BORDER));
		hyperBox.add(hyperLinkForm);
		hyperBox.add(Box.createHorizontalStrut(20));
		hyperBox.add(printButtonForm);
		hyperBox.add(Box.createHorizontalStrut(50));
		return hyperBox;
	}
	
	/**
	 * Defaults to the "confirmation.text" resource and shows the text in bold. The checkbox's
	 * selected state is bound to confirmationPresent.
	 */
	protected JComponent showConfirmationCheckbox(String checkBoxTextResource) {
		if (StringTools.isEmpty(checkBoxTextResource)) {
			checkBoxTextResource = "confirmation.text";
		}
		
		HtmlCheckBox hyper = new HtmlCheckBox("<html><b>" + getResources().getString(checkBoxTextResource, new Object[]{}) + "</b></html>", false); 
		VxForm hyperLinkForm = new VxForm(getBindingGroup());
		hyperLinkForm.addComponent(hyper, "selected", this, "confirmationPresent");
		return hyper;
	}
	
	public boolean isPatientConsentPresent() {
		return patientConsentPresent;
	}
	
	public void setPatientConsentPresent(boolean patientConsentPresent) {
		this.patientConsentPresent = patientConsentPresent;
	}

	/**
	 * Consent is checked before confirmation, so at most one message is returned; an empty list
	 * means both flags are set.
	 */
	@Override
	public List<String> validateData() {
		if (!isPatientConsentPresent()) {
			return Collections.singletonList(getResources().getString("patientConsentMustBePresent.text", new Object[]{}));
		} else if (!isConfirmationPresent()) {
			return Collections.singletonList(getResources().getString("confirmationMustBePresent.text", new Object[]{}));
		} else {
			return Collections.emptyList();
		}
	}

	@Action
	public void printData() { 
		try {
			VxJasperReports report = new VxJasperReports();
			ReportData reportData = new ReportData(ClientAPI.getInstitution(institutionUid), null, getPatientData(), null, getDssProject());
			report.printReport(this, getNameOfConsentTemplate(), reportData);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Fixed template name; as a protected method, a subclass can override it to print another
	 * report.
	 */
	protected String getNameOfConsentTemplate() {
		return "PatientEServicesDeclarationOfConsent";
	}

	public String getPrimaryHcpSystem() {
		return primaryHcpSystem;
	}

	public DssProject getDssProject() {
		return dssProject;
	}

	public UUID getInstitutionUid() {
		return institutionUid;
	}

	public Patient getPatientData() {
		return patientData;
	}

	public boolean isShowPatientConsent() {
		return showPatientConsent;
	}

	public boolean isShowConfirmationCheckBox() {
		return showConfirmationCheckBox;
	}

	public boolean isConfirmationPresent() {
		return confirmationPresent;
	}

	public void setConfirmationPresent(boolean confirmationPresent) {
		this.confirmationPresent = confirmationPresent;
	}
}
