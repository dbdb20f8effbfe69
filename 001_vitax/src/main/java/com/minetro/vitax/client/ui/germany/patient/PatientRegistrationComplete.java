/*
 * Final registration page showing remarks and, in subclasses, formatted patient data. The
 * constructor stores the patient, institution and context, builds a VxHtmlTools that also knows
 * the customization, and then lays out the page. Each section is added only when it is non-null.
 * Here the content section is null, so only the intro appears unless a subclass overrides
 * createContentSection.
 */
package com.minetro.vitax.client.ui.germany.patient;

import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;

import javax.swing.Box;
import javax.swing.JLabel;

import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link PatientRegistrationComplete} steht am Ende der Registrierung.
 */
public class PatientRegistrationComplete extends VxForm {

	private static final long serialVersionUID = 5724928327989601482L;

	private static final Logger log = LoggerFactory
			.getLogger(PatientRegistrationComplete.class);

	// init params
	private final Patient patient;
	private final Institution institution;
	private final String primaryHcpSystem;
	private final DssProject network;
	private final Customization customization;

	private final VxHtmlTools htmlTools;

	public PatientRegistrationComplete(BindingGroup bindingGroup,
			Institution institution, Patient patient,
			String primaryHcpSystem, DssProject network,
			Customization customization) {
		super(bindingGroup);

		this.patient = patient;
		this.institution = institution;
		this.primaryHcpSystem = primaryHcpSystem;
		this.network = network;
		this.customization = customization;

		this.htmlTools = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork(),
				getCustomization());

		// createPanel calls overridable methods from this constructor, so subclass overrides run
		// before the subclass's own fields are assigned and can rely only on state held by this
		// class.
		createPanel();
	}

	public void createPanel() {

		JLabel intro = createIntroSection();

		if (intro != null) {
			addComponent(intro);
		}

		Box formattedPatientData = createContentSection();
		if (formattedPatientData != null) {
			addComponent(formattedPatientData);
		}

		injectResources(getNetwork());
	}

	/**
	 * Returns null so createPanel skips the content area; a subclass returns its patient data box
	 * instead.
	 */
	public Box createContentSection() {
		log.debug("createContentSection() - Override this methode!!");
		return null;
	}

	public JLabel createIntroSection() {
		addGap(20, 20);
		// A separate VxHtmlTools is built from the primary system and network only, so the remarks
		// list is formatted without the customization held in htmlTools.
		VxHtmlTools tools = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork());
		StringBuilder introSection = new StringBuilder();
		introSection.append(tools.createHtmlUnorderedList(getResources()
				.getString("remarks.text"), false));

		return new JLabel(introSection.toString());
	}

	public String getPrimaryHcpSystem() {
		return primaryHcpSystem;
	}

	public DssProject getNetwork() {
		return network;
	}

	public Customization getCustomization() {
		return customization;
	}

	public Patient getPatient() {
		return patient;
	}

	public Institution getInstitution() {
		return institution;
	}

	public VxHtmlTools getHtmlTools() {
		return htmlTools;
	}
}
