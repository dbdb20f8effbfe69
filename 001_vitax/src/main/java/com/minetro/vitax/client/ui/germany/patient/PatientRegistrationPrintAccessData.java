/*
 * Registration step that requires the patient's access data to be printed before continuing. The
 * constructor rejects a null patient, then puts a pending message in retVal, so validateData
 * reports one entry until printData clears it. printData is bound as an application action and
 * fills a Jasper report from the institution, patient, login data and network when a subclass
 * supplies a template. It then marks the print as confirmed in RegistrationData. Layout follows
 * the intro-then-content pattern, with subclasses providing the content box and the template.
 */
package com.minetro.vitax.client.ui.germany.patient;

import com.minetro.vitax.business.contract.login.RegistrationData;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.report.ReportData;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.VxJasperReports;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.gui.OptionPane;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;

import org.jdesktop.application.Action;
import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h2>Das ausdrucken der Zugangsdaten muss explizit bestaetigt werden.</h2>
 */
public class PatientRegistrationPrintAccessData extends VxForm {

	private static final Logger log = LoggerFactory
			.getLogger(PatientRegistrationPrintAccessData.class);

	private static final long serialVersionUID = 8268775957984610783L;

	// init params
	private final Institution institution;
	private final RegistrationData registrationData;
	private final Patient patient;
	private final LoginData loginData;
	private final String primaryHcpSystem;
	private final DssProject network;
	private final VxHtmlTools htmlTools;

	private String retVal;

	public PatientRegistrationPrintAccessData(BindingGroup bindingGroup,
			Institution institution, Patient patient, LoginData loginData,
			RegistrationData registrationData, String primaryHcpSystem,
			DssProject network) throws ClientException {

		super(bindingGroup);

		// Checked before any field is set, so a null patient aborts construction with a
		// ClientException and no form is built.
		if (patient == null) {
			throw new ClientException(ClientErrorType.NULL_VALUE_FOR_PATIENT);
		}

		this.institution = institution;
		this.registrationData = registrationData;
		this.patient = patient;
		this.loginData = loginData;
		this.primaryHcpSystem = primaryHcpSystem;
		this.network = network;
		this.htmlTools = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork());

		// Runs before the panel is built, so the step starts with a pending entry that only
		// printData removes.
		forcePrinting();
		createPanel();
	}

	public void forcePrinting() {
		setRetVal(getResources().getString("DataNotPrinted.text"));
	}

	public void createPanel() {

		JLabel introSection = createIntroSection();
		if (introSection != null) {
			addComponent(introSection);
		}

		Box content = createContentSection();
		if (content != null) {
			addComponent(content);
		}

		injectResources(getNetwork());
	}

	public JLabel createIntroSection() {
		addGap(20, 20);
		StringBuilder introSection = new StringBuilder();
		introSection
				.append(getHtmlTools()
						.createHtmlUnorderedList(
								getResources().getString("introSection.text"),
								false));
		String introString = introSection.toString();
		return new JLabel(introString);
	}

	public Box createContentSection() {
		log.debug("createPanel - override this methode");
		return null;
	}

	@Action
	public void printData() {
		boolean bRet = false;
		try {
			// With this class's null template nothing is printed and confirmPrint is left as it
			// was, yet retVal is still cleared below.
			if (getAccessDataTemplate() != null) {
				VxJasperReports report = new VxJasperReports();
				ReportData reportData = new ReportData(getInstitution(), null,
						getPatient(), getLoginData(), getNetwork());
				report.printReport(this, getAccessDataTemplate(), reportData);
				// Set only after printReport returns without throwing, so a print that throws
				// never records a confirmation.
				getRegistrationData().setConfirmPrint(true);
			}

			// always clear the pending print requirement
			setRetVal(null);
		} catch (final Exception e) {
			log.error(e.getMessage(), e);
			// A failure also clears the pending entry, so the step no longer reports it once the
			// error dialog has been shown.
			setRetVal(null);
			OptionPane.error(this, getResources()
					.getString("PrintError.text"), e);
		} finally {
			log.debug("Print job returned: {}", bRet);
			log.debug("Validate data: {}", validateData());
		}
	}

	/**
	 * Returns null here; subclasses return the report template, and printData prints only when it
	 * is non-null.
	 */
	public String getAccessDataTemplate() {
		return null;
	}

	@Override
	public List<String> validateData() {
		return getRetVal();
	}

	public List<String> getRetVal() {
		// A null retVal yields a new empty list, otherwise a one-element list; for example, right
		// after forcePrinting the list holds the DataNotPrinted text.
		return retVal == null ? new ArrayList<String>() : Collections
				.singletonList(retVal);
	}

	public void setRetVal(String retVal) {
		String oldValue = this.retVal;
		this.retVal = retVal;
		// Fired under the lowercase name "retval", which listeners must use to follow the print
		// state.
		firePropertyChange("retval", oldValue, retVal);
	}

	public Institution getInstitution() {
		return institution;
	}

	public RegistrationData getRegistrationData() {
		return registrationData;
	}

	public Patient getPatient() {
		return patient;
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

	public VxHtmlTools getHtmlTools() {
		return htmlTools;
	}
}
