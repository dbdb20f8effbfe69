/*
 * Deprecated contract for a message record. It holds a message type, a CPayload byte array with
 * its encoding name, a send date, a signature, an int flag set, a recipient reference, a sender
 * pseudonym, and CKey and Csym byte arrays for recipient and sender.
 */
package com.minetro.eservices.dao.dpo;

import com.minetro.eservices.dao.entity.api.EsMessageType;

import java.util.Date;

@Deprecated
public interface IEsMessageDpo extends IEsEntityRelatedDpo {

    /**
     * Flag for marking messages as read.
     */
    public static final int READ = 1;

    public abstract EsMessageType getType();

    public abstract void setType(EsMessageType type);

    /**
     * For DpoTools.nullFieldsExcept, the field name cPayload becomes CPayload after upper-casing
     * and so matches this getter.
     */
    public abstract byte[] getCPayload();

    public abstract void setCPayload(byte[] cPayload);

    public abstract String getPayloadEncoding();

    public abstract void setPayloadEncoding(String payloadEncoding);

    public abstract Date getDateSent();

    public abstract byte[] getSignature();

    /**
     * All flags sit in one int; READ, declared above with the value 1, is the flag for marking a
     * message read. Being primitive, it is left alone by DpoTools.nullFieldsExcept.
     */
    public abstract int getFlags();

    public abstract byte[] getCRefCredSignature();

    public abstract String getRefRecipient();

    public abstract byte[] getSenderPseudonym();

    public abstract void setDateSent(Date dateSent);

    public abstract void setSignature(byte[] signature);

    public abstract void setFlags(int flags);

    public abstract void setCRefCredSignature(byte[] cRefCredSignature);

    public abstract void setRefRecipient(String refRecipient);

    public abstract void setSenderPseudonym(byte[] senderPseudonym);

    /**
     * The setter's parameter is named keyRecipient, but the pair still matches by method name as
     * CKeyRecipient.
     */
    public byte[] getCKeyRecipient();

    public void setCKeyRecipient(byte[] keyRecipient);

    public byte[] getCKeySender();

    public void setCKeySender(byte[] keySender);

    public byte[] getCsymKeyRecipient();

    public void setCsymKeyRecipient(byte[] csymKeyRecipient);

    public byte[] getCsymKeySender();

    public void setCsymKeySender(byte[] csymKeySender);

}
