/*
 * Subtype of PushNotificationException that only offers the message-and-cause constructor, passing
 * both unchanged to the parent.
 */
package com.minetro.vitax.information.contract;

public class CustomerPushNotificationException extends PushNotificationException
{
    private static final long serialVersionUID = 6473479631033125500L;

    public CustomerPushNotificationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
