/*
 * Converts messages between the business Message and the dialog Message in both directions, field
 * by field; each direction returns null for null input. Dates go through epoch milliseconds one
 * way and a default-locale Calendar the other, and ids and recipients travel as UUID strings.
 */
package com.minetro.vitax.client.data.platform;

import com.jalmenex.life.client.data.dialog.Message;
import com.minetro.vitax.business.data.MessageImpl;

import java.util.Locale;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class MessageMapper {

    public static Message mapMessage(com.minetro.vitax.data.Message blMessage) {

        if (blMessage == null) {
            return null;
        }

        com.jalmenex.life.client.data.dialog.Message result = new Message();

        result.setSubject(blMessage.getSubject());
        result.setBody(blMessage.getBody());
        result.setThreadId(blMessage.getThreadId());
        result.setAttachments(blMessage.getAttachments());

        // The timestamp is carried as epoch milliseconds into a Joda DateTime; null stays null.
        result.setDateSent(blMessage.getDateSent() != null ? new DateTime(blMessage.getDateSent().getTimeInMillis())
                : null);
        result.setId(blMessage.getUid() != null ? blMessage.getUid().toString() : null);
        result.setRecipient(blMessage.getRefRecipient() != null ? blMessage.getRefRecipient().toString() : null);
        result.setEncryptionKey(blMessage.getMessageKey());
        result.setRead(blMessage.isRead());
        // The sender is sent as its VxUid string; the reverse mapping below sets no sender on the
        // business message.
        result.setSender(blMessage.getSender() != null ? blMessage.getSender().getVxUid().toString() : null);

        return result;
    }


    public static com.minetro.vitax.data.Message mapMessage(Message message) {

        if (message == null) {
            return null;
        }

        MessageImpl result = new MessageImpl();

        result.setSubject(message.getSubject());
        result.setBody(message.getBody());
        result.setThreadId(message.getThreadId());
        result.setAttachments(message.getAttachments());

        result.setDateSent(message.getDateSent() != null ? message.getDateSent()
                .toCalendar(Locale.getDefault()) : null);
        // Id and recipient must be UUID strings when non-empty, otherwise UUID.fromString throws
        // IllegalArgumentException; null or empty values become null.
        result.setUid(StringUtils.isNotEmpty(message.getId()) ? UUID.fromString(message.getId()) : null);
        result.setRefRecipient(StringUtils.isNotEmpty(message.getRecipient()) ?
                UUID.fromString(message.getRecipient()) : null);
        result.setMessageKey(message.getEncryptionKey());
        result.setRead(message.isRead());

        return result;
    }

}
