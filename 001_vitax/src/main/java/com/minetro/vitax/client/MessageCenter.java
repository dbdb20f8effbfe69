package com.minetro.vitax.client;

import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.minetro.eservices.dao.entity.api.EsMessageType;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.data.Message;

import java.util.List;
import java.util.UUID;

/**
 * The MessageCenter offers functions like reception of data records from the
 * vita-X-server.
 * 
 */
public interface MessageCenter {
	/**
	 * Gets the number of known mailboxes.
	 * 
	 * @return The number of mailboxes.
	 */
	public int getMailboxCount();

	/**
	 * Gets a known {@link Mailbox} instance.
	 * 
	 * @param index
	 *            The mailbox to retrieve in the range [0, n).
	 * @return The {@link Mailbox} instance.
	 */
	public Mailbox getMailbox(int index);

	/**
	 * Sends a message to a {@link Chipcard}, a Institution or even a
	 * {@link Hcp} or {@link Group}.
	 * 
	 * @param recipient
	 *            The recipients uid.
	 * @param subject
	 *            The message's subject.
	 * @param messageReference
	 *            The message reference.
	 * @param body
	 *            The message's body.
	 * @return The sent message.
	 */
	public Message sendMessage(UUID recipient, String subject, String body,
			String messageReference);

	/**
	 * Sends a message to a {@link Chipcard}, a Institution or even a
	 * {@link Hcp} or {@link Group}.
	 * 
	 * @param recipient
	 *            The recipients uid.
	 * @param subject
	 *            The message's subject.
	 * @param messageReference
	 *            The message reference.
	 * @param body
	 *            The message's body.
	 * @param esMessageType
	 *            The type of message
	 * @return The sent message.
	 */
	public Message sendMessage(UUID recipient, String subject, String body,
			String messageReference, EsMessageType esMessageType,
			List<AttachmentFile> attachmentFiles, boolean readReceipt);

	/**
	 * Updates a given {@link Mailbox} instance.
	 * 
	 * @param mailbox
	 *            The {@link Mailbox} instance.
	 */
	public void updateMailbox(Mailbox mailbox);

	/**
	 * Starts a refresh operation on the locally known mailboxes. You can add a
	 * listener to be notified by the finished operation.
	 */
	public void refreshMessages();

	/**
	 * Adds a message center listener to be notified by message center events.
	 * 
	 * @param messageCenterListener
	 *            The message center listener.
	 */
	public void addMessageCenterListener(
			MessageCenterListener messageCenterListener);

	/**
	 * Removes a message center listener.
	 * 
	 * @param messageCenterListener
	 *            The message center listener.
	 */
	public void removeMessageCenterListener(
			MessageCenterListener messageCenterListener);

	/**
	 * Remembers a message which should be exported automatically.
	 * 
	 * @param message
	 *            The message.
	 */
	public void addExportMessage(Message message);

	/**
	 * Gets a list of messages which have to be exported.
	 * 
	 * @return The list of messages.
	 */
	public List<Message> getExportMessages();

	/**
	 * Gets the group practice institution config data to send to a group
	 * practice using a message.
	 * 
	 * @return The institution config data of a group practice.
	 */
	public InstitutionConfig getPossibleGroupPracticeInstitutionConfig()
			throws ClientException;

	/**
	 * Updates the group practice {@link InstitutionConfig} instance.
	 * 
	 * @param institutionConfig
	 *            The institution config data.
	 */
	public void updatePossibleGroupPracticeInstitutionConfig(
			InstitutionConfig institutionConfig);

	/**
	 * Returns only the institution's UUID, not an institution object.
	 */
	public UUID getInstitution();

	/**
	 * Stores the patient list that getMyPatients returns.
	 */
	public void setMyPatients(List<Patient> myPatients);

	public List<Patient> getMyPatients();

	/**
	 * Takes no arguments and returns nothing; its effect can only be seen through getMyPatients.
	 */
	public void fillMyPatients();

}
