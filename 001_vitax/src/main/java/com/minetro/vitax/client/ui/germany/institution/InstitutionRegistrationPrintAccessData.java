/*
 * Wizard page that shows the institution number and super PIN as static fields, with a button that
 * prints them. Pending problems are held in retVal, which validateData returns as a message list.
 * Unless a debug client option disables it, the page starts with a "not printed" message, so
 * validation reports it until printData runs without an exception. printData chooses a report
 * template from the network and the pharmacy flag, prints it, and then either clears retVal or
 * stores the error text.
 */
package com.minetro.vitax.client.ui.germany.institution;

import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.data.report.ReportData;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.VxJasperReports;
import com.minetro.vitax.information.api.NetworkType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Action;
import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates a form with the print panel with the access data for the institution
 * registration wizard.
 */
public class InstitutionRegistrationPrintAccessData extends VxForm {

	private static final long serialVersionUID = -3180584111982937360L;
	private static final Logger log = LoggerFactory.getLogger(InstitutionRegistrationPrintAccessData.class);
	private Institution institution;
	private LoginData loginData;
	private String primaryHcpSystem;
	private DssProject network;
	/**
	 * Single pending validation message; null means nothing to report.
	 */
	private String retVal;

	/**
	 * Constructor of the class.
	 * 
	 * @param primaryHcpSystem
	 *            The ID of the primary HCP system for HCP system specific
	 *            customizations.
	 */
	public InstitutionRegistrationPrintAccessData(String primaryHcpSystem, BindingGroup bg, Institution institution,
			LoginData loginData, DssProject network) {
		super(bg);
		this.primaryHcpSystem = primaryHcpSystem;
		this.institution = institution;
		this.loginData = loginData;
		this.network = network;
		createPanel(network);
	}

	/**
	 * The method creating the panel and filling it with content.
	 * 
	 * @param network
	 *            the network
	 */
	protected void createPanel(DssProject network) {
		
		// BooleanUtils.toBoolean treats null as false, so when the option is missing the "not
		// printed" message is seeded and printing stays required.
		boolean disableSuperPinPrinting = BooleanUtils.toBoolean(VxClient.getClientConfigOption(
				"Debug", "DisableSuperPinPrinting"));

		if (!disableSuperPinPrinting) {
			this.setRetVal(this.getResources().getString("DataNotPrinted.text"));
		}
		

		// remarks
		VxHtmlTools tools = new VxHtmlTools(this.primaryHcpSystem, network);
		this.addComponent(getIntroSection(tools));

		// Protected hook, so a subclass can change the spacing before the data fields.
		this.addGapToCgmNumber();

		Box box = Box.createHorizontalBox();

		VxForm boxForm = new VxForm(this.getBindingGroup());

		// Both fields are read-only displays of bound properties, institution.vxInstitutionNumber
		// and loginData.superPin, each 60 wide.
		boxForm.addStaticTextField("vxNumber.Label", "vxNumber", this.institution, "vxInstitutionNumber",
				60);

		boxForm.addStaticTextField("superPin.Label", "superPin", this.loginData, "superPin", 60);

		boxForm.addGap();

		// The button is wired to "printData", the @Action method of this form.
		JButton button = this.getFactory().createButton("btnPrint", this, "printData");
		boxForm.addComponent(button, GroupLayout.Alignment.TRAILING);

		box.add(Box.createHorizontalStrut(VxForm.EXTENDED_LEFT_BORDER));
		box.add(boxForm);

		this.addComponent(box);

		// Inject the resources into the panel elements
		this.injectResources(network);
	}

	/**
	 * Creates the introduction section with the remarks.
	 * 
	 * @param tools
	 *            the tools creating the html strings
	 * @return the label with the remarks
	 */
	protected JComponent getIntroSection(VxHtmlTools tools) {
		StringBuilder introSection = new StringBuilder();
		introSection.append(tools.createHtmlUnorderedList(this.getResources().getString("remarks.text"), false));
		return new JLabel(introSection.toString());
	}

	protected void addGapToCgmNumber() {
		this.addGap(20, 20);
	}

	@Action
	public void printData() {
		
		Boolean printingFinished = false;

		try {
			String documentTemplate = null;
			// Only ESERVICES gets a template; the pharmacy flag picks between two. For any other
			// network no report is printed, but retVal is still cleared below, so validation then
			// passes.
			if(this.network.getNetId().equalsIgnoreCase(NetworkType.ESERVICES.getNetId())) {
				if(this.getInstitution().isPharmacy()) {
					documentTemplate = "PharmacyRegistrationEServicesAccessData";
				} else {
					documentTemplate = "InstitutionRegistrationEServicesAccessData";
				}
			}
			
			if (StringUtils.isNotEmpty(documentTemplate)) {
				VxJasperReports report = new VxJasperReports();
				ReportData reportData = new ReportData(this.institution, null, null, this.loginData, this.network);
				report.printReport(this, documentTemplate, reportData);
				printingFinished = true;				
			}

			// Reached only when nothing above threw, so validation succeeds after a print or after
			// skipping one.
			this.setRetVal(null);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// defaultIfEmpty falls back to the resource text when the exception message is null or
			// "".
			this.setRetVal(StringUtils.defaultIfEmpty(e.getLocalizedMessage(),
					this.getResources().getString("DataNotPrinted.text")));
		} finally {
			// Logs in every case; the value stays false when no template applied or printing
			// threw.
			log.debug("Print job returned: {}", printingFinished);
		}
	}

	@Override
	public List<String> validateData() {
		return this.getRetVal();
	}
	
	

	protected List<String> getRetVal() {
		// null gives a new empty list; otherwise a one-element immutable list holding the message.
		return retVal == null ? new ArrayList<String>() : Collections.singletonList(retVal);
	}

	protected void setRetVal(String retVal) {
		String oldValue = this.retVal;
		this.retVal = retVal;
		// Fires under the lowercase name "retval", not under the accessor name.
		this.firePropertyChange("retval", oldValue, retVal);
	}

	public Institution getInstitution() {
		return institution;
	}

	public LoginData getLoginData() {
		return loginData;
	}
	
	public String getPrimaryHcpSystem() {
		return primaryHcpSystem;
	}

	public DssProject getNetwork() {
		return network;
	}

}
