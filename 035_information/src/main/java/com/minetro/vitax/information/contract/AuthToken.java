/*
 * Holds one challenge-response exchange: the challenge bytes, a reference value, the response
 * (exposed as the signature), the recipient claim and a UUID. A new token starts with empty
 * arrays, an empty recipient claim and a random UUID, so two freshly built tokens are unequal
 * until their uid is made to match. As a JAAS Callback it can be handed to a CallbackHandler,
 * which fills it through the setters. equals and hashCode cover all five fields and compare arrays
 * by content.
 */
package com.minetro.vitax.information.contract;

import com.minetro.vitax.dao.contract.CredentialsClaimDto;

import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;

import javax.security.auth.callback.Callback;

public class AuthToken implements Cloneable, Serializable, Callback
{
	private static final long serialVersionUID = -9116579611269469096L;

	private byte[] challenge;
	private byte[] reference;
	private byte[] response;
	private CredentialsClaimDto recipient;
	private UUID uid;
	
	public AuthToken()
	{
		this.challenge = new byte[0];
		this.reference = new byte[0];
		this.response  = new byte[0];
		this.recipient = new CredentialsClaimDto();
		this.uid = UUID.randomUUID();
	}

	/**
	 * Shallow copy through Object.clone: the copy shares the same arrays, recipient and UUID
	 * objects. The catch cannot fire because the class implements Cloneable.
	 */
	@Override
	public AuthToken clone()
	{
		try
		{
			return (AuthToken) super.clone();
		}
		catch (CloneNotSupportedException E)
		{
			return null;
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		AuthToken other = (AuthToken) obj;

		if (!Arrays.equals(this.challenge, other.challenge))
			return false;

		if (this.recipient == null)
		{
			if (other.recipient != null)
				return false;
		}
		else if (!this.recipient.equals(other.recipient))
			return false;

		if (!Arrays.equals(this.reference, other.reference))
			return false;

		if (!Arrays.equals(this.response, other.response))
			return false;

		if (this.uid == null)
		{
			if (other.uid != null)
				return false;
		}
		else if (!this.uid.equals(other.uid))
			return false;

		return true;
	}

	public byte[] getChallenge()
	{
		return challenge;
	}

	public CredentialsClaimDto getRecipient()
	{
		return recipient;
	}

	/**
	 * Throws NullPointerException if the recipient was set to null.
	 */
	public byte[] getRecipientAsBytes()
	{
		return this.getRecipient().getClaim();
	}

	public byte[] getReference()
	{
		return reference;
	}

	/**
	 * Returns the response field, which setSignature writes.
	 */
	public byte[] getSignature()
	{
		return response;
	}

	public UUID getUid()
	{
		return uid;
	}

	@Override
	public int hashCode()
	{
		final int	prime		= 31;
		int		result	= 1;

		result = prime * result + Arrays.hashCode(this.challenge);
		result = prime * result + ((this.recipient == null) ? 0 : this.recipient.hashCode());
		result = prime * result + Arrays.hashCode(this.reference);
		result = prime * result + Arrays.hashCode(this.response);
		result = prime * result + ((this.uid == null) ? 0 : this.uid.hashCode());

		return result;
	}

	/**
	 * Before replacing the challenge, saves the current one as the reference while the reference
	 * is still null or empty. Traced from a new token: setChallenge(A) copies the empty initial
	 * array into reference; setChallenge(B) finds it still empty, so reference becomes A;
	 * setChallenge(C) keeps A. A later setReference call overrides this.
	 */
	public void setChallenge(byte[] value)
	{
		if (this.reference == null || this.reference.length == 0)
		{
			this.reference = this.challenge;
		}

		this.challenge = value;
	}

	public void setRecipient(CredentialsClaimDto value)
	{
		this.recipient = value;
	}

	public void setReference(byte[] reference)
	{
		this.reference = reference;
	}

	public void setUid(UUID uid)
	{
		this.uid = uid;
	}

	public void setSignature(byte[] value)
	{
		this.response = value;
	}
	
	@Override
	public String toString()
	{
		StringBuilder buffer = new StringBuilder();

		buffer.append("AuthToken{");
		buffer.append("challenge: ");
		buffer.append(Arrays.toString(challenge));
		buffer.append(", reference: ");
		buffer.append(Arrays.toString(reference));
		buffer.append(", response: ");
		buffer.append(Arrays.toString(response));
		buffer.append(", recipient: ");
		buffer.append(recipient);
		buffer.append(", uid: ");
		buffer.append(uid);
		buffer.append('}');

		return buffer.toString();
	}
}
