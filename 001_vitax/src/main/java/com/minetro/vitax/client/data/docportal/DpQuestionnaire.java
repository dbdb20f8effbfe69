/*
 * Questionnaire record sent as an outgoing-only action: the DpName annotations mark which fields
 * the DocPortalEntity mapping carries, and the ObjectstateObject constructor fills them through
 * fromObjectstateObject. The two uid fields keep the default flags, appointmentUid is flagged
 * isHostaction = false, and every other annotated field is flagged isObjectstate = false. The rest
 * of the class is plain accessors that store and return references without checks or copies.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDocument;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.List;

public class DpQuestionnaire extends DocPortalEntity {

	private static final long serialVersionUID = 5071597408011722914L;
	/**
	 * Public so other code can refer to the same element name; the attachments annotation below
	 * uses it as its name instead of the field name.
	 */
	public static final String DOCUMENT_NAME = "document";

	@DpName
	private String vxInstitutionUid;
	@DpName
	private String vxPatientUid;

	@DpName(isObjectstate = false)
	private String questionnaireId;

	@DpName(isObjectstate = false)
	private String name;
	@DpName(isObjectstate = false)
	private String description;

	public DpQuestionnaire() {
		super(OnlyOutgoingActionType.Questionnaire);
	}

	/**
	 * A null object skips the mapping, which leaves the same state the no-argument constructor
	 * gives: every field null except submittedDate.
	 */
	public DpQuestionnaire(ObjectstateObject object) throws ClientException {
		super(OnlyOutgoingActionType.Questionnaire);

		if (object != null) {
			fromObjectstateObject(object);
		}
	}

	/**
	 * Although it is declared below the constructors, this initializer runs right after the super
	 * call and before fromObjectstateObject. A fresh DpDateTime therefore exists before any
	 * mapping, and the getter returns non-null unless setSubmittedDate(null) is called.
	 */
	@DpName(isObjectstate = false)
	private DpDateTime submittedDate = new DpDateTime();

	@DpName(elementType = DpPatient.class, isObjectstate = false)
	private DpPatient patient;

	/**
	 * elementType names the item class, which the List's generic parameter cannot supply at
	 * runtime because of erasure. The name comes from DOCUMENT_NAME rather than from the field.
	 */
	@DpName(name = DOCUMENT_NAME, elementType = DpPatientFileDocument.class, isObjectstate = false)
	private List<DpPatientFileDocument> attachments;

	@DpName(isHostaction = false)
	private String appointmentUid;

	/**
	 * Holds the definition and the answers together as one JSON string; nothing in this class
	 * parses or checks it.
	 */
	@DpName(isObjectstate = false)
	private String definitionAndAnswersAsJsonString;

	@DpName(name = "extractedQuestionnaireContent", elementType = DpExtractedQuestionnaireContent.class, isObjectstate = false)
	private DpExtractedQuestionnaireContent extractedQuestionnaireContent;

	public String getVxInstitutionUid() {
		return vxInstitutionUid;
	}

	public void setVxInstitutionUid(String vxInstitutionUid) {
		this.vxInstitutionUid = vxInstitutionUid;
	}

	public String getVxPatientUid() {
		return vxPatientUid;
	}

	public void setVxPatientUid(String vxPatientUid) {
		this.vxPatientUid = vxPatientUid;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this object; it is null
	 * when nothing was set or mapped.
	 */
	public List<DpPatientFileDocument> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<DpPatientFileDocument> attachments) {
		this.attachments = attachments;
	}

	public String getQuestionnaireId() {
		return questionnaireId;
	}

	public void setQuestionnaireId(String questionnaireId) {
		this.questionnaireId = questionnaireId;
	}

	public DpPatient getPatient() {
		return patient;
	}

	public void setPatient(DpPatient patient) {
		this.patient = patient;
	}

	public DpDateTime getSubmittedDate() {
		return submittedDate;
	}

	public void setSubmittedDate(DpDateTime submittedDate) {
		this.submittedDate = submittedDate;
	}

	public String getDefinitionAndAnswersAsJsonString() {
		return definitionAndAnswersAsJsonString;
	}

	public void setDefinitionAndAnswersAsJsonString(
			String definitionAndAnswersAsJsonString) {
		this.definitionAndAnswersAsJsonString = definitionAndAnswersAsJsonString;
	}

	public String getAppointmentUid() {
		return appointmentUid;
	}

	public void setAppointmentUid(String appointmentUid) {
		this.appointmentUid = appointmentUid;
	}

	public DpExtractedQuestionnaireContent getExtractedQuestionnaireContent() {
		return extractedQuestionnaireContent;
	}

	public void setExtractedQuestionnaireContent(
			DpExtractedQuestionnaireContent extractedQuestionnaireContent) {
		this.extractedQuestionnaireContent = extractedQuestionnaireContent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
