/*
 * Turns a pair of signed certificate XML documents, one full and one light, into four medical data
 * objects, then links those objects into parent–child hierarchies and deletes them again.
 * createIncapacityToWorkForm validates and unmarshals both XML strings and hands the resulting
 * trees to private builders. The builders share the header helpers for author, organization,
 * patient, insurance and address, and return a single MDOContainer. createHierarchy and
 * deleteIncapacityToWorkForm work on already stored MDOs through the shell's medical data and
 * medical services. The shell field is the only state; catalog lookups and every storage call go
 * through it.
 */
package com.jalmenex.life.forms.utils.impl.service;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.util.CollectionUtils;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.forms.utils.api.exception.NotAllMDOsAreEAUException;
import com.jalmenex.life.forms.utils.api.exception.RootMDONotPresentException;
import com.jalmenex.life.forms.utils.api.service.IncapacityToWorkUtilService;
import com.jalmenex.life.forms.utils.data.constants.EAUConstants;
import com.jalmenex.life.forms.utils.dto.MDOContainer;
import com.jalmenex.life.forms.utils.impl.utils.CatalogUtil;
import com.jalmenex.life.forms.utils.impl.utils.DateUtils;
import com.jalmenex.life.forms.utils.impl.utils.DiagnosisUtil;
import com.jalmenex.life.forms.utils.impl.utils.MDOListVerrificationUtil;
import com.jalmenex.life.forms.utils.impl.utils.XmlUtil;
import com.jalmenex.life.mdm.core.Address;
import com.jalmenex.life.mdm.core.Author;
import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.mdm.core.Diagnosis;
import com.jalmenex.life.mdm.core.Identifier;
import com.jalmenex.life.mdm.core.forms.IncapacityToWork;
import com.jalmenex.life.mdm.core.forms.IncapacityToWorkCertificate;
import com.jalmenex.life.mdm.core.forms.IncapacityToWorkCertificateLight;
import com.jalmenex.life.mdm.core.forms.IncapacityToWorkLight;
import com.jalmenex.life.mdm.core.personal.InsuranceData;
import com.jalmenex.life.mdm.core.personal.Profile;
import com.jalmenex.life.medicaldata.dto.LinkedMDO;
import com.jalmenex.life.medicaldata.exceptions.MdoHierarchyNotFoundException;

import generated.AddressType;
import generated.AuthorOrganizationType;
import generated.AuthorPersonType;
import generated.DiagnosisCodeType;
import generated.IncapacityToWorkCertificateLightType;
import generated.IncapacityToWorkCertificateType;
import generated.IncapacityToWorkDataType;
import generated.NameType;
import generated.PatientType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.bind.JAXBException;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.xml.sax.SAXException;

class IncapacityToWorkUtilServiceImpl implements IncapacityToWorkUtilService {

	/** The shell. */
	private Shell shell;

	/**
	 * Instantiates a new incapacity to work util service impl.
	 *
	 * @param shell
	 *            the shell
	 */
	IncapacityToWorkUtilServiceImpl(Shell shell) {
		this.shell = shell;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MDOContainer createIncapacityToWorkForm(@Nullable String externalId, @Nonnull String xml, String signature, byte[] doc,
			String fileName, @Nonnull String xmlLight, String signatureLight, byte[] docLight, String fileNameLight)
			throws JAXBException, SAXException, IOException {
		// Empty strings are rejected here, before any parsing, so the caller gets a
		// BadArgumentException instead of an XML parse error.
		if (xml.isEmpty()) {
			throw new BadArgumentException("xml can not be empty");
		}
		if (xmlLight.isEmpty()) {
			throw new BadArgumentException("xmlLight can not be empty");
		}
		// Both documents are validated before either is unmarshalled, so a bad light document
		// stops the call before any object is built from the full one.
		XmlUtil.validateXML(xml);
		XmlUtil.validateXML(xmlLight);

		IncapacityToWorkCertificateType incapacityToWorkCertificateType = XmlUtil.unmarshallXML(xml,
				IncapacityToWorkCertificateType.class);
		IncapacityToWorkCertificateLightType incapacityToWorkCertificateTypeLight = XmlUtil.unmarshallXML(xmlLight,
				IncapacityToWorkCertificateLightType.class);

		// The full form goes through three builders. prepareForm sets the header fields and
		// creates the object, then the light-data builder and the full-data builder add to that
		// same instance. The light-data builder accepts an IncapacityToWork, so that type must
		// extend IncapacityToWorkLight.
		IncapacityToWork incapacityToWork = prepareForm(signature, xml, incapacityToWorkCertificateType);
		prepareIncapacityToWorkLightMDO(incapacityToWork,
				incapacityToWorkCertificateType.getIncapacityToWorkData());
		prepareIncapacityToWorkMDO(incapacityToWork, incapacityToWorkCertificateType);

		// The light form is built only from the light XML and its own signature. It shares no
		// objects with the full form.
		IncapacityToWorkLight incapacityToWorkLight = prepareFormLight(signatureLight, xmlLight, incapacityToWorkCertificateTypeLight);
		prepareIncapacityToWorkLightMDO(incapacityToWorkLight,
				incapacityToWorkCertificateTypeLight.getIncapacityToWorkData());

		// The certificate objects reuse the unmarshalled trees for their header date and author.
		// The raw document bytes and file names are passed through unchanged.
		IncapacityToWorkCertificate incapacityToWorkCertificate = prepareIncapacityToWorkCertificateMDO(
				incapacityToWorkCertificateType, doc, fileName);
		IncapacityToWorkCertificateLight incapacityToWorkCertificateLight = prepareIncapacityToWorkCertificateLightMDO(
				incapacityToWorkCertificateTypeLight, docLight, fileNameLight);

		MDOContainer mdoContainer = new MDOContainer();
		mdoContainer.setIncapacityToWork(incapacityToWork);
		mdoContainer.setIncapacityToWorkLight(incapacityToWorkLight);
		mdoContainer.setIncapacityToWorkCertificate(incapacityToWorkCertificate);
		mdoContainer.setIncapacityToWorkCertificateLight(incapacityToWorkCertificateLight);
		return mdoContainer;
	}

	/**
	 * Copies each yes/no flag from the diagnosis section, plus the free-text description of other
	 * actions. Every flag element must be present, because isValue() is called on each one without
	 * a null check.
	 */
	private IncapacityToWork prepareIncapacityToWorkMDO(IncapacityToWork incapacityToWork,
			IncapacityToWorkCertificateType incapacityToWorkCertificateType) {
		incapacityToWork.setAccident(incapacityToWorkCertificateType.getIncapacityToWorkDiagnosisData().getAccident().isValue());
		incapacityToWork.setServiceRelatedInjury(
				incapacityToWorkCertificateType.getIncapacityToWorkDiagnosisData().getServiceRelatedInjury().isValue());
		incapacityToWork
				.setRehabilitation(incapacityToWorkCertificateType.getIncapacityToWorkDiagnosisData().getRehabilitation().isValue());
		incapacityToWork.setStepwiseRehabilitation(
				incapacityToWorkCertificateType.getIncapacityToWorkDiagnosisData().getStepwiseRehabilitation().isValue());
		incapacityToWork
				.setOtherActions(incapacityToWorkCertificateType.getIncapacityToWorkDiagnosisData().getOtherActions().isValue());
		incapacityToWork.setOtherActionsDescription(
				incapacityToWorkCertificateType.getIncapacityToWorkDiagnosisData().getOtherActionsDescription());
		incapacityToWork
				.setSickAllowance(incapacityToWorkCertificateType.getIncapacityToWorkDiagnosisData().getSickAllowance().isValue());
		incapacityToWork.setLastCertificate(
				incapacityToWorkCertificateType.getIncapacityToWorkDiagnosisData().getLastCertification().isValue());

		incapacityToWork.setDiagnoses(prepareDiagnoses(incapacityToWorkCertificateType));
		return incapacityToWork;
	}

	/**
	 * Builds one Diagnosis per coded entry, then one more for the free text if that text is
	 * non-empty. A certificate with two codes and a text therefore yields three entries, and one
	 * with neither yields an empty list.
	 */
	private List<Diagnosis> prepareDiagnoses(IncapacityToWorkCertificateType incapacityToWorkCertificateType) {
		List<Diagnosis> diagnosesList = new ArrayList<>();
		if (incapacityToWorkCertificateType.getIncapacityToWorkDiagnosisData().getDiagnosisCodes().getDiagnosisCode() != null) {
			for (DiagnosisCodeType diagnosisCodeType : incapacityToWorkCertificateType.getIncapacityToWorkDiagnosisData()
					.getDiagnosisCodes().getDiagnosisCode()) {
				Diagnosis diagnosis = new Diagnosis();
				String diagnosisICDCode = diagnosisCodeType.getIcdCode();
				// The incoming code string is split by DiagnosisUtil into a map. Key "I" feeds the
				// ICD-10-GM catalog lookup, and keys "S" and "L" must name Status and Laterality
				// constants.
				Map<String, String> diagnosisInfoMap = DiagnosisUtil.getDiagnosisInfoFromIncomingCode(diagnosisICDCode);
				diagnosis.setDiagnosisCode(CatalogUtil.prepareCatalogData(shell, diagnosisInfoMap.get("I"), "ICD-10-GM_Id", null));
				// Enum.valueOf throws IllegalArgumentException for an unknown name and
				// NullPointerException for a missing key, so one bad code aborts the whole form.
				diagnosis.setStatus(Diagnosis.Status.valueOf(diagnosisInfoMap.get("S")));
				diagnosis.setLaterality(Diagnosis.Laterality.valueOf(diagnosisInfoMap.get("L")));
				diagnosesList.add(diagnosis);
				diagnosisInfoMap.clear();
			}
		}
		// The free-text diagnosis has no catalog code. It carries only a description, and its
		// status and laterality are left unset.
		if (incapacityToWorkCertificateType.getIncapacityToWorkDiagnosisData().getDiagnosisText() != null && 
				!incapacityToWorkCertificateType.getIncapacityToWorkDiagnosisData().getDiagnosisText().isEmpty()) {
			Diagnosis diagnosis = new Diagnosis();
			CodedEntry diagnosisCode = new CodedEntry();
			diagnosisCode.setDescription(incapacityToWorkCertificateType.getIncapacityToWorkDiagnosisData().getDiagnosisText());

			diagnosis.setDiagnosisCode(diagnosisCode);
			diagnosesList.add(diagnosis);
		}
		return diagnosesList;
	}

	/**
	 * Fills the fields that the full and light forms share: four flags and three dates. Each date
	 * is parsed with a pattern that DateUtils derives from that date string itself, so the dates
	 * in one document may use different formats.
	 */
	private IncapacityToWorkLight prepareIncapacityToWorkLightMDO(IncapacityToWorkLight incapacityToWork,
			IncapacityToWorkDataType incapacityToWorkDataType) {
		incapacityToWork.setFirstCertificate(incapacityToWorkDataType.getFirstCertificate().isValue());
		incapacityToWork.setFollowupCertificate(incapacityToWorkDataType.getFollowupCertificate().isValue());
		incapacityToWork.setIndustrialDisease(incapacityToWorkDataType.getOccupationalDisease().isValue());
		incapacityToWork
				.setAssignedToAccidentInsuranceConsultant(incapacityToWorkDataType.getAssignedToAccidentInsuranceConsultant().isValue());

		String detectedDate = incapacityToWorkDataType.getDetectedDate();
		incapacityToWork.setDetectedDate(LocalDate.parse(incapacityToWorkDataType.getDetectedDate(),
				DateTimeFormat.forPattern(DateUtils.getStringPattern(detectedDate))));
		String sinceDate = incapacityToWorkDataType.getSinceDate();
		incapacityToWork.setSinceDate(LocalDate.parse(incapacityToWorkDataType.getSinceDate(),
				DateTimeFormat.forPattern(DateUtils.getStringPattern(sinceDate))));
		String untilDate = incapacityToWorkDataType.getUntilDate();
		incapacityToWork.setUntilDate(LocalDate.parse(incapacityToWorkDataType.getUntilDate(),
				DateTimeFormat.forPattern(DateUtils.getStringPattern(untilDate))));
		return incapacityToWork;
	}

	/**
	 * Builds the full form's header fields. The stored form data is the original XML string, not a
	 * re-marshalled copy. The form starts as not archived, with an empty comment.
	 */
	private IncapacityToWork prepareForm(String signature, String xmlData,
			IncapacityToWorkCertificateType incapacityToWorkCertificateType) {
		IncapacityToWork form = new IncapacityToWork();
		String formDate = incapacityToWorkCertificateType.getHeader().getDate();
		form.setDate(DateTime.parse(incapacityToWorkCertificateType.getHeader().getDate(),
				DateTimeFormat.forPattern(DateUtils.getStringPattern(formDate))));
		// Unlike the light form, the full form also gets an issuing organization from the header's
		// author organization.
		form.setOriginator(prepareOriginator(incapacityToWorkCertificateType.getHeader().getAuthorPerson()));
		form.setIssuingOrganisation(prepareIssuingOrganization(incapacityToWorkCertificateType.getHeader().getAuthorOrganization()));
		Profile patient = perparePatient(incapacityToWorkCertificateType.getHeader().getPatient());
		// Insurance data hangs off the patient profile, so the profile must exist before it is
		// attached.
		patient.setInsuranceData(prepareInsuranceData(incapacityToWorkCertificateType));
		form.setPatient(patient);
		form.setFormData(xmlData);
		form.setSignature(signature);
		form.setArchived(false);
		form.setComment("");
		return form;
	}

	/**
	 * Mirrors prepareForm for the light document. It has no issuing organization, and the
	 * insurance data is reduced.
	 */
	private IncapacityToWorkLight prepareFormLight(String signature, String xmlData,
			IncapacityToWorkCertificateLightType incapacityToWorkCertificateLightType) {
		IncapacityToWorkLight form = new IncapacityToWorkLight();
		String formDate = incapacityToWorkCertificateLightType.getHeader().getDate();
		form.setDate(DateTime.parse(incapacityToWorkCertificateLightType.getHeader().getDate(),
				DateTimeFormat.forPattern(DateUtils.getStringPattern(formDate))));
		form.setOriginator(prepareOriginator(incapacityToWorkCertificateLightType.getHeader().getAuthorPerson()));
		Profile patient = perparePatient(incapacityToWorkCertificateLightType.getHeader().getPatient());
		patient.setInsuranceData(prepareInsuranceDataLight(incapacityToWorkCertificateLightType));
		form.setPatient(patient);
		form.setFormData(xmlData);
		form.setSignature(signature);
		form.setArchived(false);
		form.setComment("");
		return form;
	}

	/**
	 * The certificate's modified and date fields are both parsed from the same header date, so
	 * they are always equal. The MIME type is fixed whatever bytes are passed.
	 */
	private IncapacityToWorkCertificate prepareIncapacityToWorkCertificateMDO(
			IncapacityToWorkCertificateType incapacityToWorkCertificateType, byte[] doc, String fileName) {
		IncapacityToWorkCertificate incapacityToWorkCertificate = new IncapacityToWorkCertificate();
		incapacityToWorkCertificate.setContent(doc);
		String formDate = incapacityToWorkCertificateType.getHeader().getDate();
		incapacityToWorkCertificate.setModified(DateTime.parse(incapacityToWorkCertificateType.getHeader().getDate(),
				DateTimeFormat.forPattern(DateUtils.getStringPattern(formDate))));
		incapacityToWorkCertificate.setName(fileName);
		incapacityToWorkCertificate.setMimetype("application/pdf");
		// A null document leaves contentSize unset rather than zero. An empty array sets it to 0.
		if (null != doc) {
			incapacityToWorkCertificate.setContentSize(doc.length);
		}
		incapacityToWorkCertificate.setDate(DateTime.parse(incapacityToWorkCertificateType.getHeader().getDate(),
				DateTimeFormat.forPattern(DateUtils.getStringPattern(formDate))));
		incapacityToWorkCertificate.setOriginator(prepareOriginator(incapacityToWorkCertificateType.getHeader().getAuthorPerson()));
		// Certificates get a single space as comment, while the forms built above get an empty
		// string.
		incapacityToWorkCertificate.setComment(" ");
		return incapacityToWorkCertificate;
	}

	/**
	 * Same steps as the full certificate builder, but reading the light header and the light
	 * document bytes and file name.
	 */
	private IncapacityToWorkCertificateLight prepareIncapacityToWorkCertificateLightMDO(
			IncapacityToWorkCertificateLightType incapacityToWorkCertificateLightType, byte[] docLight, String fileNameLight) {
		IncapacityToWorkCertificateLight incapacityToWorkCertificateLight = new IncapacityToWorkCertificateLight();
		incapacityToWorkCertificateLight.setContent(docLight);
		String formDate = incapacityToWorkCertificateLightType.getHeader().getDate();
		incapacityToWorkCertificateLight.setModified(DateTime.parse(incapacityToWorkCertificateLightType.getHeader().getDate(),
				DateTimeFormat.forPattern(DateUtils.getStringPattern(formDate))));
		incapacityToWorkCertificateLight.setName(fileNameLight);
		incapacityToWorkCertificateLight.setMimetype("application/pdf");
		if (null != docLight) {
			incapacityToWorkCertificateLight.setContentSize(docLight.length);
		}
		incapacityToWorkCertificateLight.setDate(DateTime.parse(incapacityToWorkCertificateLightType.getHeader().getDate(),
				DateTimeFormat.forPattern(DateUtils.getStringPattern(formDate))));
		incapacityToWorkCertificateLight
				.setOriginator(prepareOriginator(incapacityToWorkCertificateLightType.getHeader().getAuthorPerson()));
		incapacityToWorkCertificateLight.setComment(" ");
		return incapacityToWorkCertificateLight;
	}

	/**
	 * The author's name is flattened into one string, and the lifelong physician number becomes
	 * its only identifier.
	 */
	private Author prepareOriginator(AuthorPersonType authorPersonType) {
		Author originator = new Author();
		originator.setName(prepareNameByCombiningAllParts(authorPersonType.getName()));
		originator.setIdentifier(prepareAuthorPersonIdentifier(authorPersonType));
		return originator;
	}

	/**
	 * Joins the non-empty name parts with single spaces in the order salutation, title, given,
	 * middle, family. The final trim drops the trailing space that remains when the family name is
	 * empty. For example, title "T", given "G", middle "" and family "F" give "T G F". Salutation,
	 * title and middle name may be null, but given and family names are dereferenced without a
	 * null check.
	 */
	private String prepareNameByCombiningAllParts(NameType nameType) {
		StringBuffer sb = new StringBuffer();
		if (nameType.getSalutation() != null && !nameType.getSalutation().isEmpty()) {
			sb.append(nameType.getSalutation());
			sb.append(" ");
		}

		if (nameType.getTitle() != null && !nameType.getTitle().isEmpty()) {
			sb.append(nameType.getTitle());
			sb.append(" ");
		}

		if (!nameType.getGivenname().isEmpty()) {
			sb.append(nameType.getGivenname());
			sb.append(" ");
		}
		if (nameType.getMiddlename() != null && !nameType.getMiddlename().isEmpty()) {
			sb.append(nameType.getMiddlename());
			sb.append(" ");
		}
		if (!nameType.getFamilyname().isEmpty()) {
			sb.append(nameType.getFamilyname());
		}
		return sb.toString().trim();
	}

	/**
	 * Always returns a one-element list whose system name is "LANR" and whose value is the
	 * physician number, which may be null.
	 */
	private Collection<Identifier> prepareAuthorPersonIdentifier(AuthorPersonType authorPersonType) {
		Collection<Identifier> identifiers = new ArrayList<>();
		Identifier identifier = new Identifier();
		identifier.setSystemName("LANR");
		identifier.setValue(authorPersonType.getLifelongPhysiciansNumber());
		identifiers.add(identifier);
		return identifiers;
	}

	/**
	 * Maps the organization's name, address, phone and email. The address goes through the same
	 * prepareAddress used for the patient, including its country catalog lookup.
	 */
	private Author prepareIssuingOrganization(AuthorOrganizationType authorOrhanizationType) {
		Author issuingOrganization = new Author();
		issuingOrganization.setName(authorOrhanizationType.getName());
		issuingOrganization.setAddress(prepareAddress(authorOrhanizationType.getAddress()));

		issuingOrganization.setPhoneBusiness(authorOrhanizationType.getTelephone());
		issuingOrganization.setEmail(authorOrhanizationType.getEmail());
		issuingOrganization.setIdentifier(prepareAuthorOrganizationIdentifier(authorOrhanizationType));
		return issuingOrganization;
	}

	/**
	 * Always returns a one-element list with system name "BSNR" and the practice identification
	 * number as its value.
	 */
	private Collection<Identifier> prepareAuthorOrganizationIdentifier(AuthorOrganizationType authorOrganizationType) {
		Collection<Identifier> identifiers = new ArrayList<>();
		Identifier identifier = new Identifier();
		identifier.setSystemName("BSNR");
		identifier.setValue(authorOrganizationType.getPracticeIdentificationNumber());
		identifiers.add(identifier);
		return identifiers;
	}

	/**
	 * Copies the name parts one by one into the profile, not as the combined string used for
	 * authors. The birth date is parsed with a pattern derived from its own text, like the other
	 * dates.
	 */
	private Profile perparePatient(PatientType patientInXML) {
		Profile patient = new Profile();
		patient.setSalutation(patientInXML.getName().getSalutation());
		patient.setTitle(patientInXML.getName().getTitle());
		patient.setGivenName(patientInXML.getName().getGivenname());
		patient.setMiddleName(patientInXML.getName().getMiddlename());
		patient.setFamilyName(patientInXML.getName().getFamilyname());

		patient.setAddress(prepareAddress(patientInXML.getAddress()));
		String birthDate = patientInXML.getBirthdate();
		patient.setDateOfBirth(LocalDate.parse(patientInXML.getBirthdate(),
				DateTimeFormat.forPattern(DateUtils.getStringPattern(birthDate))));
		return patient;
	}

	/**
	 * Private insurance is always set to false here. The cost unit id is wrapped as an "IK"
	 * identifier.
	 */
	private InsuranceData prepareInsuranceData(IncapacityToWorkCertificateType incapacityToWorkCertificateType) {
		InsuranceData insuranceData = new InsuranceData();
		insuranceData.setInsuranceName(incapacityToWorkCertificateType.getHeader().getInsurance().getInsuranceName());
		insuranceData.setInsuredPersonNumber(incapacityToWorkCertificateType.getHeader().getInsurance().getInsuredPersonNumber());
		insuranceData.setPrivateInsurance(false);
		insuranceData.setCostUnitId(
				prepareInsuranceCostUnitID(incapacityToWorkCertificateType.getHeader().getInsurance().getCostUnitId()));
		// The insurant status is looked up without a null check, so it must be present. The
		// catalog lookups here pass the header date as the third argument, where the diagnosis
		// lookup passes null.
		String insurantStatusCode = incapacityToWorkCertificateType.getHeader().getInsurance().getInsurantStatus().getCode();
		insuranceData.setInsurantStatus(CatalogUtil.prepareCatalogData(shell, insurantStatusCode, "S_KBV_VERSICHERTENSTATUS_Id",
				incapacityToWorkCertificateType.getHeader().getDate()));

		// DMP class and person group are optional. When either is absent, its field on
		// InsuranceData is simply left unset.
		if (incapacityToWorkCertificateType.getHeader().getInsurance().getDmpClass() != null) {
			String dmpClassCode = incapacityToWorkCertificateType.getHeader().getInsurance().getDmpClass().getCode();
			insuranceData.setDmpClass(CatalogUtil.prepareCatalogData(shell, dmpClassCode, "S_KBV_DMP_Id",
					incapacityToWorkCertificateType.getHeader().getDate()));
		}

		if (incapacityToWorkCertificateType.getHeader().getInsurance().getPersonGroup() != null) {
			String personGroupCode = incapacityToWorkCertificateType.getHeader().getInsurance().getPersonGroup().getCode();
			insuranceData.setPersonGroup(CatalogUtil.prepareCatalogData(shell, personGroupCode, "S_KBV_PERSONENGRUPPE_Id",
					incapacityToWorkCertificateType.getHeader().getDate()));
		}

		return insuranceData;
	}

	/**
	 * The light variant sets only name, insured person number, the private-insurance flag and cost
	 * unit. It does no catalog lookups.
	 */
	private InsuranceData prepareInsuranceDataLight(IncapacityToWorkCertificateLightType incapacityToWorkCertificateLightType) {
		InsuranceData insuranceData = new InsuranceData();
		insuranceData.setInsuranceName(incapacityToWorkCertificateLightType.getHeader().getInsurance().getInsuranceName());
		insuranceData.setInsuredPersonNumber(incapacityToWorkCertificateLightType.getHeader().getInsurance().getInsuredPersonNumber());
		insuranceData.setPrivateInsurance(false);
		insuranceData.setCostUnitId(
				prepareInsuranceCostUnitID(incapacityToWorkCertificateLightType.getHeader().getInsurance().getCostUnitId()));
		return insuranceData;
	}

	/**
	 * Wraps a raw cost unit string in an Identifier with system name "IK". A null input gives an
	 * identifier with a null value.
	 */
	private Identifier prepareInsuranceCostUnitID(String costUnitID) {
		Identifier costUnitId = new Identifier();
		costUnitId.setValue(costUnitID);
		costUnitId.setSystemName("IK");
		return costUnitId;
	}

	/**
	 * Copies the five name parts into a new NameType instance.
	 */
	private NameType prepareName(NameType nameInXML) {
		NameType name = new NameType();
		name.setSalutation(nameInXML.getSalutation());
		name.setTitle(nameInXML.getTitle());
		name.setGivenname(nameInXML.getGivenname());
		name.setMiddlename(nameInXML.getMiddlename());
		name.setFamilyname(nameInXML.getFamilyname());
		return name;
	}

	/**
	 * Street, zip and city are copied as given. The country is converted through a catalog lookup
	 * on the shell.
	 */
	private Address prepareAddress(AddressType addressInXML) {
		Address address = new Address();
		address.setStreet(addressInXML.getStreet());
		address.setZip(addressInXML.getZipCode());
		address.setCity(addressInXML.getCity());
		address.setCountry(CatalogUtil.getCountryCode(shell, addressInXML.getCountry()));
		return address;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createHierarchy(@Nonnull List<MDO> mdos) {
		// The list is checked against the allowed and parent type lists before anything is linked.
		// Any hierarchy work happens only after that check passes.
		MDOListVerrificationUtil.verifyMDOList(mdos, EAUConstants.allowedMDOTypeList, EAUConstants.parentMDOTypeList);

		Collection<String> childrenMdoIds = new ArrayList<>();
		String rootMdoId = "";
		LinkedMDO linkedMDO = null;
		// Each key of this map is a root MDO type, and its value lists the child types allowed
		// under that root. The loop handles one key at a time.
		Map<String, List<String>> eauMDOHierarchyMap = EAUConstants.getEAUMDOHierarchyMap();
		for (String key : eauMDOHierarchyMap.keySet()) {
			for (MDO mdo : mdos) {
				// Root matching ignores case, but the child check below uses exact List.contains.
				// If several MDOs match a root type, the last one in the list becomes the root.
				if (mdo.getType().equalsIgnoreCase(key)) {
					rootMdoId = mdo.getId();
				} else {
					if (eauMDOHierarchyMap.get(key).contains(mdo.getType())) {
						childrenMdoIds.add(mdo.getId());
					}
				}

			}
			// A hierarchy is created only when both a root id and at least one child were found.
			// For example, a root with no matching certificate is skipped.
			if (!rootMdoId.isEmpty() && CollectionUtils.isNotEmpty(childrenMdoIds)) {
				// The first hierarchy created is kept. Every later one is created on its own, so each
				// root keeps its own children.
				if (linkedMDO == null) {
					linkedMDO = shell.getMedicalDataService().createMdoHierarchy(rootMdoId, childrenMdoIds);
				} else {
					shell.getMedicalDataService().createMdoHierarchy(rootMdoId, childrenMdoIds);
				}
			}
			// Clearing here keeps the children gathered for one root from leaking into the next
			// key's hierarchy.
			childrenMdoIds.clear();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteIncapacityToWorkForm(@Nonnull MDO mdo) {
		// The type is checked against two lists in turn. First it must belong to the allowed
		// family, and then it must be a root type. Each failure throws its own exception.
		if (!EAUConstants.allowedMDOTypeList.contains(mdo.getType())) {
			throw new NotAllMDOsAreEAUException("The MDO is not an EAU");
		}

		if (!EAUConstants.getEAUMDOHierarchyMap().keySet().contains(mdo.getType())) {
			throw new RootMDONotPresentException("Can only delete an IncapacityToWork or IncapacityWorkLight MDO");
		}

		try {
			// Only children whose type is in the certificate type list are deleted. Children of
			// any other type are left in place.
			Collection<MDO> immidiateChildrenMDOList = shell.getMedicalService().getMdosByHierarchy(mdo.getId(), false);
			for (MDO childMDO : immidiateChildrenMDOList) {
				if (EAUConstants.certificateTypeList.contains(childMDO.getType())) {
					shell.getMedicalService().deleteEntry(childMDO.getId());
				}
			}
		} catch (MdoHierarchyNotFoundException e) {
			// NO-OP
		}
		// The root is deleted last, after its certificate children, whether or not a hierarchy was
		// found.
		shell.getMedicalService().deleteEntry(mdo.getId());

	}


}
