/*
 * Handles the reply to a questionnaire custom function and confirms receipt of the questionnaires
 * that were sent. The callback collects questionnaire ids, the institution uid and the resultInfo
 * marker from the nested result map and passes them to prepareResult. On success, a resultInfo
 * ending in "dialog" asks the user before confirming, while one ending in "push" confirms straight
 * away. Confirming passes the ids to the institution's OfficeModel and then fires a questionnaire
 * content change. A non-zero return code becomes a localized error that is logged and, for dialog
 * sends, shown to the user.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.minetro.docportal.jdpconnect.DpReturnCode;
import com.minetro.docportal.jdpconnect.IPluginCallbackCustomFunctionListener;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.QuestionnaireListener;
import com.minetro.vitax.client.data.docportal.OnlyOutgoingActionType;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.JOptionPane;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the page result of the
 * <code>IPluginCallbackCustomFunctionListener.pluginCallbackCustomFunctionReceived</code> VXTI response.
 *
 *
 */
public class DpQuestionnaireResultHandler implements IPluginCallbackCustomFunctionListener {

	private static final Logger log = LoggerFactory
			.getLogger(DpQuestionnaireResultHandler.class);
	private String callFunction;
	private String toHost;
	private String primarySystem;
	public static String defaultCustomfunction = "saveQuestionnaire";
	public static String sentByDialog = "dialog";
	public static String sentByPush = "push";
	private String institutionId = null;

	public DpQuestionnaireResultHandler(String callFunction, String toHost, String primarySystem) {
		super();
		this.callFunction = callFunction;
		this.toHost = toHost;
		this.primarySystem = primarySystem;
	}
	
	/**
	 * This constructor leaves callFunction, toHost and primarySystem null. An error reply handled
	 * by such an instance builds its ClientException and its dialog title from those null values.
	 */
	public DpQuestionnaireResultHandler(){
		
	}

	@Override
	public void pluginCallbackCustomFunctionReceived(
			MultiHashMap<String, Object> result, int rc, String callId) {
		List<String> ids = new ArrayList<String>();
		String resultInfo = null;
		// Only the questionnaire action entry and "resultInfo" are read, matched without regard to
		// case; all other keys are ignored.
		for (Map.Entry<String, Object> entry : result.entrySet()) {
			if (StringUtils.equalsIgnoreCase(OnlyOutgoingActionType.Questionnaire
					.getName(), entry.getKey())) {
				@SuppressWarnings("unchecked")
				MultiHashMap<String, Object> valueMap = (MultiHashMap<String, Object>) entry.getValue();
				for (Map.Entry<String, Object> entry2 : valueMap.entrySet()) {
					if (StringUtils.equalsIgnoreCase("questionnaireId", entry2.getKey())) {
						ids.add((String) entry2.getValue());
					} else if (StringUtils.equalsIgnoreCase("vxInstitutionUid",	entry2.getKey())) {
						// The field is overwritten on every callback that carries a uid, while a
						// callback without one keeps the uid from an earlier call.
						setInstitutionId((String)entry2.getValue());
					} 
				}
			} else if (StringUtils.equalsIgnoreCase("resultInfo", entry.getKey())) {
				resultInfo = (String) entry.getValue();
			}
		}
		prepareResult(rc, ids, resultInfo);
	}

	private void prepareResult(int rc, List<String> ids, String resultInfo){
		ResourceMap resMap = Application.getInstance().getContext().getResourceMap(this.getClass());;

		if(rc == 0) {
			if (CollectionUtils.isNotEmpty(ids)) {
				if (StringUtils.isNotEmpty(getInstitutionId())) {
					// A null resultInfo never matches either suffix and reaches the error log
					// branch.
					if (StringUtils.endsWithIgnoreCase(resultInfo, sentByDialog)) {
						int option =
								OptionPane.confirm(null, resMap
										.getString("afterSend.text"), resMap
										.getString("afterSend.title"),
										1);
						// Any answer other than OK, including closing the dialog, leaves the
						// questionnaires unconfirmed.
						if (option == JOptionPane.OK_OPTION) {
							questionnaireReceipt(getInstitutionId(), ids);
						}
					} else if(StringUtils.endsWithIgnoreCase(resultInfo, sentByPush)) {
						// Push sends are confirmed without asking the user.
						questionnaireReceipt(getInstitutionId(), ids);
					}
					else {
						log.error("Could not interpret result. ResultInfo is missing!");
					}

				}
				else {
					log.error("Unknown institutionUid for receipting questionnaires that have been sent. "
						+ "Cannot confirm questionnaires....");
				}
			}
			else {
				log.error("There are no questionnaireIds for receipting questionnaires that have been sent.");
			}
		}
		else {
			try {
				// Each case throws and is caught at once. The switch only selects the error type
				// and whether the host or the function name is attached to it.
				switch (rc) {
					case DpReturnCode.DP_CUSTOMFUNCTION_RECEIVER_UNKNOWN:
						throw new ClientException(ClientErrorType.UNKNOWN_HOST, toHost);
					case DpReturnCode.DP_CUSTOMFUNCTION_UNKNOWN:
						throw new ClientException(ClientErrorType.CUSTOMFUNCTION_NOT_IMPLEMENTED, callFunction);
					default:
						throw new ClientException(ClientErrorType.UNKNOWN);
				}
			}
			catch(ClientException e) {
				StringBuilder msg = new StringBuilder();
				// Here the exception's message fills the {0} placeholder, and the error object's
				// message is appended after it with no separator.
				msg.append(StringTools.formatMessage(resMap.getString("sendFileError.text"), 
						new Object[] {e.getMessage()}));
				if(e.toErrorObject() != null && StringUtils.isNotEmpty(e.toErrorObject().getErrorMessage())) {
					msg.append(e.toErrorObject().getErrorMessage());
				}
				log.error(msg.toString(), e);
				if(StringUtils.endsWithIgnoreCase(resultInfo, sentByDialog)){
					String title = StringTools.formatMessage(resMap.getString("sendFileError.title"), new Object[]{primarySystem});
					OptionPane.message(null, msg.toString(), title,
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	public String getInstitutionId() {
		return institutionId;
	}

	public void setInstitutionId(String institutionId) {
		this.institutionId = institutionId;
	}
	
	/**
	 * UUID.fromString throws IllegalArgumentException if the stored uid is not in UUID form;
	 * prepareResult has only checked that it is non-empty. refresh runs only after
	 * confirmQuestionnaireReceipt returns.
	 */
	private void questionnaireReceipt(String institutionId, List<String> ids){
		if(CollectionUtils.isNotEmpty(ids)){
			OfficeModel.getInstance(UUID.fromString(institutionId)).confirmQuestionnaireReceipt(ids);
			refresh(institutionId);
		}
	}

	/**
	 * Listeners are registered on the OfficeModel returned for the given institution uid, which is
	 * the same lookup that refresh uses to fire the change.
	 */
	public void addListener(QuestionnaireListener listener, UUID institutionUid){
		OfficeModel.getInstance(institutionUid).addQuestionnaireListener(listener);
	}

	public void removeListener(QuestionnaireListener listener, UUID institutionUid){
		OfficeModel.getInstance(institutionUid).removeQuestionnaireListener(listener);
	}

	/**
	 * This emptiness check repeats the caller's guard, so a null or empty uid does nothing here.
	 */
	private void refresh(String institutionId){
		if (StringUtils.isNotEmpty(institutionId)) {
			OfficeModel office = OfficeModel.getInstance(UUID.fromString(institutionId));
			office.fireQuestionnaireContentChanged();
		}
	}
	
}
