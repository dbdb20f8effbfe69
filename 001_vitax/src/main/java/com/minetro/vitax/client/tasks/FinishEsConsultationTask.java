/*
 * Marks e-services consultation messages of an institution as read, or resets them to unread, with
 * one call per message id. execute first checks that the institution is enrolled in the e-services
 * network, and otherwise throws a ClientException of type INSTITUTION_NOT_JOINED with the
 * institution uid. The description depends only on the isRead flag.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;

import java.util.List;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class FinishEsConsultationTask extends AbstractTask {

	private static final long serialVersionUID = -454425393069733199L;

	private List<String> messageIds;
	/**
	 * true marks the messages as read, false resets the read confirmation; the same value is sent
	 * for every message.
	 */
	private final boolean isRead;

	public FinishEsConsultationTask(UUID vxInstitutionUid,
			List<String> messageIds, boolean isRead) {
		super(TaskType.FINISH_ESCONSULTATION_REQUESTS, vxInstitutionUid);
		this.messageIds = messageIds;
		this.isRead = isRead;
	}

	@Override
	public void execute() throws Exception {
		OfficeModel model = OfficeModel.getInstance(getInstitutionUid(), false);
		if (!model.getEServices().isParticipantEnrolledInNetwork(
				getInstitutionUid(), NetworkType.ESERVICES.getNetId())) {
			throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED,
					getInstitutionUid().toString());
		}
		// Messages are marked in list order, and an exception stops the loop, leaving the earlier
		// messages already changed.
		for (String messageId : getMessageIds()) {
			model.getEServices().markMessageAsRead(messageId, isRead());
		}
	}

	@Override
	public String getDescription() {
		final ResourceMap resMap = Application.getInstance().getContext()
				.getResourceMap(getClass());
		String str;
		if (isRead) {
			str = resMap
					.getString("FinishEsConsultationTask.ReadConfirmation.Text");
		} else {
			str = resMap
					.getString("FinishEsConsultationTask.ResetReadConfirmation.Text");
		}

		return str;
	}

	public List<String> getMessageIds() {
		return messageIds;
	}

	public boolean isRead() {
		return isRead;
	}
}
