package com.jalmenex.life.client.util.legacy;

import com.jalmenex.life.client.data.dialog.Message;

/**
 * A message payload in the legacy format: id as uid.
 */
public class LegacyMessage extends Message {
    private static final long serialVersionUID = 1L;

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
