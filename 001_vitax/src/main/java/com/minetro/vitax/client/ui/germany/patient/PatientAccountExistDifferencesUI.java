/*
 * Shows the local patient record beside the server patient record from a ComparePatientData and
 * marks in red each field the comparison reports as unequal. The constructor stores its settings
 * and then calls createPanel, which reads the hide flags and the checkbox flags, so those must be
 * set first. Where name, birthday, gender or phone differ, the server value is not shown; a bound
 * property supplies the text "(different)" in its place. Optional confirmation and consent
 * checkboxes are bound to the patientConsentPresent and confirmationPresent properties, which
 * validateData checks. printData prints the consent template for the local patient.
 */
package com.minetro.vitax.client.ui.germany.patient;

import com.jalmenex.life.client.util.CollectionUtils;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.ComparePatientData;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.report.ReportData;
import com.minetro.vitax.client.ui.HtmlCheckBox;
import com.minetro.vitax.client.ui.Replaceholders;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxJasperReports;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Action;
import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UI of patient-account exists with some differences in data.
 */
public class PatientAccountExistDifferencesUI extends VxForm {

	private static final long serialVersionUID = 302494633690405727L;
	
	private static final Logger log = LoggerFactory.getLogger(PatientAccountExistDifferencesUI.class);
	
	private final String primaryHcpSystem;
	private final DssProject dssProject;
	private final ComparePatientData comparePatient;
	
	/**
	 * Bean property names on this form that the static text fields read: each maps to a getter
	 * below, so "differentString" is served by getDifferentString and "empty" by getEmpty.
	 */
	protected static final String PROPERTY_NAME_DIFFERENT = "differentString";
	protected static final String PROPERTY_NAME_GENDER_LOCALIZED = "patientDataLocalizedGender";
	protected static final String PROPERTY_NAME_COMPARE_TO_GENDER_LOCALIZED = "compareToLocalizedGender";
	protected static final String PROPERTY_NAME_PHONE_NUMBERS = "comparedPhoneNumberString";
	protected static final String PROPERTY_NAME_EMPTY = "empty";
	
	private final UUID institutionUid;
	/**
	 * Bound to the consent checkbox's selected state; validateData rejects the form while this is
	 * false.
	 */
	private boolean patientConsentPresent;
	/**
	 * Bound to the confirmation checkbox's selected state; it is checked only after consent is
	 * present.
	 */
	private boolean confirmationPresent;
	private final boolean showPatientConsent;
	private final boolean showConfirmationCheckBox;
	//Only server data will be shown in center, no local patient data
	private final boolean showOnlyServerData;
	/**
	 * The hide flags are read only while createPanel builds the fields, so changing them after
	 * construction does not alter the built form.
	 */
	private boolean hidePhoneNumber = false;
	private boolean hideAddress = false;
	private boolean hideGender = false;
	private final boolean writeAccess;
	private final boolean showWriteAccessText;
	/**
	 * Report template that printData prints; setNameOfConsentTemplate can replace it before
	 * printing.
	 */
	private String nameOfConsentTemplate = "PatientEServicesDeclarationOfConsent";
	
	/**
	 * Convenience constructor: patientIdentifiedMode is passed on as showOnlyServerData, and the
	 * confirmation checkbox, all hide flags, write access and the write access text are switched
	 * off.
	 */
	public PatientAccountExistDifferencesUI(BindingGroup bindingGroup, String primaryHcpSystem,  DssProject dssProject, ComparePatientData comparePatient, 
			UUID institutionUid, boolean patientIdentifiedMode, boolean showPatientConsent) {
		this(bindingGroup, primaryHcpSystem, dssProject, comparePatient, institutionUid, patientIdentifiedMode, showPatientConsent, false, false, false, false, false);
	}
	
	/**
	 * Same as the full constructor, with showWriteAccessText false.
	 */
	public PatientAccountExistDifferencesUI(BindingGroup bindingGroup, String primaryHcpSystem, DssProject dssProject, ComparePatientData comparePatient,
			UUID institutionUid, boolean showOnlyServerData, boolean showPatientConsent, boolean showConfirmationCheckBox,
			boolean hidePhoneNumber, boolean hideAddress, boolean hideGender, boolean writeAccess) {
		this(bindingGroup, primaryHcpSystem, dssProject, comparePatient, institutionUid, showOnlyServerData, showPatientConsent, showConfirmationCheckBox, hidePhoneNumber, hideAddress, hideGender, writeAccess, false);
	}
	
	/**
	 * Builds the whole panel before returning. comparePatient must be non-null, because
	 * createPanel reads its comparison results without a null check.
	 */
	public PatientAccountExistDifferencesUI(BindingGroup bindingGroup, String primaryHcpSystem, DssProject dssProject, ComparePatientData comparePatient,
			UUID institutionUid, boolean showOnlyServerData, boolean showPatientConsent, boolean showConfirmationCheckBox,
			boolean hidePhoneNumber, boolean hideAddress, boolean hideGender, boolean writeAccess, boolean showWriteAccessText) {
		super(bindingGroup);
		
		this.primaryHcpSystem = primaryHcpSystem;
		this.dssProject = dssProject;
		this.comparePatient = comparePatient;
		this.institutionUid = institutionUid;
		this.showOnlyServerData = showOnlyServerData;
		this.showPatientConsent = showPatientConsent;
		this.showConfirmationCheckBox = showConfirmationCheckBox;
		this.writeAccess = writeAccess;
		this.showWriteAccessText = showWriteAccessText;
		
		setHidePhoneNumber(hidePhoneNumber);
		setHideGender(hideGender);
		setHideAddress(hideAddress);
		//Checkboxes that are not shown count as already checked:
		setPatientConsentPresent(!this.showPatientConsent);
		setConfirmationPresent(!this.showConfirmationCheckBox);
		
		//Build Gui:
		createPanel();
	}
	
	/**
	 * Stacks the parts top to bottom: a gap, then a grid of one column (server only) or two
	 * columns (local, then server), then the south checkbox panel. Project resources are injected
	 * at the end.
	 */
	public void createPanel() {
		// The full name is logged only when isSuspendLogBlocker is true; otherwise the message
		// carries no patient data.
		if(getPatientData() != null) {
			if (VxClient.isSuspendLogBlocker()) {
				log.debug("Show PatientAccountExistDifferencesUI for {}", getPatientData().getFullName());
			} else {
				log.debug("Show PatientAccountExistDifferencesUI");
			}
		}
		
		/* Display both patient-data side by side: */
		int columnWidth = 35;
		if (isShowOnlyServerData()) { //show data only for server-patient
			columnWidth = 75;
		}
		//Hauptform: BoxLayout:
		javax.swing.BoxLayout boxLayout = new BoxLayout(this, BoxLayout.Y_AXIS);
		this.setLayout(boxLayout);
		
		this.addGap(20, 20);

		//Centerform: contains (left) patient-account-data and (right) data from compared account
		VxForm center = new VxForm(getBindingGroup());
		// GridLayout(1, n) gives columns of equal width. The local panel is added first, so it
		// lands on the left.
		center.setLayout(new GridLayout(1, isShowOnlyServerData() ? 1 : 2));
		if (!isShowOnlyServerData()) {
			//Left Panel: own patient-data:
			JPanel patientDataBox = new JPanel(new FlowLayout(1)); //1 = center
			VxForm patientDataForm = new VxForm(getBindingGroup());
			patientDataForm.addGap(20,20);
			// The border title resource is formatted with primaryHcpSystem as its argument.
			patientDataForm.setBorder(BorderFactory.createTitledBorder(getResources().getString("ais.borderTitle.text", new Object[]{primaryHcpSystem}))); 
			JTextField patientEmail = patientDataForm.addStaticTextField("email.Label", "email", getPatientData(), "email", columnWidth); 
			patientEmail.setForeground(Color.BLUE);
			patientDataForm.addGap(20,20);
			patientDataForm.addStaticTextField("fullName.Label", "fullName", getPatientData(), "fullName", columnWidth); 
			patientDataForm.addStaticTextField("birthday.Label", "birthday", getPatientData(), "birthday", columnWidth); 
			if (!isHideGender()) {
				patientDataForm.addStaticTextField("gender.Label", "gender1", this, PROPERTY_NAME_GENDER_LOCALIZED, columnWidth); 
			}
			if (!isHideAddress()) {
				// A missing local address is shown as a single blank through the empty property,
				// so the field never binds to a null address.
				if (getPatientData().getAddress() != null) {
					patientDataForm.addStaticTextField("address.Label", "city", getPatientData().getAddress(), "fullAddress", columnWidth); 
				} else {
					patientDataForm.addStaticTextField("address.Label", "city", this, PROPERTY_NAME_EMPTY, columnWidth); 
				}
			}
			if (!isHidePhoneNumber()) {
				patientDataForm.addStaticTextField("phoneNumbers.Label", "phoneNumbers", getPatientData(), "phoneNumbersString", columnWidth); 
			}
			patientDataForm.addGap(20,20);
			patientDataBox.add(patientDataForm);
			center.addFullWidthComponent(patientDataBox);
		}
		
		//Right Panel: data from account which to compare with:
		JPanel compareToBox = new JPanel(new FlowLayout(1)); //1 = center
		final VxForm compareToForm = new VxForm(getBindingGroup());
		compareToForm.addGap(20,20);
		// Replaceholders fills the placeholders of the server title resource using dssProject and
		// primaryHcpSystem.
		compareToForm.setBorder(BorderFactory.createTitledBorder(Replaceholders.replace(getResources().getString("server.borderTitle.text", new Object[]{})
				, null, dssProject, primaryHcpSystem))); 
		// The server e-mail is shown even when it differs. Blue marks a match and red a mismatch.
		JTextField serverPatientEmail = compareToForm.addStaticTextField("email.Label", "email", getCompareToPatientData(), "email", columnWidth); 
		serverPatientEmail.setForeground(Color.BLUE);
		if (!comparePatient.isEmailEquals()) {
			serverPatientEmail.setForeground(Color.RED);
		}
		compareToForm.addGap(20,20);
		// If either the first or the last name differs, the server full name is hidden and red
		// "(different)" is shown. The server value appears only when both names are equal.
		if (!comparePatient.isFirstNameEquals() || !comparePatient.isLastNameEquals()) {
			compareToForm.addStaticTextField("fullName.Label", "fullName", this, PROPERTY_NAME_DIFFERENT, columnWidth).setForeground(Color.RED);
		} else {
			compareToForm.addStaticTextField("fullName.Label", "fullName", getCompareToPatientData(), "fullName", columnWidth); 
		}
		// The birthday follows the same rule as the name: shown only when equal.
		if (!comparePatient.isBirthdayEquals()) {
			compareToForm.addStaticTextField("birthday.Label", "birthday", this, PROPERTY_NAME_DIFFERENT, columnWidth).setForeground(Color.RED);
		} else {
			compareToForm.addStaticTextField("birthday.Label", "birthday", getCompareToPatientData(), "birthday", columnWidth); 
		}
		if (!isHideGender()) {
			// An equal gender shows the localized server gender; an unequal one is replaced by red
			// "(different)".
			if (comparePatient.isGenderEquals()) {
				compareToForm.addStaticTextField("gender.Label", "gender2", this, PROPERTY_NAME_COMPARE_TO_GENDER_LOCALIZED, columnWidth); 
			} else {
				compareToForm.addStaticTextField("gender.Label", "gender2", this, PROPERTY_NAME_DIFFERENT, columnWidth).setForeground(Color.RED);
			}
		}
		if (!isHideAddress()) {
			// An address that is null, has a null zip or has the zip "00000" counts as no address
			// and is shown as a blank. Equal addresses are shown in normal color.
			if (comparePatient.isAddressEquals()) { 
				if (getCompareToPatientData().getAddress() != null && getCompareToPatientData().getAddress().getZip() != null && !"00000".equals(getCompareToPatientData().getAddress().getZip())) {
					compareToForm.addStaticTextField("address.Label", "city", getCompareToPatientData().getAddress(), "fullAddress", columnWidth); 
				} else {
					compareToForm.addStaticTextField("address.Label", "city", this, PROPERTY_NAME_EMPTY, columnWidth); 
				}
			} else {
				// Unequal addresses are always red. For example, unequal addresses with a usable
				// zip, a masked full address and isIdentifyAllowed false give a red blank; with
				// isIdentifyAllowed true they give red "(different)"; an unmasked address is shown
				// as it is.
				if (getCompareToPatientData().getAddress() != null	&& getCompareToPatientData().getAddress().getZip() != null && !"00000".equals(getCompareToPatientData().getAddress().getZip())) {
					// ComparePatientData decides whether the server full address holds masked
					// text.
					if (ComparePatientData.containsMaskedString(getCompareToPatientData().getAddress().getFullAddress())) {
						if (comparePatient.isIdentifyAllowed()) { 
							compareToForm.addStaticTextField("address.Label", "city", this, PROPERTY_NAME_DIFFERENT, columnWidth).setForeground(Color.RED);
						} else { 
							compareToForm.addStaticTextField("address.Label", "city", this, PROPERTY_NAME_EMPTY, columnWidth).setForeground(Color.RED);
						}
					} else {
						compareToForm.addStaticTextField("address.Label", "city", getCompareToPatientData().getAddress(), "fullAddress", columnWidth).setForeground(Color.RED);
					}
				} else {
					compareToForm.addStaticTextField("address.Label", "city", this, PROPERTY_NAME_EMPTY, columnWidth).setForeground(Color.RED);
				}
			}
		}
		if (!isHidePhoneNumber()) {
			// Phones are shown normally when one number matches, when the server has no contact
			// details, or when anotherContactDataExists returns false for the server details and
			// "EMAIL". Only the remaining case shows red "(different)".
			if (comparePatient.isOnePhoneNumbersEquals() || CollectionUtils.isEmpty(comparePatient.getServerPatientData().getContactDetails())
					|| !comparePatient.anotherContactDataExists(comparePatient.getServerPatientData().getContactDetails(), "EMAIL")) {
				// The value comes from the comparison's getExistingPhoneNumbersString, not from
				// the server patient directly.
				compareToForm.addStaticTextField("phoneNumbers.Label", "phoneNumbers", this, PROPERTY_NAME_PHONE_NUMBERS, columnWidth); 
			} else { 
				compareToForm.addStaticTextField("phoneNumbers.Label", "phoneNumbers", this, PROPERTY_NAME_DIFFERENT, columnWidth).setForeground(Color.RED);
			}
		}
		compareToForm.addGap(20,20);
		compareToBox.add(compareToForm);
		center.addFullWidthComponent(compareToBox);
		// The form uses BoxLayout, which stacks children in the order they are added, so this grid
		// sits above the south panel added next.
		this.add(center, BorderLayout.CENTER);
		
		//Bottom:
		JComponent southComponent = buildSouthComponent();
		if(southComponent != null) {
			this.add(southComponent, BorderLayout.SOUTH);
		}

		//Resources
		injectResources(dssProject);
	}
	
	/**
	 * Stacks up to two rows in one column: the confirmation checkbox above the consent row. The
	 * grid gets one row per row added; with neither shown, lines is 0, and GridLayout(0, 1) is
	 * still valid because zero rows lets the row count follow the components.
	 */
	protected JComponent buildSouthComponent() {
		JPanel panel = new JPanel();
		
		int lines = 0;
		if (isShowConfirmationCheckBox()) {
			// Passing null selects the default confirmation text. The consent flag decides how the
			// box is aligned.
			JComponent confirm = showConfirmationCheckbox(null, isShowPatientConsent());
			lines += 1;
			panel.add(confirm);
		}
		if (isShowPatientConsent()) {
			JComponent consent = showDeclarationOfConsent();
			lines += 1;
			panel.add(consent);
		}
		
		GridLayout gridLayout = new GridLayout(lines, 1);
		panel.setLayout(gridLayout);
		return panel;
	}
	/**
	 * Builds the consent row: a checkbox whose selected state is bound to patientConsentPresent
	 * and a print button for the printData action. The row is indented by EXTENDED_LEFT_BORDER and
	 * spaced by struts.
	 */
	protected JComponent showDeclarationOfConsent() {
		// The resource text is wrapped in html tags so that Swing renders it as HTML.
		HtmlCheckBox hyper = new HtmlCheckBox("<html>" + getResources().getString("consent.text", new Object[]{}) + "</html>", true);
		VxForm hyperLinkForm = new VxForm(getBindingGroup());
		hyperLinkForm.addComponent(hyper, "selected", this, "patientConsentPresent");
		
		VxForm printButtonForm = new VxForm(getBindingGroup());
		printButtonForm.addComponent(getFactory().createButton("btnPrint", this, "printData"));
		
		Box hyperBox = Box.createHorizontalBox();
		hyperBox.add(Box.createHorizontalStrut(VxForm.EXTENDED_LEFT_BORDER));
		hyperBox.add(hyperLinkForm);
		hyperBox.add(Box.createHorizontalStrut(20));
		hyperBox.add(printButtonForm);
		hyperBox.add(Box.createHorizontalStrut(20));
		
		return hyperBox;
	}
	
	/**
	 * Falls back to the "confirmation.text" resource when no key is given. When the consent row is
	 * also shown, the checkbox goes in a horizontal box with the same left indent, so both rows
	 * line up; otherwise it sits in an unindented vertical box.
	 */
	protected JComponent showConfirmationCheckbox(String checkBoxTextResource, boolean showPatientConsent) {
		if (StringUtils.isEmpty(checkBoxTextResource)) {
			checkBoxTextResource = "confirmation.text";
		}
		
		HtmlCheckBox hyper = new HtmlCheckBox("<html>" + getResources().getString(checkBoxTextResource, new Object[]{}) + "</html>", false);
		VxForm hyperLinkForm = new VxForm(getBindingGroup());
		hyperLinkForm.addComponent(hyper, "selected", this, "confirmationPresent");
		
		Box hyperBox;
		if (showPatientConsent) {
			hyperBox = Box.createHorizontalBox();
			hyperBox.add(Box.createHorizontalStrut(VxForm.EXTENDED_LEFT_BORDER));
		} else {
			hyperBox = Box.createVerticalBox();
		}
		hyperBox.add(hyperLinkForm);
		
		return hyperBox;
	}
	
	public boolean isPatientConsentPresent() {
		return patientConsentPresent;
	}
	
	public void setPatientConsentPresent(boolean patientConsentPresent) {
		this.patientConsentPresent = patientConsentPresent;
	}
	
	/**
	 * Returns at most one message and checks consent first, so with both boxes unchecked only the
	 * consent message appears. An empty list means both flags are set.
	 */
	@Override
	public List<String> validateData() {
		List<String> validateResults;
		if (!isPatientConsentPresent()) {
			validateResults = Collections.singletonList(getResources().getString("patientConsentMustBePresent.text", new Object[]{}));
			return validateResults;
		} else if (!isConfirmationPresent()) {
			validateResults = Collections.singletonList(getResources().getString("confirmationMustBePresent.text", new Object[]{}));
			return validateResults;
		} else {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Looks up the resource "gender." plus the gender identifier; for example, identifier X gives
	 * the key "gender.X". A null gender, or an empty lookup result, falls back to
	 * "gender.UNKNOWN". p must be non-null.
	 */
	private String getLocalGender(Patient p) {
		String gender = "";
		if(p.getGender()!=null) {
			String genderId = p.getGender().getIdentifier();
			gender = getResources().getString("gender."+genderId, new Object[]{});
		}	
		if (StringUtils.isEmpty(gender)) {
			gender = getResources().getString("gender.UNKNOWN", new Object[]{});
		}
		return gender;
	}

	public String getUnknownAddressText() {
		return getResources().getString("unknown.text", new Object[]{});
	}

	public String getPrimaryHcpSystem() {
		return primaryHcpSystem;
	}

	/**
	 * Both patient getters read through comparePatient on each call, so they follow its current
	 * local and server data.
	 */
	public Patient getPatientData() {
		return comparePatient.getLocalPatientData();
	}

	public DssProject getDssProject() {
		return dssProject;
	}

	public ComparePatientData getComparePatient() {
		return comparePatient;
	}

	public Patient getCompareToPatientData() {
		return comparePatient.getServerPatientData();
	}

	public String getPatientDataLocalizedGender() {
		return getLocalGender(getPatientData());
	}
	public String getCompareToLocalizedGender() {
		return getLocalGender(getCompareToPatientData());
	}
	
	public String getComparedPhoneNumberString() {
		return getComparePatient().getExistingPhoneNumbersString();
	}
	
	/**
	 * Supplies a single space as the blank value of the empty property.
	 */
	public String getEmpty() {
		return " ";
	}
	
	/**
	 * Wraps the localized different.text in parentheses; for example, a text "different" yields
	 * "(different)".
	 */
	public String getDifferentString() {
		return "(" + getResources().getString("different.text", new Object[]{}) + ")";
	}
	
	/**
	 * Prints the consent template for the local patient, with the institution looked up by
	 * institutionUid and the project. Any exception is only logged, so a failed print leaves the
	 * form as it is.
	 */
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

	public boolean isConfirmationPresent() {
		return confirmationPresent;
	}

	public void setConfirmationPresent(boolean confirmationPresent) {
		this.confirmationPresent = confirmationPresent;
	}

	public boolean isHidePhoneNumber() {
		return hidePhoneNumber;
	}

	public void setHidePhoneNumber(boolean hidePhoneNumber) {
		this.hidePhoneNumber = hidePhoneNumber;
	}

	public boolean isHideAddress() {
		return hideAddress;
	}

	public void setHideAddress(boolean hideAddress) {
		this.hideAddress = hideAddress;
	}

	public boolean isHideGender() {
		return hideGender;
	}

	public void setHideGender(boolean hideGender) {
		this.hideGender = hideGender;
	}

	public boolean isShowPatientConsent() {
		return showPatientConsent;
	}

	public boolean isShowConfirmationCheckBox() {
		return showConfirmationCheckBox;
	}

	public boolean isShowOnlyServerData() {
		return showOnlyServerData;
	}

	public boolean isWriteAccess() {
		return writeAccess;
	}
	
	public String getNameOfConsentTemplate() {
		return nameOfConsentTemplate;
	}

	public void setNameOfConsentTemplate(String nameOfConsentTemplate) {
		this.nameOfConsentTemplate = nameOfConsentTemplate;
	}

	public boolean isShowWriteAccessText() {
		return showWriteAccessText;
	}
}
