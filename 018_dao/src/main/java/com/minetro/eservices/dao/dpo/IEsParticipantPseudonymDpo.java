/*
 * Deprecated contract linking a participant uid and a dssProject string to three byte arrays:
 * CPseudonym, CRecipientUid and CRecipientUidOw.
 */
package com.minetro.eservices.dao.dpo;

@Deprecated
public interface IEsParticipantPseudonymDpo extends IEsEntityRelatedDpo {
    /**
     * Every setter takes a String or byte array, so DpoTools.nullFieldsExcept can null each
     * property it is not told to keep.
     */
    public abstract String getDssProject();

    public abstract void setDssProject(String dssProject);

    public abstract String getParticipantUid();

    public abstract void setParticipantUid(String participantUid);

    public abstract byte[] getCPseudonym();

    public abstract void setCPseudonym(byte[] cPseudonym);

    public abstract byte[] getCRecipientUid();

    public abstract void setCRecipientUid(byte[] cRecipientUid);

    public abstract byte[] getCRecipientUidOw();

    public abstract void setCRecipientUidOw(byte[] cRecipientUidOw);

}
