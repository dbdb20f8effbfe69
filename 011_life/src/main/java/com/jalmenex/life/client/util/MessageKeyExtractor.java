/*
 * Looks up the stored envelope of a text message by id, so that the message's key can be read. The
 * dialog backend is asked with the login's pseudonym for a fixed project id, the login's
 * participant id and the text message type.
 */
package com.jalmenex.life.client.util;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.common.dto.AbstractEncrypted;
import com.jalmenex.life.dialog.api.DialogService;
import com.jalmenex.life.dialog.dto.MessageType;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Envelopes of text messages, read through the dialog backend.
 */
public class MessageKeyExtractor implements KeyExtractor {

    private static final String DSS_PROJECT_ID = "AIS.eServices";

    private final DialogService dialogService;

    public MessageKeyExtractor(@Nonnull DialogService dialogService) {
        this.dialogService = dialogService;
    }

    @Nullable
    @Override
    public AbstractEncrypted findEnvelope(@Nonnull String messageId, @Nonnull Shell shell) {
        return dialogService.getById(messageId, shell.getPseudonym(DSS_PROJECT_ID), shell.getLoginState().getParticipantId(), MessageType.TEXT, true);
    }
}
