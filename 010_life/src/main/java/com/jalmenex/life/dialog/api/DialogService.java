/*
 * Declares the remote calls on encrypted messages: lookup by id, counting and listing of one's own
 * messages, listing of received ones, sending with or without a notification, changing flags and
 * asking for the permitted attachment MIME types. The query methods take the same filters in the
 * same order: sender pseudonym, message type, includeRead, from and until, then recipient ids.
 * getMyMessages adds a ListPage on top of these filters.
 */
package com.jalmenex.life.dialog.api;

import com.jalmenex.life.common.dto.AttachmentFileEncrypted;
import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.dialog.dto.MessageEncrypted;
import com.jalmenex.life.dialog.dto.MessageType;
import com.jalmenex.life.dialog.dto.SendNotificationMessageResponse;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Remote store of encrypted messages. Senders are known by pseudonym; flags are a bit mask.
 */
public interface DialogService {

    /**
     * Declared nullable, so callers must handle a null result instead of a message.
     */
    @Nullable
    MessageEncrypted getById(@Nonnull String id, @Nullable byte[] senderPseudo, @Nullable String recipientId, @Nonnull MessageType type, boolean includeRead);

    /**
     * Takes the same filters as getMyMessages but no page, which lets a caller pair the total with
     * the pages it lists.
     */
    int getMyMessagesCount(@Nullable byte[] senderPseudo, @Nonnull MessageType type, boolean includeRead, @Nullable DateTime from, @Nullable DateTime until, @Nullable Collection<String> recipientIds);

    @Nonnull
    Collection<MessageEncrypted> getMyMessages(@Nullable byte[] senderPseudo, @Nonnull MessageType type, boolean includeRead, @Nullable DateTime from, @Nullable DateTime until,
                                               @Nullable Collection<String> recipientIds, @Nullable ListPage listPage);

    @Nonnull
    Collection<MessageEncrypted> getReceivedMessages(@Nullable byte[] senderPseudo, @Nonnull MessageType type, boolean includeRead, @Nullable DateTime from, @Nullable DateTime until,
                                                     @Nullable Collection<String> recipientIds);

    /** @return the id of the message */
    @Nonnull
    String sendMessage(@Nonnull MessageEncrypted message, @Nullable List<AttachmentFileEncrypted> attachments);

    /**
     * Returns the id of the new message in a SendNotificationMessageResponse, together with an app
     * id and a Template, instead of the bare id that sendMessage returns.
     */
    @Nonnull
    SendNotificationMessageResponse sendMessageWithNotification(@Nonnull MessageEncrypted message, @Nullable List<AttachmentFileEncrypted> attachments);

    /**
     * setMessageFlag and unsetMessageFlag take the same int, so a value used to set a flag in
     * MessageEncrypted.flags also clears it.
     */
    void setMessageFlag(@Nonnull String id, int flag);

    void unsetMessageFlag(@Nonnull String id, int flag);

    @Nonnull
    List<String> getValidMimeTypesForAttachments();
}
