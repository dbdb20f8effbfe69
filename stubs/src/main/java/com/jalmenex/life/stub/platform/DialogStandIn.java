package com.jalmenex.life.stub.platform;

import com.jalmenex.life.common.dto.AttachmentFileEncrypted;
import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.dialog.dto.MessageEncrypted;
import com.jalmenex.life.dialog.dto.SendNotificationMessageResponse;
import com.jalmenex.life.messaging.dto.MailingObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;

/**
 * Stand-in of the platform's Dialog module (DialogService) and of the mail dispatch of its Messaging
 * module (MailingService): keeps the encrypted messages and their attachments as the client sends
 * them and answers them to their sender (by its pseudonym) and to their recipient. Mails are only
 * kept, never sent.
 */
class DialogStandIn {

    /** Flag bit of a read message (as the client's DialogServiceImpl sets it). */
    private static final int READ = 1;

    private final List<MessageEncrypted> messages = new ArrayList<>();
    private final Map<String, byte[]> attachments = new ConcurrentHashMap<>();
    final List<MailingObject> mails = new ArrayList<>();

    public synchronized String sendMessage(MessageEncrypted message, List<AttachmentFileEncrypted> attachmentFiles) {
        PlatformStandIn.call().requireSession();
        store(message);
        if (attachmentFiles != null) {
            for (AttachmentFileEncrypted attachment : attachmentFiles) {
                attachments.put(message.getId() + "/" + (attachment.getId() != null ? attachment.getId() : attachment.getInternalId()), attachment.getContent());
            }
        }
        return message.getId();
    }

    /** Keeps a new (unread) message; also the way in for patients' messages (PatientRequestStandIn). */
    synchronized String store(MessageEncrypted message) {
        message.setId(UUID.randomUUID().toString());
        message.setDateSent(DateTime.now());
        message.setFlags(0);
        messages.add(message);
        return message.getId();
    }

    public SendNotificationMessageResponse sendMessageWithNotification(MessageEncrypted message, List<AttachmentFileEncrypted> attachmentFiles) {
        SendNotificationMessageResponse response = new SendNotificationMessageResponse();
        response.setMessageId(sendMessage(message, attachmentFiles));
        response.setAppId(PlatformStandIn.call().appId);
        // the mail template the client names (by its token) when it asks for the notification mail
        com.jalmenex.life.communication.dto.Template template = new com.jalmenex.life.communication.dto.Template();
        template.setId("MESSAGE_NOTIFICATION");
        template.setToken(UUID.randomUUID().toString());
        response.setMessageTemplate(template);
        return response;
    }

    public synchronized MessageEncrypted getById(String id, byte[] senderPseudo, String recipientId, Object type, boolean includeRead) {
        PlatformStandIn.call().requireSession();
        for (MessageEncrypted message : messages) {
            if (message.getId().equals(id) && (includeRead || (message.getFlags() & READ) == 0)
                && (senderPseudo != null && Arrays.equals(senderPseudo, message.getPseudo()) || recipientId != null && recipientId.equals(message.getRecipient()))) {
                return message;
            }
        }
        throw new ElementNotFoundException("No message " + id);
    }

    public int getMyMessagesCount(byte[] senderPseudo, Object type, boolean includeRead, DateTime from, DateTime until, Collection<String> recipientIds) {
        return getMyMessages(senderPseudo, type, includeRead, from, until, recipientIds, null).size();
    }

    /** Sent by the pseudonym (to the recipients, if given) or, without a pseudonym, received by the recipients. */
    public synchronized Collection<MessageEncrypted> getMyMessages(byte[] senderPseudo, Object type, boolean includeRead, DateTime from, DateTime until,
                                                                   Collection<String> recipientIds, ListPage listPage) {
        PlatformStandIn.call().requireSession();
        List<MessageEncrypted> result = new ArrayList<>();
        for (MessageEncrypted message : messages) {
            if ((senderPseudo == null || Arrays.equals(senderPseudo, message.getPseudo()))
                && (recipientIds == null || recipientIds.contains(message.getRecipient()))
                && (senderPseudo != null || recipientIds != null)
                && (includeRead || (message.getFlags() & READ) == 0)
                && (from == null || !message.getDateSent().isBefore(from))
                && (until == null || !message.getDateSent().isAfter(until))) {
                result.add(message);
            }
        }
        return PlatformData.page(result, listPage);
    }

    public Collection<MessageEncrypted> getReceivedMessages(byte[] senderPseudo, Object type, boolean includeRead, DateTime from, DateTime until,
                                                            Collection<String> recipientIds) {
        return getMyMessages(senderPseudo, type, includeRead, from, until, recipientIds, null);
    }

    /** Flags (read, important) are the recipient's: another participant finds no such message. */
    public synchronized void setMessageFlag(String id, int flag) {
        MessageEncrypted message = received(id);
        message.setFlags(message.getFlags() | flag);
    }

    public synchronized void unsetMessageFlag(String id, int flag) {
        MessageEncrypted message = received(id);
        message.setFlags(message.getFlags() & ~flag);
    }

    public List<String> getValidMimeTypesForAttachments() {
        return Arrays.asList("application/pdf", "image/jpeg", "image/png", "text/plain");
    }

    /** The encrypted content of an attachment ({@code GET /Dialog/attachments/<message id>/<attachment id>}). */
    synchronized byte[] getAttachment(String messageId, String attachmentId) {
        find(messageId);
        return attachments.get(messageId + "/" + attachmentId);
    }

    // MailingService

    public synchronized void sendMessages(Collection<MailingObject> mailingObjects) {
        PlatformStandIn.call().requireSession();
        mails.addAll(mailingObjects);
    }

    private MessageEncrypted received(String id) {
        MessageEncrypted message = find(id);
        if (!PlatformStandIn.call().requireSession().participantId().equals(message.getRecipient())) {
            throw new ElementNotFoundException("No message " + id);
        }
        return message;
    }

    private MessageEncrypted find(String id) {
        PlatformStandIn.call().requireSession();
        for (MessageEncrypted message : messages) {
            if (message.getId().equals(id)) {
                return message;
            }
        }
        throw new ElementNotFoundException("No message " + id);
    }
}
