/*
 * Declares the client operations on dialog messages. They set read and important flags by message
 * id, count and list received or own messages within optional recipient and date limits, send with
 * an optional thread and attachments, and fetch attachment bytes by range. Each count method takes
 * the same filter parameters as its list method, so a caller can learn a total before fetching a
 * page.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.client.data.dialog.Message;
import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.core.LifeService;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Client-side facade, see DialogServiceImpl.
 */
public interface DialogService extends LifeService {
    /**
     * Like every interface field, this is implicitly public, static and final.
     */
    String SERVICE_NAME = "LegacyDialogService";

    void markAsRead(@Nonnull String id);

    void markAsUnread(@Nonnull String id);

    void markAsImportant(@Nonnull String id);

    void markAsUnimportant(@Nonnull String id);

    /**
     * Takes the same parameters as getReceivedMessages, so the count matches that list only when
     * both are called with identical arguments.
     */
    int countReceivedMessages(@Nullable Collection<String> recipientIds, @Nullable DateTime fromDate, @Nullable DateTime untilDate, boolean includeReadMessages);

    List<Message> getReceivedMessages(@Nullable Collection<String> recipientIds, @Nullable DateTime fromDate, @Nullable DateTime untilDate, boolean includeReadMessages);

    int getMyMessagesCount(@Nullable Collection<String> recipientIds, @Nullable DateTime fromDate, @Nullable DateTime untilDate, boolean includeReadMessages);

    /**
     * Unlike getReceivedMessages, this takes a ListPage, so getMyMessagesCount with the same
     * filters gives the total across all pages.
     */
    List<Message> getMyMessages(@Nullable Collection<String> recipientIds, @Nullable DateTime fromDate, @Nullable DateTime untilDate, @Nullable ListPage listPage, boolean includeReadMessages);

    Message findMessage(@Nonnull String id);

    String sendMessage(@Nonnull String recipientId, @Nonnull String subject, @Nonnull String body, @Nullable String threadId, @Nullable List<AttachmentFile> attachments);

    /**
     * Has the same parameters as sendMessage, plus the flag that asks for an email notification.
     */
    String sendMessageWithNotification(@Nonnull String recipientId, @Nonnull String subject, @Nonnull String body, @Nullable String threadId, @Nullable List<AttachmentFile> attachments, boolean sendEmailNotification);

    /**
     * From, to and totalLength are ints, so a range or total beyond Integer.MAX_VALUE bytes cannot
     * be expressed.
     */
    byte[] getPartialMessageAttachmentContent(@Nonnull String messageId, @Nonnull String attachmentId, int from, int to, int totalLength);

    List<String> getValidMimeTypesForAttachments();
}
