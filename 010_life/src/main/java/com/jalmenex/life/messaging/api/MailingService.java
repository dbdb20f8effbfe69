package com.jalmenex.life.messaging.api;

import com.jalmenex.life.messaging.dto.MailingObject;

import java.util.Collection;

import javax.annotation.Nonnull;

/**
 * Remote mailing: sends template mails filled with the given fillers.
 */
public interface MailingService {

    void sendMessages(@Nonnull Collection<MailingObject> mailingObjects);
}
