/*
 * Answers a push request, matched by its id, with either an error or a result array.
 */
package com.minetro.vitax.information.contract;

import java.io.Serializable;
import java.util.UUID;

/**
 * A response object that can be returned for a push request.
 */
public class PushResponse implements Serializable
{
	private static final long serialVersionUID = -1329981670250429962L;

	private final UUID requestId;
	private final Throwable error;
	private final Object[] result;
	
	/**
	 * Error form: result is always null here, so a caller can test getError to tell the two forms
	 * apart.
	 */
	public PushResponse(final UUID requestId, final Throwable error)
	{
		this.requestId = requestId;
		this.error = error;
		this.result = null;
	}
	
	/**
	 * Result form: error is null and the result array is stored as given.
	 */
	public PushResponse(final UUID requestId, final Object[] result)
	{
		this.requestId = requestId;
		this.error = null;
		this.result = result;
	}
	
	public UUID getRequestId()
	{
		return requestId;
	}
	
	public Throwable getError()
	{
		return error;
	}

	public Object[] getResult()
	{
		return result;
	}
}
