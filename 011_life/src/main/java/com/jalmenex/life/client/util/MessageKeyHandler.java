package com.jalmenex.life.client.util;

import com.jalmenex.life.client.Shell;

import javax.annotation.Nonnull;

/**
 * Key handler of messages: the sender's copy of the key is its owner key, the recipient's copy
 * its participant key.
 */
public class MessageKeyHandler extends InstitutionKeyHandler {

    public MessageKeyHandler(@Nonnull Shell shell) {
        super(shell);
    }
}
