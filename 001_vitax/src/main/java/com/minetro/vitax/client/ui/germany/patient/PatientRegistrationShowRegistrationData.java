/*
 * Builds a read-only form that shows a patient's registration data and, when the network demands
 * transmission consent, adds a consent checkbox and a print button. The constructor stores its
 * inputs, resolves the gender label and then calls createPanel, which adds the intro, patient data
 * and consent sections in that order. The checkbox writes patientConsentPresent through binding,
 * and validateData rejects the form while it is false. printData prints only the template that
 * getDeclarationOfConsentTemplate returns and records any failure message in retVal.
 */
package com.minetro.vitax.client.ui.germany.patient;

import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.Country;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.report.ReportData;
import com.minetro.vitax.client.ui.HtmlCheckBox;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.VxJasperReports;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.jdesktop.application.Action;
import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the patient registration data to the user
 */
public class PatientRegistrationShowRegistrationData extends VxForm {

  private static final long serialVersionUID = -7781218433170148488L;
  private static final Logger log = LoggerFactory.getLogger(PatientRegistrationShowRegistrationData.class);

  private final Patient patient;
  private final String localizedGender;
  private final Institution institution;
  private final DssProject network;
  private final String primaryHcpSystem;
  private final VxHtmlTools htmlTools;
  /**
   * Written by the checkbox binding, or forced to true when the network needs no consent;
   * validateData reads it.
   */
  private boolean patientConsentPresent;
  /**
   * Becomes true only after printReport returns without throwing for a non-null template.
   */
  private boolean printingFinished = false;
  /**
   * Localized message of the last print failure, or null after a print attempt that did not throw.
   */
  private String retVal;

  /**
   * The Address object the patient returned at construction; the country text field and combo box
   * bind to this instance.
   */
  private final Address address;


  /**
   * Constructor
   * 
   * @param bindingGroup
   * @param patient
   * @param institution the hcp institution in which the patient has to register
   * @param primaryHcpSystem
   * @param network
   */
  public PatientRegistrationShowRegistrationData(BindingGroup bindingGroup, Patient patient, Institution institution, String primaryHcpSystem, DssProject network) {
    super(bindingGroup);
    this.patient = patient;

    // lookup localized genders
    String gender = "";
    // The resource key is "gender." plus the identifier, e.g. identifier M reads gender.M; a
    // missing gender or an empty lookup falls back to gender.UNKNOWN.
    if (getPatient().getGender() != null) {
      String genderId = getPatient().getGender().getIdentifier();
      gender = getResources().getString("gender." + genderId);
    }
    if (StringTools.isEmpty(gender)) {
      gender = getResources().getString("gender.UNKNOWN");
    }
    this.localizedGender = gender;

    this.institution = institution;

    this.primaryHcpSystem = primaryHcpSystem;
    this.network = network;
    this.address = patient.getAddress();

    // htmlTools must exist before createPanel, because the intro section formats its text with it.
    this.htmlTools = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork());
    setPrintingFinished(false);
    // Runs last because every section reads the fields set above.
    createPanel();
  }


  /**
   * build up the dialog with text and editable patient data
   */
  public void createPanel() {
    JLabel intro = createIntroSection(20, 20);
    if (intro != null) {
      addComponent(intro);
    }
    Box formattedPatientData = createPatientDataSection(20, 20);
    if (formattedPatientData != null) {
      addComponent(formattedPatientData);
    }

    Box consentSection = createDeclarationOfConsentSection(30, 30);
    // Null when the network needs no consent, so nothing is added here, although the section
    // method has already added its gap.
    if (consentSection != null) {
      addComponent(consentSection);
    }
    // Passes the network to injectResources after all components exist.
    injectResources(getNetwork());
  }

  /**
   * create the consent section
   * 
   * @param pref
   * @param max
   * @return filled box
   */
  public Box createDeclarationOfConsentSection(int pref, int max) {
    addGap(pref, max);

    Box hyperBox = null;

    // The checkbox and print button appear only for networks that require transmission consent.
    if (getNetwork().isTransmissionConsentNeeded()) {

      HtmlCheckBox hyper = new HtmlCheckBox("<html>" + getResources().getString("consent.text") + "</html>", true);
      VxForm hyperLinkForm = new VxForm(getBindingGroup());
      // Binds the checkbox's selected state to this form's patientConsentPresent property, so
      // ticking it calls setPatientConsentPresent.
      hyperLinkForm.addComponent(hyper, "selected", this, "patientConsentPresent");

      VxForm printButtonForm = new VxForm(getBindingGroup());
      // The button runs the @Action method printData on this form.
      printButtonForm.addComponent(getFactory().createButton("btnPrint", this, "printData"));

      hyperBox = Box.createHorizontalBox();
      hyperBox.add(Box.createHorizontalStrut(VxForm.EXTENDED_LEFT_BORDER));
      hyperBox.add(hyperLinkForm);
      hyperBox.add(Box.createHorizontalStrut(100));
      hyperBox.add(printButtonForm);
    } else {// declaration of consent will not be asked
      // then set the consent value to true
      setPatientConsentPresent(true);
    }
    return hyperBox;
  }

  /**
   * create the introduction section
   * 
   * @param pref
   * @param max
   * @return filled JLabel
   */
  public JLabel createIntroSection(int pref, int max) {
    addGap(pref, max);

    StringBuilder introSection = new StringBuilder();

    // The intro resource text is turned into an HTML unordered list, and the result becomes the
    // label text.
    introSection.append(getHtmlTools().createHtmlUnorderedList(getResources().getString("introSection.text"), false));

    String introString = introSection.toString();
    return new JLabel(introString);
  }

  /**
   * create the patient data section
   * 
   * @param pref
   * @param max
   * @return filled box
   */
  public Box createPatientDataSection(int pref, int max) {
    addGap(pref, max); // add a vertical gap

    Box box = Box.createHorizontalBox(); // horizontal layout box
    VxForm patientData = new VxForm(getBindingGroup());
    patientData.addStaticTextField("fullName.Label", "fullName", getPatient(), "fullName", 50);
    patientData.addStaticTextField("birthday.Label", "birthday", getPatient(), "birthday", 50);
    patientData.addStaticTextField("gender.Label", "gender1", this, "localizedGender", 50);

    // The address is a single field built from an expression: street name, a comma, then zip and
    // city.
    JTextField addressField = patientData.addStaticTextField("address.Label", "city", getPatient(), "${address.streetName}, ${address.zip} ${address.city}", 50);
    // The address field is passed so the country combo box can take its width.
    addCountryField(patientData, addressField, 50);
    patientData.addStaticTextField("phoneNumbers.Label", "phoneNumbers", getPatient(), "phoneNumbersString", 50);
    patientData.addStaticTextField("email.Label", "email", getPatient(), "email", 50);

    box.add(Box.createHorizontalStrut(VxForm.EXTENDED_LEFT_BORDER + 50));
    box.add(patientData);

    return box;
  }

  public void ShowUserAgreement() {
    log.debug("ShowUserAgreement");
    JOptionPane.showMessageDialog(this, getResources().getString("UserAgreement.Text"));
  }

  @Action
  public void printData() {
    VxJasperReports report;
    try {
      // The base template is null, so printing happens only when a subclass returns a template;
      // otherwise the call just clears retVal.
      if (getDeclarationOfConsentTemplate() != null) {
        report = new VxJasperReports();

        ReportData reportData = new ReportData(getInstitution(), null, getPatient(), null, getNetwork());
        report.printReport(this, getDeclarationOfConsentTemplate(), reportData);

        setPrintingFinished(true);
      }
      setRetVal(null);
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      setRetVal(e.getLocalizedMessage());
    } finally {
      log.debug("Print job returned: {}", isPrintingFinished());
    }
  }

  /**
   * @return true patient consent is received, false is canceled (but the dialog is not closed)
   */
  public boolean isPatientConsentPresent() {
    return patientConsentPresent;
  }

  /**
   * Sets if the consent content is present. This is set by using the binding in form
   * 
   * @param patientConsentPresent true consent is fulfilled
   */
  public void setPatientConsentPresent(boolean patientConsentPresent) {
    boolean oldValue = this.patientConsentPresent;
    this.patientConsentPresent = patientConsentPresent;
    // Fires a property change so the bound checkbox and other listeners see the new value.
    firePropertyChange("patientConsentPresent", oldValue, this.patientConsentPresent);
  }

  @Override
  public List<String> validateData() {
    if (!isPatientConsentPresent()) {
      // A one-element error list blocks the form until consent is present.
      return Collections.singletonList(getResources().getString("patientConsentMustBePresent.text"));
    }
    return Collections.emptyList();
  }

  protected List<String> getRetVal() {
    // Returns an empty list when there is no error, else a one-element list holding the message.
    return (retVal == null) ? new ArrayList<String>() : Collections.singletonList(retVal);
  }

  protected void setRetVal(String retVal) {
    String oldValue = this.retVal;
    this.retVal = retVal;
    firePropertyChange("retval", oldValue, retVal);
  }

  /**
   * to be overridden and returns an appropriate Jasper template
   *
   * @return a valid jasper report to be shown
   */
  public String getDeclarationOfConsentTemplate() {
    // Hook for subclasses; returning null makes printData skip the report.
    return null;
  }

  public Patient getPatient() {
    return patient;
  }

  public Institution getInstitution() {
    return institution;
  }

  public DssProject getNetwork() {
    return network;
  }

  public String getPrimaryHcpSystem() {
    return primaryHcpSystem;
  }

  public VxHtmlTools getHtmlTools() {
    return htmlTools;
  }

  public void setPrintingFinished(boolean printingFinished) {
    this.printingFinished = printingFinished;
  }

  public boolean isPrintingFinished() {
    return printingFinished;
  }

  public void addCountryField(VxForm patientData, JTextField referenceField, int len) {
    // The country counts as known only when it is non-null, has a non-empty identifier and that
    // identifier is not "unknown" in any letter case; a known country is shown read-only.
    if ((getPatient().getAddress().getCountry() != null) && (!StringTools.isEmpty(getPatient().getAddress().getCountry().getIdentifier())
        && !getPatient().getAddress().getCountry().getIdentifier().equalsIgnoreCase("unknown"))) {

      patientData.addStaticTextField("country.Label", "countryName", address, "countryName", len);
    } else {
      // Otherwise the country is preset from the default locale's country code, e.g. a locale with
      // country DE looks up catalog entry DE, and a combo box lets the user change it.
      Locale locale = Locale.getDefault();
      // simply init the country field using the default locale
      if (!StringTools.isEmpty(locale.getCountry())) {
        // This writes into the patient's own address, not just the display; if the locale has no
        // country, the stored country is left unchanged.
        getPatient().getAddress().setCountry(LocalCatalogService.getCountry(locale.getCountry()));
      }

      List<Country> allCountries = LocalCatalogService.getAllCountries();

      // Sorts the catalog list in place before it fills the combo box.
      sortCountryData(allCountries);
      JComboBox countryBox = patientData.addComboBox("country.Label", "country", address, "country", allCountries, "name", false);
      // Makes the combo box as wide as the address field.
      patientData.linkHorizontalSize(countryBox, referenceField);

    }
  }

  public String getLocalizedGender() {
    return localizedGender;
  }

  /**
   * sorts the countries by name
   * 
   * @param data
   */
  protected synchronized void sortCountryData(List<Country> data) {
    if (data != null) {
      // A case-sensitive comparison of country names; a null list is left alone.
      Collections.sort(data, new Comparator<Object>() {
        @Override
        public int compare(Object o1, Object o2) {
          return ((Country) o1).getName().compareTo(((Country) o2).getName());
        }
      });
    }
  }
}
