/*
 * Service exception wrapping a push-related cause.
 */
package com.minetro.vitax.information.contract;

import com.minetro.vitax.exceptions.runtime.ServiceException;

public class PushNotificationException extends ServiceException
{
	private static final long serialVersionUID = -7648519354712110769L;

    public PushNotificationException(Throwable cause)
    {
        // Uses the cause's localized message, or its toString() when that message is null; a null
        // cause throws NullPointerException.
        super(cause.getLocalizedMessage() == null ? cause.toString() : cause.getLocalizedMessage(), cause);
    }

	public PushNotificationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
