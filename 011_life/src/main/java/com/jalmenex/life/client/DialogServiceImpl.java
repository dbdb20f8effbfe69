/*
 * Reads, counts, flags and sends dialog messages through the backend dialog service, encrypting
 * outgoing payloads and decrypting incoming ones with key handlers bound to a shell. When the
 * logged-in shell is a practice group child, many methods also query or delegate to the parent's
 * shell, and parent results are merged with the child's own and sorted by sent date. Sending
 * follows a fixed chain: build a plaintext Message, collect its attachments, encrypt the payload
 * for the recipient participant, then encrypt the attachment bytes with the payload's key. An
 * email to the patient can follow, and attachment ranges are fetched through a download service
 * built on the same backend dialog service.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.appointment.AppointmentUtils;
import com.jalmenex.life.catalogs.api.CatalogService;
import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.client.data.dialog.Message;
import com.jalmenex.life.client.util.AttachmentUtils;
import com.jalmenex.life.client.util.CollectionUtils;
import com.jalmenex.life.client.util.DownloadServiceImpl;
import com.jalmenex.life.client.util.MessageKeyExtractor;
import com.jalmenex.life.client.util.MessageKeyHandler;
import com.jalmenex.life.client.util.PayloadDecryptor;
import com.jalmenex.life.client.util.StringUtils;
import com.jalmenex.life.client.util.legacy.LegacyMessage;
import com.jalmenex.life.client.util.legacy.detectors.MessageLegacyDetector;
import com.jalmenex.life.common.dto.AttachmentFileEncrypted;
import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.common.dto.UserType;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.communication.dto.EmailAddress;
import com.jalmenex.life.communication.dto.MessagingTemplateVariable;
import com.jalmenex.life.core.validation.LifePreconditions;
import com.jalmenex.life.dialog.dto.MessageEncrypted;
import com.jalmenex.life.dialog.dto.MessageType;
import com.jalmenex.life.dialog.dto.SendNotificationMessageResponse;
import com.jalmenex.life.messaging.api.MailingService;
import com.jalmenex.life.messaging.dto.FillerEntry;
import com.jalmenex.life.messaging.dto.FillerString;
import com.jalmenex.life.messaging.dto.MailingObject;
import com.jalmenex.life.messaging.helper.FillerHelper;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.practice.PracticeGroupShellUtil;
import com.jalmenex.life.restclient.RestClient;
import com.jalmenex.life.serviceinformation.api.ServiceInformationService;
import com.jalmenex.life.shared.cdm.Patient;
import com.minetro.vitax.crypto.CryptoEngine;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialogServiceImpl implements DialogService {
	private static final Logger LOG = LoggerFactory.getLogger(DialogServiceImpl.class);
	private final MessageLegacyDetector messageLegacyDetector;
	/**
	 * Project id under which each shell's pseudonym is requested; that pseudonym is the owner
	 * argument of the backend queries and the sender of new messages.
	 */
	private static final String DSS_PROJECT_ID = "AIS.eServices";

	/**
	 * READ and IMPORTANT are separate bits of a message's flag field. For example, flags 3 has
	 * both bits set, and decryptMessage then reports the message as read.
	 */
	private static final int READ = 1;
	private static final int IMPORTANT = 1 << 1;

	private final Shell shell;
	private final com.jalmenex.life.dialog.api.DialogService dialogService;

	private final PayloadDecryptor payloadDecryptor;
	protected final CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();

	/**
	 * Serves attachment byte ranges; it gets its own MessageKeyExtractor over the same backend
	 * dialog service.
	 */
	protected final DownloadServiceImpl downloadService;

	public DialogServiceImpl(
			Shell shell,
			com.jalmenex.life.dialog.api.DialogService dialogService,
			CatalogService catalogService,
			RestClient http
			) {
		this.shell = shell;
		// The catalog service is used only by the legacy detector, and the RestClient only by the
		// download service.
		this.messageLegacyDetector = new MessageLegacyDetector(catalogService);
		this.dialogService = dialogService;
		this.payloadDecryptor = new PayloadDecryptor();
		this.downloadService = new DownloadServiceImpl(shell, http, new MessageKeyExtractor(dialogService));
	}

	public void markAsRead(@Nonnull String id) {
		LifePreconditions.checkNotNullOrEmpty(id, "ID cannot be null or empty.");
		this.dialogService.setMessageFlag(id, READ);
	}

	public void markAsUnread(@Nonnull String id) {
		LifePreconditions.checkNotNullOrEmpty(id, "ID cannot be null or empty.");
		this.dialogService.unsetMessageFlag(id, READ);
	}

	public void markAsImportant(@Nonnull String id) {
		LifePreconditions.checkNotNullOrEmpty(id, "ID cannot be null or empty.");
		this.dialogService.setMessageFlag(id, IMPORTANT);

	}

	public void markAsUnimportant(@Nonnull String id) {
		LifePreconditions.checkNotNullOrEmpty(id, "ID cannot be null or empty.");
		this.dialogService.unsetMessageFlag(id, IMPORTANT);

	}

	/**
	 * A null or empty recipient collection returns 0 without a backend call. The recipients are
	 * copied into a set so that adding the parent id cannot duplicate it. For example, [child]
	 * becomes {child, parent}, so one count covers both. No pseudonym is passed to the backend.
	 */
	@Override
	public int countReceivedMessages(@Nullable Collection<String> recipientIds, @Nullable DateTime fromDate, @Nullable DateTime untilDate, boolean includeReadMessages) {
		if (CollectionUtils.isEmpty(recipientIds)) {
			return 0;
		}
		Set<String> updatedRecipientIds = new HashSet<String>(recipientIds);
		if (isPracticeGroupChildAmongstRecipients(recipientIds)) {
			updatedRecipientIds.add(shell.getLoginState().getPracticeGroupParentCgmId());
		}
		return dialogService.getMyMessagesCount(null, MessageType.TEXT, includeReadMessages, fromDate, untilDate, updatedRecipientIds);
	}

	/**
	 * Unlike the count, parent messages are fetched in a separate call and decrypted with the
	 * parent's shell, because they need the parent's keys. Neither call filters the decrypted
	 * messages by sender or recipient.
	 */
	public List<Message> getReceivedMessages(@Nullable Collection<String> recipientIds, @Nullable DateTime fromDate, @Nullable DateTime untilDate, boolean includeReadMessages) {
		if (CollectionUtils.isEmpty(recipientIds)) {
			return Collections.emptyList();
		}

		List<Message> result = new ArrayList<Message>();
		if (isPracticeGroupChildAmongstRecipients(recipientIds)) {
			String parentCgmId = shell.getLoginState().getPracticeGroupParentCgmId();
			Shell parentShell = shell.getPracticeGroupParentShell();

			Collection<MessageEncrypted> parentMessages =
					dialogService.getReceivedMessages(null, MessageType.TEXT, includeReadMessages, fromDate, untilDate, Collections.singletonList(parentCgmId));

			if (!parentMessages.isEmpty()) {
				result.addAll(decryptMessages(parentMessages, parentShell, null));
			}
		}

		Collection<MessageEncrypted> messages =
				dialogService.getReceivedMessages(null, MessageType.TEXT, includeReadMessages, fromDate, untilDate, recipientIds);

		result.addAll(decryptMessages(messages, shell, null));

		// Sorting by sent date puts parent and own messages in ascending order as one list.
		Collections.sort(result, new Comparator<Message>() {
			@Override
			public int compare(Message o1, Message o2) {
				return o1.getDateSent().compareTo(o2.getDateSent());
			}
		});
		return result;
	}

	/**
	 * Adds a count for the parent's pseudonym, only for a practice group child, to the count for
	 * this shell's pseudonym. recipientIds goes to the backend unchanged, null included.
	 */
	public int getMyMessagesCount(@Nullable Collection<String> recipientIds, @Nullable DateTime fromDate, @Nullable DateTime untilDate, boolean includeReadMessages) {
		int messagesCount = 0;
		if (PracticeGroupShellUtil.isPracticeGroupChild(shell)) {
			final byte[] pseudonym = shell.getPracticeGroupParentShell().getPseudonym(DSS_PROJECT_ID);
			messagesCount += dialogService.getMyMessagesCount(pseudonym, MessageType.TEXT, includeReadMessages, fromDate, untilDate, recipientIds);
		}
		final byte[] pseudonym = shell.getPseudonym(DSS_PROJECT_ID);
		messagesCount += dialogService.getMyMessagesCount(pseudonym, MessageType.TEXT, includeReadMessages, fromDate, untilDate, recipientIds);
		return messagesCount;
	}

	/**
	 * A Set argument is reused as the lookup without copying, and any other collection is copied
	 * into a HashSet. A null argument leaves the lookup null, which turns off the sender/recipient
	 * filter in decryptMessages. The same listPage is passed to the parent query and the own query
	 * separately, and the combined list is sorted afterward.
	 */
	public List<Message> getMyMessages(@Nullable Collection<String> recipientIds, @Nullable DateTime fromDate, @Nullable DateTime untilDate, @Nullable ListPage listPage, boolean includeReadMessages) {
		Set<String> lookup = null;
		if (recipientIds instanceof Set) {
			lookup = (Set<String>) recipientIds;
		} else if (recipientIds != null) {
			lookup = new HashSet<String>(recipientIds);
		}

		List<Message> result = new ArrayList<Message>();

		if (PracticeGroupShellUtil.isPracticeGroupChild(shell)) {
			final Shell parentShell = shell.getPracticeGroupParentShell();
			final byte[] pseudonym = parentShell.getPseudonym(DSS_PROJECT_ID);
			Collection<MessageEncrypted> parentMessages =
					dialogService.getMyMessages(pseudonym, MessageType.TEXT, includeReadMessages, fromDate, untilDate, recipientIds, listPage);

			if (!parentMessages.isEmpty()) {
				result.addAll(decryptMessages(parentMessages, parentShell, lookup));
			}
		}

		final byte[] pseudonym = shell.getPseudonym(DSS_PROJECT_ID);
		Collection<MessageEncrypted> messages =
				dialogService.getMyMessages(pseudonym, MessageType.TEXT, includeReadMessages, fromDate, untilDate, recipientIds, listPage);

		if (!messages.isEmpty()) {
			result.addAll(decryptMessages(messages, shell, lookup));
		}

		Collections.sort(result, new Comparator<Message>() {
			@Override
			public int compare(Message o1, Message o2) {
				return o1.getDateSent().compareTo(o2.getDateSent());
			}
		});
		return result;
	}


	/**
	 * Searches this shell's messages first, and treats ElementNotFoundException the same as a null
	 * result. Only a practice group child then asks the parent's DialogService, which searches
	 * with the parent's pseudonym and participant id. Any other caller gets null.
	 */
	@Override
	@Nullable
	public Message findMessage(@Nonnull String id) {
		LifePreconditions.checkNotNullOrEmpty(id, "ID cannot be null or empty.");

		final byte[] pseudonym = shell.getPseudonym(DSS_PROJECT_ID);
		new MessageKeyHandler(shell);

		MessageEncrypted message;
		try {
			message = dialogService.getById(id, pseudonym, shell.getLoginState().getParticipantId(), MessageType.TEXT, true);
		} catch (ElementNotFoundException e) {
			message = null;
		}

		if (message == null) {
			if (PracticeGroupShellUtil.isPracticeGroupChild(shell)) {
				Shell parentShell = shell.getPracticeGroupParentShell();
				return parentShell.getDialogService().findMessage(id);
			} else {
				return null;
			}
		}

		return decryptMessage(message, shell);
	}

	/**
	 * Returns null when decryption throws BadStateException, which is logged at warn level with
	 * its cause, or when the decryptor returns null. The id, recipient, read bit and sent date are
	 * then copied from the encrypted wrapper onto the decrypted message. They come from the
	 * wrapper, not from the payload.
	 */
	@Nullable
	private Message decryptMessage(@Nonnull MessageEncrypted message, Shell shell) {
		LifePreconditions.checkNotNull(message, "Message cannot be null or empty.");
		final Message m;
		try {
			m = payloadDecryptor.decryptPayload(message, LegacyMessage.class, Message.class, messageLegacyDetector, new MessageKeyHandler(shell));
		} catch (BadStateException exn) {
			LOG.warn(exn.getCause().getMessage(), exn.getCause());
			return null;
		}

		if (m == null) {
			return null;
		}

		m.setId(message.getId());
		m.setRecipient(message.getRecipient());
		m.setRead((message.getFlags() & READ) != 0);
		m.setDateSent(message.getDateSent());
		return m;
	}

	/**
	 * No email notification goes out on this path. A practice group child sends through the
	 * parent's service, so the message uses the parent's pseudonym.
	 */
	@Nonnull
	public String sendMessage(@Nonnull String recipientId, @Nonnull String subject, @Nonnull String body, @Nullable String threadId, @Nullable List<AttachmentFile> attachments) {
		String messageId = "";
		if (PracticeGroupShellUtil.isPracticeGroupChild(shell)) {
			Shell parentShell = shell.getPracticeGroupParentShell();
			messageId = parentShell.getDialogService().sendMessageWithNotification(recipientId, subject, body, threadId, attachments, false);
		} else {
			messageId = sendMessageWithNotification(recipientId, subject, body, threadId, attachments, false);
		}
		return messageId;
	}

	/**
	 * Validates recipient, subject and body before anything else, and a child then hands the whole
	 * call to its parent. Otherwise s3Attachments is an output list that createEncryptedMessage
	 * fills and that is uploaded with the message.
	 */
	@Override
	@Nonnull
	public String sendMessageWithNotification(@Nonnull String recipientId, @Nonnull String subject, @Nonnull String body, @Nullable String threadId, @Nullable List<AttachmentFile> attachments, boolean sendEmailNotification) {
		String messageId = "";
		LifePreconditions.checkNotNullOrEmpty(recipientId, "Recipient ID cannot be null or empty.");
		LifePreconditions.checkNotNullOrEmpty(subject, "Subject cannot be null or empty.");
		LifePreconditions.checkNotNullOrEmpty(body, "Body cannot be null or empty.");

		if (PracticeGroupShellUtil.isPracticeGroupChild(shell)) {
			Shell parentShell = shell.getPracticeGroupParentShell();
			messageId = parentShell.getDialogService().sendMessageWithNotification(recipientId, subject, body, threadId, attachments, sendEmailNotification);
		} else {
			final byte[] pseudonym = shell.getPseudonym(DSS_PROJECT_ID);

			final List<AttachmentFileEncrypted> s3Attachments = new ArrayList<AttachmentFileEncrypted>();
			final MessageEncrypted encrypted = createEncryptedMessage(recipientId, pseudonym, subject, body, threadId, attachments, s3Attachments);
			// With notification, the backend has already returned a response before the email step
			// runs. A BadStateException from that step is replaced by a fixed message key, and the
			// message id is not returned. Other exceptions, such as ElementNotFoundException from
			// the message check, propagate unchanged.
			if (sendEmailNotification) {
				final SendNotificationMessageResponse response = dialogService.sendMessageWithNotification(encrypted, s3Attachments);
				try {
					sendEmailNotification(recipientId, response);
					messageId = response.getMessageId();
				} catch (BadStateException e) {
					throw new BadStateException("DialogService.FailedToSentMessageException");
				}
			} else {
				messageId = dialogService.sendMessage(encrypted, s3Attachments);
			}
		}
		return messageId;
	}

	/**
	 * Attachments are collected from the plaintext payload before it is encrypted for the
	 * recipient participant. Their contents are encrypted last, reading payload.getEncryptionKey()
	 * only after encryptPayload has run on that payload, so keep this order.
	 */
	private MessageEncrypted createEncryptedMessage(@Nonnull String recipientId, @Nonnull byte[] senderPseudonym, @Nonnull String subject, @Nonnull String body, @Nullable String threadId, @Nullable List<AttachmentFile> attachments, List<AttachmentFileEncrypted> s3Attachments) {
		final Message payload = getPayload(recipientId, subject, body, threadId, attachments);

		validateAndAddAttachments(s3Attachments, payload);
		final Participant participant = shell.getRawParticipantService().getParticipant(recipientId);
		final MessageEncrypted encrypted = getMessageEncrypted(senderPseudonym, payload, participant);
		setAttachmentContent(s3Attachments, payload);
		return encrypted;
	}

	/**
	 * First confirms through findMessage that the sent message can be read back, and throws if it
	 * cannot. The email goes out only for a patient with a UUID cgm id when the logged-in user is
	 * a practice; otherwise the method returns silently. A patient without an email address is
	 * addressed by recipientId as cgm id instead.
	 */
	private void sendEmailNotification(String recipientId, final SendNotificationMessageResponse response) {
		findAndValidateMessage(response.getMessageId());
		final Patient patient = shell.getParticipantLookupService().getPatient(recipientId);
		if (isAllowedToSendPatientEmail(patient) && shell.getLoginState().getUserType().equals(UserType.PRACTICE)) {

			final Map<String, FillerEntry> fillerMap = FillerHelper.mapPatientFillers(patient.getPersonalData());
			final String link = createMessageNotificationUrl();
			fillerMap.put(MessagingTemplateVariable.LINK.getValue(), new FillerString(link));

			final String patientEmailAddress = AppointmentUtils.getEmailAddress(patient.getPersonalData());
			String patientCgmUid = null;
			if (StringUtils.isEmpty(patientEmailAddress)) {
				patientCgmUid = recipientId;
			}

			MailingObject mailingObject = createMailingObject(response, fillerMap, patientEmailAddress, patientCgmUid);
			shell.getBackendProxyFactory().createProxy("Messaging", MailingService.class).sendMessages(Collections.singleton(mailingObject));
		}
	}

	private void findAndValidateMessage(String messageId) {
		final Message message = findMessage(messageId);
		if (message == null) {
			throw new ElementNotFoundException("Couldn't find message with id " + messageId);
		}
	}

	/**
	 * A null patient, an empty cgm id, or one that UUID.fromString rejects all give false. Each
	 * case is logged at debug level. For example, "abc" fails the parse, while any canonical UUID
	 * string passes.
	 */
	private boolean isAllowedToSendPatientEmail(Patient patient) {
		boolean rc = false;

		if (patient == null) {
			LOG.debug("No email will be sent = > patient == null");
		} else if (StringUtils.isEmpty(patient.getCgmId())) {
			LOG.debug("No email will be sent = > patient Uid is empty");
		} else {
			try {
				UUID.fromString(patient.getCgmId());
				rc = true;
			} catch (Exception exn) {
				LOG.debug("No email will be sent = > illegal patient Uid");
			}
		}
		return rc;
	}

	/**
	 * Takes the institution's website option and falls back to the server name from service
	 * information when the option is missing or empty. For server name S and participant P, the
	 * result is S/P?module=Messages. A still-empty name, or a string that URL rejects, raises
	 * BadStateException.
	 */
	private String createMessageNotificationUrl() {
		InstitutionConfig config = shell.getBackendProxyFactory()
				.createProxy("Participant", com.jalmenex.life.participant.api.InstitutionAdminService.class)
				.getInstitutionConfig(shell.getLoginState().getParticipantId());
		String serverName = config.getProperties().get(InstitutionConfigOption.website.name());

		if (serverName == null || serverName.isEmpty()) {
			serverName = shell.getBackendProxyFactory().createProxy("ServiceInformation", ServiceInformationService.class).getCustomization(null, null).getServerName();
		}

		if (StringUtils.isEmpty(serverName)) {
			throw new BadStateException("WebServer URL not configured.");
		} else {
			try {
				URL url = new URL(serverName + "/" + shell.getLoginState().getParticipantId() + "?module=Messages");
				return url.toString();
			} catch (final MalformedURLException e) {
				throw new BadStateException("Malformed URL params, cannot generate valid URL.");
			}
		}
	}

	/**
	 * The email address is left null when the patient has none, so the mailing is addressed only
	 * by the cgm id passed in. The template token and app id come from the send response.
	 */
	private MailingObject createMailingObject(final SendNotificationMessageResponse response, final Map<String, FillerEntry> fillerMap, final String patientEmailAddress, final String patientId) {
		EmailAddress emailAddress = null;
		if (StringUtils.isNotEmpty(patientEmailAddress)) {
			emailAddress = new EmailAddress("", patientEmailAddress);
		}

		MailingObject mailingObject = new MailingObject();
		mailingObject.setToken(response.getMessageTemplate().getToken());
		mailingObject.setTemplateFillers(fillerMap);
		mailingObject.setRecipient(emailAddress);
		mailingObject.setRecipientCgmId(patientId);
		mailingObject.setAppId(response.getAppId());
		return mailingObject;
	}

	/**
	 * Overwrites each attachment's content in place with its encrypted form, using the payload's
	 * key.
	 */
	private void setAttachmentContent(final List<AttachmentFileEncrypted> s3Attachments, final Message payload) {
		for (AttachmentFileEncrypted attachment : s3Attachments) {
			attachment.setContent(
					AttachmentUtils.encryptContent(payload.getEncryptionKey(), attachment.getContent())
					);
		}
	}

	private MessageEncrypted getMessageEncrypted(@Nonnull byte[] senderPseudonym, final Message payload, final Participant participant) {
		final MessageEncrypted encrypted = new MessageEncrypted();
		MessageKeyHandler keyHandler = new MessageKeyHandler(shell);
		payloadDecryptor.encryptPayload(participant, senderPseudonym, payload, encrypted, messageLegacyDetector, keyHandler);
		return encrypted;
	}

	/**
	 * A null attachment list on the payload leaves s3Attachments empty.
	 */
	private void validateAndAddAttachments(final List<AttachmentFileEncrypted> s3Attachments, final Message payload) {
		if (payload.getAttachments() != null) {
			s3Attachments.addAll(AttachmentUtils.extractAttachments(payload.getAttachments()));
		}
	}

	/**
	 * A null or empty threadId starts a new thread with a random UUID. The sender is always the
	 * logged-in participant.
	 */
	private Message getPayload(@Nonnull String recipientId, @Nonnull String subject, @Nonnull String body, @Nullable String threadId, @Nullable List<AttachmentFile> attachments) {
		final Message payload = new Message();
		payload.setSubject(subject);
		payload.setBody(body);
		payload.setSender(shell.getLoginState().getParticipantId());
		payload.setRecipient(recipientId);
		if (threadId != null && !threadId.isEmpty()) {
			payload.setThreadId(threadId);
		} else {
			payload.setThreadId(UUID.randomUUID().toString());
		}
		payload.setAttachments(attachments);
		return payload;
	}

	/**
	 * For a practice group child, the message must first be resolvable through findMessage (own or
	 * parent), or BadArgumentException is thrown. If the parent is its sender or recipient, the
	 * parent's service fetches the range. In every other case, the range arguments go unchanged to
	 * the "Dialog" download.
	 */
	@Override
	public byte[] getPartialMessageAttachmentContent(@Nonnull String messageId, @Nonnull String attachmentId,
			int from, int to, int totalLength)
	{
		LifePreconditions.checkNotNullOrEmpty(messageId, "Message ID cannot be null or empty.");
		LifePreconditions.checkNotNullOrEmpty(attachmentId, "Attachment ID cannot be null or empty.");
		if (PracticeGroupShellUtil.isPracticeGroupChild(shell)) {
			final Message message = findMessage(messageId);
			final String currentParticipantId = shell.getLoginState().getParticipantId();
			if (message == null) {
				throw new BadArgumentException(
						"Practice " + currentParticipantId
						+ " is not allowed to get the attachment from the message " + messageId + " or the message does not exist");
			}
			String parentCgmId = shell.getLoginState().getPracticeGroupParentCgmId();

			boolean isParentMessage = parentCgmId.equals(message.getRecipient()) || parentCgmId.equals(message.getSender());
			if (isParentMessage) {
				return shell.getPracticeGroupParentShell().getDialogService().getPartialMessageAttachmentContent(messageId, attachmentId, from, to, totalLength);
			}
		}
		return downloadService.getPartialDocumentContent("Dialog", messageId, from, to, totalLength, attachmentId);
	}

	public List<String> getValidMimeTypesForAttachments() {
		return dialogService.getValidMimeTypesForAttachments();
	}

	@Override
	public String getServiceName() {
		return "LegacyDialogService";
	}

	/**
	 * Exceptions are caught per message, so one message that fails to decrypt does not drop the
	 * rest. Null results are skipped. A non-null lookup keeps a message only when its sender or
	 * recipient is in the set.
	 */
	private List<Message> decryptMessages(Collection<MessageEncrypted> messages, Shell shell, Set<String> lookup) {
		List<Message> result = new ArrayList<Message>(messages.size());
		for (MessageEncrypted message : messages) {
			try {
				Message m = decryptMessage(message, shell);
				if (m != null && (lookup == null || lookup.contains(m.getSender()) || lookup.contains(m.getRecipient()))) {
					result.add(m);
				}
			} catch (Exception e) {
				// Do nothing
			}
		}
		return result;
	}

	/**
	 * Requires all three conditions: the current participant is among the recipients, the login
	 * has the practiceGroupChild role, and the parent cgm id is non-empty.
	 */
	private boolean isPracticeGroupChildAmongstRecipients(@Nonnull Collection<String> recipientIds) {
		return recipientIds.contains(shell.getLoginState().getParticipantId()) &&
				shell.getLoginState().getRoles().contains("practiceGroupChild") &&
				!shell.getLoginState().getPracticeGroupParentCgmId().isEmpty();
	}
}
