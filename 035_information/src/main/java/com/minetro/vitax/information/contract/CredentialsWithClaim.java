/*
 * Pairs a credentials claim with its credentials in one Dto. The two-argument constructor runs the
 * base constructor through this() and then set; the no-argument form leaves both fields null.
 */
package com.minetro.vitax.information.contract;

import com.minetro.vitax.dao.contract.CredentialsClaimDto;
import com.minetro.vitax.dao.contract.CredentialsDto;
import com.minetro.vitax.dao.contract.Dto;

import java.io.Serializable;

public class CredentialsWithClaim extends Dto implements Serializable
{
	private static final long serialVersionUID = 6823005037111820L;
	private CredentialsClaimDto claim;
	private CredentialsDto credentials;
	
	public CredentialsWithClaim()
	{
		super();
	}
	
	public CredentialsWithClaim(CredentialsClaimDto claim, CredentialsDto credentials)
	{
		this();
		
		this.set(claim, credentials);
	}

	public CredentialsClaimDto getClaim()
	{
		return claim;
	}
	
	public CredentialsDto getCredentials()
	{
		return credentials;
	}
	
	/**
	 * Replaces both references together; either argument may be null.
	 */
	public void set(CredentialsClaimDto claim, CredentialsDto credentials)
	{
		this.claim = claim;
		this.credentials = credentials;
	}
}
