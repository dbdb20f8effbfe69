package com.minetro.vitax.exceptions;

/**
 * Thrown when an account exists but the registration was not completed
 * 
 */
public class IncompleteRegistrationException extends AuthenticationException
{
  private static final long serialVersionUID = -3178612134142941250L;

  public IncompleteRegistrationException(String message)
  {
    // Goes through AuthenticationException, so when obscured the message is replaced and the cause
    // dropped.
    super(message, null);
  }

  public IncompleteRegistrationException(Throwable throwable)
  {
    super(null, throwable);
  }

}
