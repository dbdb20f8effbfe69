/*
 * Holds one message: subject, body, thread, sent and read dates, sender, recipient, attachments
 * and a message key. Calendars are copied on every get, set and clone, so callers never hold the
 * stored instances. equals and hashCode compare the same fields on top of the base class, with the
 * key compared by content and attachments left out. Read state and the sender UUID are derived
 * from the read date and the sender object.
 */
package com.minetro.vitax.business.data;

import com.jalmenex.life.client.data.AttachmentFile;
import com.minetro.vitax.business.contract.data.impl.AbstractDpo;
import com.minetro.vitax.data.Message;
import com.minetro.vitax.inventory.dto.api.IParticipant;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class MessageImpl extends AbstractDpo implements Message {
    private static final long serialVersionUID = 7201363530309492544L;

    private String mSubject = getDefaultString();
    private String mBody = getDefaultString();
    private String mThreadId = null;
	private Calendar mDateSent = null;
	private Calendar mDateRead = null;
	private IParticipant mSender = null;
    private UUID mRefRecipient = null;
    /**
     * Not part of equals or hashCode, so two messages that differ only in attachments are equal.
     */
    private List<AttachmentFile> attachments = null;

	private byte[] messageKey = null;

    /**
     * Calendars are deep-copied, but the clone and the original share the same messageKey array
     * and attachment list, so changing either affects both.
     */
    @Override
    public MessageImpl clone() {
    	MessageImpl c = new MessageImpl();
    	super.prepareClone(c);
    	c.mSender = mSender;
    	c.mBody = mBody;
    	c.mDateRead = copy(mDateRead);
    	c.mDateSent = copy(mDateSent);
    	c.mSubject = mSubject;
    	c.mThreadId = mThreadId;
    	c.messageKey = messageKey;
    	c.mRefRecipient = mRefRecipient;
    	c.attachments = attachments;

        return c;
    }



	/**
	 * The base class is checked first, then the exact runtime class, so a subclass instance is
	 * never equal to a plain MessageImpl. messageKey is compared by content, not by reference.
	 */
	@Override
    public boolean equals(Object obj) {
	    if (this == obj)
		    return true;
	    if (!super.equals(obj))
		    return false;
	    if (getClass() != obj.getClass())
		    return false;
		MessageImpl other = (MessageImpl) obj;
	    if (mBody == null) {
		    if (other.mBody != null)
			    return false;
		} else if (!mBody.equals(other.mBody))
		    return false;
	    if (mDateSent == null) {
		    if (other.mDateSent != null)
			    return false;
		} else if (!mDateSent.equals(other.mDateSent))
		    return false;
	    if (mDateRead == null) {
		    if (other.mDateRead != null)
			    return false;
		} else if (!mDateRead.equals(other.mDateRead))
		    return false;
	    if (mSender == null) {
		    if (other.mSender != null)
			    return false;
	    } else if (!mSender.equals(other.mSender))
		    return false;
	    if (mSubject == null) {
		    if (other.mSubject != null)
			    return false;
		} else if (!mSubject.equals(other.mSubject))
		    return false;
	    if (mRefRecipient == null) {
		    if (other.mRefRecipient != null)
			    return false;
	    } else if (!mRefRecipient.equals(other.mRefRecipient))
		    return false;
	    if (mThreadId == null) {
		    if (other.mThreadId != null)
			    return false;
		} else if (!mThreadId.equals(other.mThreadId))
		    return false;
	    if (messageKey == null) {
		    if (other.messageKey != null)
			    return false;
	    } else if (!Arrays.equals(messageKey, other.messageKey))
		    return false;
	    return true;
	}

	@Override
	public String getBody() {
		return mBody;
	}

	@Override
	public Calendar getDateRead() {
		// Returns a copy, so changing the result leaves the message's read date untouched.
		return copy(mDateRead);
	}

	@Override
	public Calendar getDateSent() {
		return copy(mDateSent);
	}

	@Override
	public String getMessage() {
		return getBody();
	}

	@Override
	public UUID getRefRecipient() {
		return mRefRecipient;
	}

	@Override
	public UUID getRefSender() {
		// Derived from the sender object; null when no sender is set.
		return mSender != null ? mSender.getVxUid() : null;
	}

	@Override
	public IParticipant getSender() {
		return mSender;
	}

	@Override
	public String getSubject() {
		return mSubject;
	}

    @Override
	public List<AttachmentFile> getAttachments() {
    	return attachments;
    }

	/**
	 * Built from the same fields as equals, with Arrays.hashCode for the key, so equal messages
	 * get equal hashes.
	 */
	@Override
    public int hashCode() {
	    final int prime = 31;
	    int result = super.hashCode();
	    result = prime * result + (mBody == null ? 0 : mBody.hashCode());
	    result = prime * result + (mDateSent == null ? 0 : mDateSent.hashCode());
	    result = prime * result + (mDateRead == null ? 0 : mDateRead.hashCode());
	    result = prime * result + (mSender == null ? 0 : mSender.hashCode());
	    result = prime * result + (mSubject == null ? 0 : mSubject.hashCode());
	    result = prime * result + (mRefRecipient == null ? 0 : mRefRecipient.hashCode());
	    result = prime * result + (mThreadId == null ? 0 : mThreadId.hashCode());
	    result = prime * result + (messageKey == null ? 0 : Arrays.hashCode(messageKey));
	    return result;
    }

	@Override
	public boolean isRead() {
		// Read state is the read date itself; setRead and setDateRead both change it.
		return mDateRead != null;
	}

	@Override
	public void setBody(String value) {
		this.mBody = value;
	}

	public void setDateRead(Calendar value) {
		this.mDateRead = copy(value);
	}

	@Override
	public void setDateSent(Calendar dateSent) {
		this.mDateSent = copy(dateSent);
	}

	@Override
	public void setMessage(String message) {
		this.setBody(message);
	}

	@Override
	public void setRead(boolean read) {
		// true stamps the current time and replaces any earlier read date; false clears it.
		this.mDateRead = read ? Calendar.getInstance() : null;
	}

	@Override
	public void setRefRecipient(UUID value) {
		this.mRefRecipient = clean(value);
	}

	@Override
	public void setSender(IParticipant sender) {
		this.mSender = sender;
	}

	@Override
	public void setSubject(String value) {
		// The subject goes through clean, while setBody stores its value as given.
		this.mSubject = clean(value);
	}

	/**
	 * Without an explicit thread id the message's own uid is returned. equals compares only the
	 * stored field, so a null thread id and one equal to the uid make messages unequal.
	 */
	@Override
	public String getThreadId() {
		if ( mThreadId != null )
			return mThreadId;
		else
			return this.getUid().toString();
	}

	@Override
	public void setThreadId(String value) {
		this.mThreadId = value;
	}

	@Override
	public void setAttachments(List<AttachmentFile> attachments) {
		this.attachments = attachments;
	}

	@Override
	public byte[] getMessageKey() {
		return messageKey;
	}

	@Override
	public void setMessageKey(byte[] messageKey) {
		this.messageKey = messageKey;
	}
}
