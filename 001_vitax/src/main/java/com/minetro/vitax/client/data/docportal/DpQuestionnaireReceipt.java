/*
 * Receipt for questionnaires under the QuestionnaireReceipt host action. It holds an institution
 * uid and a list of questionnaire ids, both flagged isHostaction = false, and it can be filled
 * from an ObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.List;

public class DpQuestionnaireReceipt extends DocPortalEntity {

	private static final long serialVersionUID = -5735326396693036991L;

	@DpName(isHostaction = false)
	private String vxInstitutionUid;

	/**
	 * Each list item is named questionnaireId, the singular, rather than after the plural field,
	 * and String is given as the item class.
	 */
	@DpName(name = "questionnaireId", elementType = String.class, isHostaction = false)
	private List<String> questionnaireIds;

	public DpQuestionnaireReceipt() {
		super(HostActionType.QuestionnaireReceipt);
	}

	public DpQuestionnaireReceipt(ObjectstateObject object)
			throws ClientException {
		super(HostActionType.QuestionnaireReceipt);
		// A null object skips the mapping and leaves both fields null.
		if (object != null) {
			fromObjectstateObject(object);
		}
	}

	public String getVxInstitutionUid() {
		return vxInstitutionUid;
	}

	public void setVxInstitutionUid(String vxInstitutionUid) {
		this.vxInstitutionUid = vxInstitutionUid;
	}

	public List<String> getQuestionnaireIds() {
		return questionnaireIds;
	}

	public void setQuestionnaireIds(List<String> questionnaireIds) {
		this.questionnaireIds = questionnaireIds;
	}

}
