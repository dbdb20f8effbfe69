/*
 * Turns the reply to a patient-message custom function into user feedback.
 * pluginCallbackCustomFunctionReceived walks the nested result map and collects message ids,
 * attachment names, the institution uid and the resultInfo marker, then hands them to
 * prepareResult. When the return code is zero, ids are present and the institution is known, an
 * information dialog is shown if resultInfo ends with "dialog". A non-zero code is turned into a
 * ClientException only to build a localized error text, which is logged and, in the same "dialog"
 * case, shown as a dialog. The institution uid is kept in a mutable field that each callback can
 * overwrite, so it carries over to later callbacks on the same instance.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.minetro.docportal.jdpconnect.DpReturnCode;
import com.minetro.docportal.jdpconnect.IPluginCallbackCustomFunctionListener;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
public class DpPatientMessageResultHandler implements IPluginCallbackCustomFunctionListener {

	private static final Logger log = LoggerFactory
			.getLogger(DpPatientMessageResultHandler.class);
	/**
	 * These statics are public and non-final. "dialog" and "push" are matched as case-insensitive
	 * suffixes of resultInfo, not as whole values.
	 */
	public static String defaultCustomfunction = "savePatientMessage";
	public static String sentByDialog = "dialog";
	public static String sentByPush = "push";
	private final String customfunctionName;
	private final String originId;
	private final String primarySystem;
	private String institutionId;

	public DpPatientMessageResultHandler(String customfunctionName, String originId, String primarySystem) {
		super();
		this.customfunctionName = customfunctionName;
		this.originId = originId;
		this.primarySystem = primarySystem;
	}

	@Override
	public void pluginCallbackCustomFunctionReceived(
			MultiHashMap<String, Object> result, int rc, String callId) {
		List<String> ids = new ArrayList<String>();
		List<String> filenames = new ArrayList<String>();
		String resultInfo = null;
		// Only two top-level keys matter here: the patient-message action name and "resultInfo".
		// Any other entry is skipped, and every key comparison in this loop ignores case.
		for (Map.Entry<String, Object> entry : result.entrySet()) {
			if (StringUtils.equalsIgnoreCase(HostActionType.PatientMessage
					.getName(), entry.getKey())) {
				@SuppressWarnings("unchecked")
				MultiHashMap<String, Object> valueMap = (MultiHashMap<String, Object>) entry.getValue();
				for (Map.Entry<String, Object> entry2 : valueMap.entrySet()) {
					if (StringUtils.equalsIgnoreCase("messageId", entry2.getKey())) {
						ids.add((String) entry2.getValue());
					} else if (StringUtils.equalsIgnoreCase("vxInstitutionUid",	entry2.getKey())) {
						// If several vxInstitutionUid entries arrive, the last one iterated wins.
						setInstitutionId((String)entry2.getValue());
					} else if(StringUtils.equalsIgnoreCase("attachment", entry2.getKey())){
						@SuppressWarnings("unchecked")
						MultiHashMap<String, Object> attachmentMap = (MultiHashMap<String, Object>) entry2.getValue();
						// Only the "name" entries of each attachment map are collected. The
						// filename list can therefore be shorter than the number of attachments,
						// and it can be empty even when ids are present.
						for(Map.Entry<String, Object> entry3:attachmentMap.entrySet()){
							if(StringUtils.equalsIgnoreCase("name", entry3.getKey())) {
								filenames.add((String)entry3.getValue());
							}
						}
					}
				}
			} else if (StringUtils.equalsIgnoreCase("resultInfo", entry.getKey())) {
				resultInfo = (String) entry.getValue();
			}
		}
		prepareResult(rc, ids, filenames, resultInfo);
	}

	private void prepareResult(int rc, List<String> ids, List<String>filenames, String resultInfo){
		// The resource map is looked up on each call for this class and supplies the sendFileOK
		// and sendFileError texts and titles.
		ResourceMap resMap = Application.getInstance().getContext().getResourceMap(this.getClass());;

		if(rc == 0) {
			// Each guard below only writes a log line; no dialog is shown when the ids or the
			// institution uid are missing.
			if (CollectionUtils.isNotEmpty(ids)) {
				if (StringUtils.isNotEmpty(getInstitutionId())) {
					// endsWithIgnoreCase returns false for a null resultInfo, so a missing marker
					// falls through to the error log branch. Example: "sent-by-dialog" and
					// "DIALOG" both match.
					if (StringUtils.endsWithIgnoreCase(resultInfo, sentByDialog)) {
						// The placeholders are filled in order: {0} is the joined attachment names
						// and {1} is the primary system.
						String msg = StringTools.formatMessage(resMap.getString("sendFileOK.text"), 
								new Object[] {prepareFilenameString(filenames), getPrimarySystem()});
						log.debug(msg);
						String title = resMap.getString("sendFileOK.title");
						OptionPane.message(null, msg, title, JOptionPane.INFORMATION_MESSAGE);
					}
					else if(StringUtils.endsWithIgnoreCase(resultInfo, sentByPush)) {
						log.warn("patient message sent by push currently not integrated!");
					}
					else {
						log.error("Could not interpret result. ResultInfo is missing!");
					}
				}
				else {
					log.error("Unknown institutionUid for receipting attachments that have been sent. "
						+ "Cannot confirm attachments....");
				}
			}
			else {
				log.error("There are no messageIds for receipting attachments that have been sent.");
			}
		}
		else {
			try {
				// Every branch throws, so control always lands in the catch below. The exception
				// only selects an error type, carrying either the primary system or the custom
				// function name.
				switch (rc) {
					case DpReturnCode.DP_CUSTOMFUNCTION_RECEIVER_UNKNOWN:
						throw new ClientException(ClientErrorType.UNKNOWN_HOST, getPrimarySystem());
					case DpReturnCode.DP_CUSTOMFUNCTION_UNKNOWN:
						throw new ClientException(ClientErrorType.CUSTOMFUNCTION_NOT_IMPLEMENTED, getCustomfunctionName());
					default:
						throw new ClientException(ClientErrorType.UNKNOWN);
				}
			}
			catch(ClientException e) {
				StringBuilder msg = new StringBuilder();
				// The error text names only the attachments. The exception's own error message, if
				// it has one, is appended directly with no separator.
				msg.append(StringTools.formatMessage(resMap.getString("sendFileError.text"), 
						new Object[] {prepareFilenameString(filenames)}));
				if(e.toErrorObject() != null && StringUtils.isNotEmpty(e.toErrorObject().getErrorMessage())) {
					msg.append(e.toErrorObject().getErrorMessage());
				}
				log.error(msg.toString(), e);
				// Without the "dialog" marker the failure is only logged, as for "push" sends.
				if(StringUtils.endsWithIgnoreCase(resultInfo, sentByDialog)){
					String title = StringTools.formatMessage(resMap.getString("sendFileError.title"), new Object[]{getPrimarySystem()});
					OptionPane.message(null, msg.toString(), title,
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Joins the names with ", ". For example, ["a.pdf", "b.txt"] gives "a.pdf, b.txt", and an
	 * empty list gives an empty string.
	 */
	private String prepareFilenameString(List<String> filenames){
		StringBuilder str = new StringBuilder();
		for (String filename : filenames) {
			if (str.length()>0){
				str.append(", ");
			}
			str.append(filename);
		}
		return str.toString();
	}

	public String getInstitutionId() {
		return institutionId;
	}

	public void setInstitutionId(String institutionId) {
		this.institutionId = institutionId;
	}

	public String getCustomfunctionName() {
		return customfunctionName;
	}

	public String getOriginId() {
		return originId;
	}

	public String getPrimarySystem() {
		return primarySystem;
	}

}
