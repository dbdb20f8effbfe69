/*
 * Builds a modal dialog that lets a user answer a patient's message thread. The constructor first
 * checks that the patient's account can still receive messages, then wraps a MessageAnswerUI in a
 * root pane with ok and cancel buttons. The ok button starts disabled, and the UI's body listener
 * enables it. ok() sends the answer through the MessageCenter, marks the thread's leading patient
 * messages as read and queues messages for export when requested. showDialog() blocks until the
 * dialog is disposed and reports whether sending succeeded.
 */
package com.minetro.vitax.client.ui.germany.message;

import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.minetro.eservices.dao.entity.api.EsMessageType;
import com.minetro.vitax.client.MessageCenter;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.MessageThread;
import com.minetro.vitax.client.ui.VxDialog;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.data.Message;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.inventory.dto.api.IPatient;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.util.List;
import java.util.UUID;

import javax.swing.JButton;

import org.jdesktop.application.Action;

/** Dialog to answer a message thread. */
public class MessageAnswerDialog extends VxDialog {
	private static final long serialVersionUID = 5010053895502030682L;
	/**
	 * Set to true only at the end of a successful ok(); cancel, closing the window or a failed
	 * send leave it false, and showDialog returns it.
	 */
	private boolean vxOk = false;
	private MessageThread messageThread;
	private MessageCenter model;
	private MessageAnswerUI answerUI;

	/**
	 * Dialog to answer a message thread.
	 * 
	 * @param parent
	 *            the parent of this dialog or null
	 * @param primaryHcpSystem
	 *            the primary HCP system the message may be exported to
	 * @param model
	 *            the message center this thread belongs to
	 * @param messageThread
	 *            the messageThread to answer
	 * @param institutionConfig
	 *            the institution configuration
	 * 
	 * @throws ClientException
	 *             if the model is missing or the patient account cannot receive messages
	 */
	public MessageAnswerDialog(Window parent, String primaryHcpSystem, MessageCenter model, MessageThread messageThread, InstitutionConfig institutionConfig) throws ClientException {
		// Document modality makes setVisible in showDialog block the caller until dispose is
		// called.
		super(parent, null, Dialog.ModalityType.DOCUMENT_MODAL);

		this.model = model;
		this.messageThread = messageThread;

		// The fields are assigned before this check, but nothing uses model until after it.
		if (model == null)
			throw new ClientException(ClientErrorType.UNKNOWN);

		OfficeModel office = OfficeModel.getInstance(this.model.getInstitution());

		// The account checks run only while the office is logged in; otherwise the dialog opens
		// without them. Each failing check throws before any UI is built, with the patient's full
		// name and UID joined by " - " as the message.
		if (office.isLoggedIn()) {

			UUID vxPatientUid = messageThread.getPatient().getVxUid();
			StringBuilder msg = new StringBuilder(messageThread.getPatient().getFullName());
			msg.append(" - ").append(vxPatientUid);
			ActivationState activationState = office.getPatientActivationState(vxPatientUid);
			if (activationState == ActivationState.ENDED) {
				throw new ClientException(ClientErrorType.ACCOUNT_DELETED, msg.toString());
			}
			if (activationState == ActivationState.INACTIVE) {
				throw new ClientException(ClientErrorType.ACCOUNT_INACTIVE, msg.toString());
			}
			if (activationState == ActivationState.INVALID) {
				throw new ClientException(ClientErrorType.ACCOUNT_INVALID, msg.toString());
			}
			// An account whose state passed the checks above but is not enrolled in the eServices
			// network is reported with the same error as an inactive one.
			if (!office.getEServices().isParticipantEnrolledInNetwork(vxPatientUid, NetworkType.ESERVICES.getNetId())) {
				throw new ClientException(ClientErrorType.ACCOUNT_INACTIVE, msg.toString());
			}
		}

		setTitle(getResources().getString("Window.title"));

		// initialize content
		answerUI = new MessageAnswerUI(primaryHcpSystem, this.model, this.messageThread, institutionConfig);

		// answerUI must exist before setContent, which adds it to the new root pane.
		setContent();

		setResizable(true);
		setPreferredSize(new Dimension(750, 550));

		pack();

		// Runs after pack: it puts the caret in the body and applies the institution's export
		// setting to the export checkbox.
		answerUI.pageGetFocus();

	}

	private void setContent() {
		VxRootPane rootPane = new VxRootPane(this, false, new String[] { "ok", "cancel" });

		rootPane.add(answerUI);

		JButton btnOk = rootPane.getButton("ok");
		// The button starts disabled. Text set before the UI joins this pane, such as an auto
		// signature, does not enable it, because the UI's listener finds no root pane then; the
		// first edit afterwards does.
		if (btnOk != null)
			btnOk.setEnabled(false);

		setRootPane(rootPane);
	}

	@Action
	public void ok() {
		GUI.setWaitCursor(this);
		try {

			// Sends a TEXT message into the existing thread. Any exception here, including
			// attachment read failures, goes to the catch, leaves vxOk false and keeps the dialog
			// open.
			Message newMessage = model.sendMessage(messageThread.getPatient().getVxUid(), answerUI.getSubject(), answerUI.getBody(), messageThread.getThreadId(), EsMessageType.TEXT, answerUI.getAttachments(), true);
			// mark the leading messages sent by the patient as read
			List<Message> messages = messageThread.getMessages();
			if (messages != null && messages.size() > 0) {
				// Walks from the start and stops at the first sender that is not an IPatient. For
				// senders patient, patient, doctor, patient, only the first two are marked read
				// and, with export on, queued.
				for (int i = 0; i < messages.size(); i++) {
					if (!(messages.get(i).getSender() instanceof IPatient))
						break;

					Message message = messages.get(i);
					message.setRead(true);

					if (answerUI.isExportMessage())
						model.addExportMessage(message);
				}
			}
			if (answerUI.isExportMessage()) {
				// The new answer is queued after the patient messages it replies to.
				model.addExportMessage(newMessage);
			}
			vxOk = true;
			dispose();

		} catch (Exception exn) {
			// Shows the error without a parent window; the user can correct the answer and press
			// ok again.
			OptionPane.error(null, exn);
		} finally {
			// Restores the cursor whether sending succeeded or failed.
			GUI.setDefaultCursor(this);
		}
	}

	@Action
	public void cancel() {
		// Closes without sending, so showDialog returns false.
		dispose();
	}

	/**
	 * Returns true only if ok() completed a send before the dialog closed.
	 */
	public boolean showDialog() {
		this.setVisible(true);

		return vxOk;
	}
}
