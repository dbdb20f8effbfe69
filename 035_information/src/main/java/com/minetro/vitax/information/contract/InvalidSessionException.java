package com.minetro.vitax.information.contract;

import com.jalmenex.life.common.exceptions.ServiceException;

/**
 * Extends the com.jalmenex.life ServiceException, not the vitax one used by PushNotificationException.
 */
public class InvalidSessionException extends ServiceException
{
	public InvalidSessionException()
	{
		super("Invalid or missing session ID");
	}
}
