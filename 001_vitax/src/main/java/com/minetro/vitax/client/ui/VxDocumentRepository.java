/*
 * Fills HTML letter templates read from the classpath with patient, institution and login data,
 * and returns each result in an HTML text pane. Each public create method reads the template into
 * a string and then runs substitution steps in a fixed order: network branding, then record data,
 * then today's date and the neutral salutation. Every step swaps literal $Name$ tokens through
 * replace, which writes DUMMY_REPLACE wherever a value is null. Salutation words come from the
 * application resource map that the constructor fetches, and the network passed in at construction
 * decides which logo is used.
 */
package com.minetro.vitax.client.ui;

import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.information.api.NetworkType;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VxDocumentRepository {
	private final static Logger log = LoggerFactory
			.getLogger(VxDocumentRepository.class);
	/**
	 * Resource map for this class, fetched once per instance; it supplies the salutation texts and
	 * the male and female identifiers that salutation fields are compared against.
	 */
	private ResourceMap resMap;
	/**
	 * Passed to VxHtmlTools and used to pick the logo in replaceNetworkBranding; the no-argument
	 * constructor stores null here.
	 */
	private final DssProject network;

	/**
	 * Substituted for every null or missing value, and returned by fileToString when reading
	 * fails.
	 */
	private static final String DUMMY_REPLACE = "";

	/**
	 * Each logo constant is an HTML img tag whose src is the resource URL resolved through
	 * VxPanel's class loader when this class is initialised, so the text pane can load the picture
	 * from that URL.
	 */
	private static final String VX_LOGO = "<img src=\""
			+ VxPanel.class.getClassLoader().getResource(
					"images/vita-X_letter_logo.png") + "\">";
	private static final String TUEV_LOGO_1 = "<img src=\""
			+ VxPanel.class.getClassLoader().getResource(
					"images/PZ_Datenschutz_165.png") + "\">";
	private static final String TUEV_LOGO_2 = "<img src=\""
			+ VxPanel.class.getClassLoader().getResource(
					"images/tuev_logo_2.png") + "\">";
	private static final String CHECKBOX = "<img src=\""
			+ VxPanel.class.getClassLoader().getResource("images/checkbox.png")
			+ "\">";

	private static final String ESERVICES_LOGO = "<img src=\""
			+ VxPanel.class.getClassLoader().getResource("images/cgm_life_key_104x50.png")
			+ "\">";

	public VxDocumentRepository() {
		this(null);
	}

	/**
	 * Application.getInstance() must already be set up by the Swing Application Framework, because
	 * the resource map is fetched here.
	 */
	public VxDocumentRepository(final DssProject netId) {
		this.network = netId;
		this.resMap = Application.getInstance().getContext()
				.getResourceMap(getClass());
	}

	/**
	 * Gets login data but no institution, so the super PIN, card activation code and user name
	 * tokens are filled, while any $Institution...$ tokens stay in the text unchanged.
	 */
	public JEditorPane createPatientRegistrationLetter(String documentTemplate,
			Patient patient, LoginData loginData) {

		String doc = fileToString(documentTemplate);
		doc = replaceNetworkBranding(doc);
		doc = replacePatientData(patient, loginData, doc);
		doc = replaceMiscellaneous(doc);

		// The content type is set before setText so the pane parses the string as HTML rather than
		// showing the markup as plain text.
		final JEditorPane txtHcpData = new JTextPane();
		txtHcpData.setContentType("text/html");
		txtHcpData.setText(doc);
		return txtHcpData;
	}

	/**
	 * Reads the whole resource as bytes and decodes them with the JVM's default charset; on an
	 * IOException it logs the error and returns DUMMY_REPLACE instead of throwing.
	 */
	private String fileToString(String filePath) {
		String doc = DUMMY_REPLACE;
		try {
			InputStream inStream = getClass().getClassLoader()
					.getResourceAsStream(filePath);
			// The buffer is sized from available(), and readFully must fill all of it; if fewer
			// bytes arrive it throws EOFException, which the catch below handles.
			byte[] inData = new byte[inStream.available()];
			new DataInputStream(inStream).readFully(inData);
			inStream.close();
			doc = new String(inData, Charset.defaultCharset());
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		return doc;
	}

	private String dateToString(Date date, Locale locale) {
		final DateFormat df = DateFormat.getDateInstance(DateFormat.LONG,
				locale);
		return df.format(date);
	}

	/**
	 * String.replace works on literal text rather than regex, so the dollar signs in tokens need
	 * no escaping, and every occurrence is replaced; for example, replacing "$X$" with "Ann" in
	 * "$X$ and $X$" gives "Ann and Ann". A null target becomes DUMMY_REPLACE.
	 */
	private String replace(final String s, final String source,
			String target) {
		if (target == null) {
			target = DUMMY_REPLACE;
		}
		return s.replace(source, target);
	}

	/**
	 * Passes null login data to both data steps, so tokens for PINs, user names and activation
	 * codes are left untouched in these letters.
	 */
	public JEditorPane createPatientLetters(String documentTemplate,
			Patient patient, Institution institution) {

		String doc = fileToString(documentTemplate);
		doc = replaceNetworkBranding(doc);
		doc = replacePatientData(patient, null, doc);
		doc = replaceInstitutionData(institution, null, doc);
		doc = replaceMiscellaneous(doc);

		final JEditorPane txtHcpData = new JTextPane();
		txtHcpData.setContentType("text/html");
		txtHcpData.setText(doc);
		return txtHcpData;
	}

	/**
	 * Institution tokens are filled only for a non-null institution, and the super PIN only for
	 * non-null login data; either part can run without the other.
	 */
	private String replaceInstitutionData(Institution institution,
			LoginData loginData, String fileString) {
		if (institution != null) {
			// The addressee is the long name followed by the address lines, each joined with <br>;
			// for example, name "Praxis A" and address lines "Street 1" and "12345 City" give
			// "Praxis A<br>Street 1<br>12345 City".
			String addressee = institution.getLongName();
			if (institution.getAddress() != null) {
				addressee += "<br>" + institution.getAddress().getInfo("<br>");
			}
			fileString = replace(fileString, "$InstitutionAddressee$",
					addressee);

			fileString = replace(fileString, "$InstitutionVxNr$",
					institution.getVxInstitutionNumber());
			fileString = replace(fileString, "$InstitutionShortName$",
					institution.getShortName());

			String streetName = institution.getAddress() == null ? DUMMY_REPLACE
					: institution.getAddress().getStreetName();
			fileString = replace(fileString, "$InstitutionStreet$", streetName);

			String city = institution.getAddress() == null ? DUMMY_REPLACE
					: institution.getAddress().getCity();
			fileString = replace(fileString, "$InstitutionCity$", city);

			String instUid = institution.getVxInstitutionUid() == null ? DUMMY_REPLACE
					: institution.getVxInstitutionUid().toString();
			fileString = replace(fileString, "$InstitutionUid$", instUid);
			fileString = replace(fileString, "$InstitutionVxNr$",
					institution.getVxInstitutionNumber());

			// The website comes from the eServices institution config of the OfficeModel for this
			// institution UID; any exception during that lookup is logged as a warning, and the
			// token is blanked so the letter still renders.
			try {
				final OfficeModel officeModel = OfficeModel
						.getInstance(institution.getVxInstitutionUid());
				final InstitutionConfig institutionConfig = officeModel
						.getEServices().getInstitutionConfig();

				// A missing website property yields an empty string.
				String webSite = institutionConfig.getProperties().get(
						InstitutionConfigOption.website.name()) == null ? DUMMY_REPLACE
						: institutionConfig.getProperties().get(
								InstitutionConfigOption.website.name());
				fileString = replace(fileString, "$InstitutionWebSite$",
						webSite);

			} catch (Exception e) {
				log.warn(e.getMessage(), e);
				fileString = replace(fileString, "$InstitutionWebSite$",
						DUMMY_REPLACE);
			}
		}

		if (loginData != null) {
			fileString = replace(fileString, "$InstitutionSuperPIN$",
					loginData.getSuperPin());
		}
		return fileString;
	}

	private String replaceHcpData(User hcp, LoginData loginData,
			String fileString) {
		if (hcp != null) {
			fileString = replace(fileString, "$HcpLastName$",
					hcp.getLastName());
			fileString = replace(fileString, "$HcpFirstName$",
					hcp.getFirstName());
			fileString = replace(fileString, "$HcpTitle$", hcp.getTitle());
			fileString = replace(fileString, "$HcpMiddleName$",
					hcp.getMiddleName());

			String addressee = hcp.getFullName();
			if (hcp.getAddress() != null) {
				addressee += "<br>" + hcp.getAddress().getInfo("<br>");
			}
			fileString = replace(fileString, "$HcpAddressee$", addressee);

			String strPersonalSalutation = resMap.getString(
					"salutationNeutralSinglePerson.text", new Object[] {});
			if (hcp.getSalutation() != null) {
				if (hcp.getSalutation().equals(
						resMap.getString("maleIdentifier.text",
								new Object[] {}))) {
					strPersonalSalutation = resMap.getString(
							"salutationMale.text", new Object[] {});
				} else if (hcp.getSalutation().equals(
						resMap.getString("femaleIdentifier.text",
								new Object[] {}))) {
					strPersonalSalutation = resMap.getString(
							"salutationFemale.text", new Object[] {});
				}
				if (hcp.getTitle() != null) {
					strPersonalSalutation += " " + hcp.getTitle();
				}
				strPersonalSalutation += " " + hcp.getLastName();
			}
			fileString = replace(fileString, "$HcpFullSalutation$",
					strPersonalSalutation);
			fileString = replace(fileString, "$HcpSalutation$",
					hcp.getSalutation());

			fileString = replace(fileString, "$HcpVxNr$",
					hcp.getVxHcpNumber());
			String hcpUid = hcp.getVxHcpUid() == null ? DUMMY_REPLACE : hcp
					.getVxHcpUid().toString();
			fileString = replace(fileString, "$HcpUid$", hcpUid);
		}

		if (loginData != null) {
			fileString = replace(fileString, "$HcpSuperPIN$",
					loginData.getSuperPin());

			fileString = replace(fileString, "$HcpUserName$",
					loginData.getLoginName());
		}

		return fileString;
	}

	/**
	 * Patient fields are replaced only for a non-null patient; login tokens are handled separately
	 * below, so either block can run on its own.
	 */
	private String replacePatientData(Patient patient, LoginData loginData,
			String fileString) {
		if (patient != null) {
			fileString = replace(fileString, "$PatientFullName$",
					patient.getFullName());
			fileString = replace(fileString, "$PatientLastName$",
					patient.getLastName());
			fileString = replace(fileString, "$PatientFirstName$",
					patient.getFirstName());
			fileString = replace(fileString, "$PatientTitle$",
					patient.getTitle());
			fileString = replace(fileString, "$PatientMiddleName$",
					patient.getMiddleName());

			// The birthday uses a fixed German pattern no matter what the default locale is, so
			// the day is two digits and the month name is German, e.g. "03. März 1980".
			String strBirthDate = patient.getBirthday() == null ? DUMMY_REPLACE
					: new SimpleDateFormat("dd. MMMM yyyy", Locale.GERMANY)
							.format(patient.getBirthday());
			fileString = replace(fileString, "$PatientBirthDate$", strBirthDate);

			String genderName = patient.getGender() == null ? DUMMY_REPLACE
					: patient.getGender().getName();
			fileString = replace(fileString, "$PatientGenderName$", genderName);

			String nationality = patient.getNationality() == null ? DUMMY_REPLACE
					: patient.getNationality().getName();
			fileString = replace(fileString, "$PatientNationality$",
					nationality);

			// The neutral salutation is the default. When a salutation is set it is compared with
			// the male and female identifiers. A salutation that matches neither keeps the neutral
			// text but still gets the title and last name appended. For example, the male
			// identifier with title "Dr." and last name "Meier" gives the male salutation text + "
			// Dr. Meier".
			String strPersonalSalutation = resMap.getString("salutationNeutral.text",
					new Object[] {});
			if (patient.getSalutation() != null) {
				if (patient.getSalutation().equals(
						resMap.getString("maleIdentifier.text",
								new Object[] {}))) {
					strPersonalSalutation = resMap.getString(
							"salutationMale.text", new Object[] {});
				} else if (patient.getSalutation().equals(
						resMap.getString("femaleIdentifier.text",
								new Object[] {}))) {
					strPersonalSalutation = resMap.getString(
							"salutationFemale.text", new Object[] {});
				}
				if (patient.getTitle() != null) {
					strPersonalSalutation += " " + patient.getTitle();
				}
				strPersonalSalutation += " " + patient.getLastName();
			}
			fileString = replace(fileString, "$PatientFullSalutation$",
					strPersonalSalutation);
			fileString = replace(fileString, "$PatientSalutation$",
					patient.getSalutation());

			fileString = replace(fileString, "$PatientPhoneNumbers$",
					patient.getPhoneNumbersString());
			fileString = replace(fileString, "$PatientAdditionalContactData$",
					patient.getAdditionalContactDataExcludesEmailString());

			fileString = replace(fileString, "$PatientEmail$",
					patient.getEmail());

			String streetName = patient.getAddress() == null ? DUMMY_REPLACE
					: patient.getAddress().getStreetName();
			fileString = replace(fileString, "$PatientStreetName$", streetName);

			String city = patient.getAddress() == null ? DUMMY_REPLACE
					: patient.getAddress().getCity();
			fileString = replace(fileString, "$PatientCity$", city);

			String addressStr = patient.getAddress() == null ? DUMMY_REPLACE
					: patient.getAddress().getFullAddress();
			fileString = replace(fileString, "$PatientAddress$", addressStr);

			// Zip and city are joined with one space, e.g. "12345 Berlin".
			String zipCity = patient.getAddress() == null ? DUMMY_REPLACE
					: patient.getAddress().getZip() + " "
							+ patient.getAddress().getCity();
			fileString = replace(fileString, "$PatientZipCity$", zipCity);

			fileString = replace(fileString, "$PatientVxNr$",
					patient.getVxPatientNumber());
			String patUid = patient.getVxPatientUid() == null ? DUMMY_REPLACE
					: patient.getVxPatientUid().toString();
			fileString = replace(fileString, "$PatientUid$", patUid);

		}

		// Login tokens need login data; createPatientLetters passes null, so only the registration
		// letter fills them.
		if (loginData != null) {
			fileString = replace(fileString, "$PatientSuperPIN$",
					loginData.getSuperPin());

			fileString = replace(fileString, "$PatientCardActivationCode$",
					loginData.getCardActivationCode());

			fileString = replace(fileString, "$PatientUserName$",
					loginData.getLoginName());
		}

		return fileString;
	}

	/**
	 * Runs VxHtmlTools placeholder replacement first, then picks the logo by comparing net IDs
	 * case-insensitively: the ESERVICES network gets its own logo and every other network gets the
	 * VX logo. Both TÜV tokens are replaced in every case.
	 */
	private String replaceNetworkBranding(String fileString) {
		final VxHtmlTools html = new VxHtmlTools(null, this.network);
		fileString = html.replacePlaceholders(fileString);
		if (this.network.getNetId().equalsIgnoreCase(NetworkType.ESERVICES.getNetId()))
			fileString = replace(fileString, "$Logo$", ESERVICES_LOGO);
		else
			fileString = replace(fileString, "$Logo$", VX_LOGO);
		fileString = replace(fileString, "$TUEV-LOGO-1$", TUEV_LOGO_1);
		fileString = replace(fileString, "$TUEV-LOGO-2$", TUEV_LOGO_2);

		return fileString;

	}

	/**
	 * The registration date is the moment the letter is built, not a date from the patient record;
	 * runs last in both create methods.
	 */
	private String replaceMiscellaneous(String fileString) {
		fileString = replace(fileString, "$DateOfRegistration$",
				createGermanDate(new Date()));

		String strSalutationNeutral = resMap.getString("salutationNeutral.text",
				new Object[] {});
		fileString = replace(fileString, "$SalutationNeutral$",
				strSalutationNeutral);
		return fileString;
	}

	/**
	 * Formats in the LONG date style for Locale.GERMANY, which spells out the month name in
	 * German.
	 */
	private String createGermanDate(Date date) {
		final DateFormat df = DateFormat.getDateInstance(DateFormat.LONG,
				Locale.GERMANY);
		return df.format(date);
	}

}
