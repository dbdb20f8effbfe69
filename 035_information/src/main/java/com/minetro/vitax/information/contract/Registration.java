/*
 * Bundles a participant of any type T with its list of credentials for registration; both fields
 * start null and are filled only through the setters, and the list is stored as given.
 */
package com.minetro.vitax.information.contract;

import com.minetro.vitax.inventory.dto.api.ICredential;

import java.io.Serializable;
import java.util.List;

public class Registration<T> implements Serializable
{
	private static final long serialVersionUID = 5991740589976126056L;
	
	private T participant;
	private List<ICredential> credentials;
	
	public T getParticipant()
	{
        return participant;
    }

    public void setParticipant(T participant)
    {
        this.participant = participant;
    }

    public List<ICredential> getCredentials()
    {
        return credentials;
    }

    public void setCredentials(List<ICredential> credentials)
    {
        this.credentials = credentials;
    }

}
