/*
 * Declares the data contract for a message as a Dpo: sender participant and sender id, recipient
 * id, subject, body text, send and read dates, read flag, thread id, attachment files and a raw
 * byte key. Only accessors are declared, so storage and any link between related members rest with
 * implementations.
 */
package com.minetro.vitax.data;

import com.jalmenex.life.client.data.AttachmentFile;
import com.minetro.vitax.business.contract.data.Dpo;
import com.minetro.vitax.inventory.dto.api.IParticipant;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public interface Message extends Dpo {

    public IParticipant getSender();

    @Deprecated
    public void setSubject(String value);

    public String getSubject();

    @Deprecated
    public void setDateSent(Calendar value);

    public Calendar getDateSent();

    public void setMessage(String value);

    @Deprecated
    public String getMessage();

    public void setRefRecipient(UUID value);

    public UUID getRefRecipient();

    @Deprecated
    public void setSender(IParticipant value);

    public void setBody(String value);

    public String getBody();

    public boolean isRead();

    public Calendar getDateRead();

    public void setRead(boolean value);

    public void setThreadId(String value);

    public String getThreadId();

    public List<AttachmentFile> getAttachments();

    public void setAttachments(List<AttachmentFile> value);

    /**
     * No setter for the sender id is declared, unlike setRefRecipient for the recipient.
     */
    public UUID getRefSender();

    public byte[] getMessageKey();
    public void setMessageKey(byte[] messageKey);
}
