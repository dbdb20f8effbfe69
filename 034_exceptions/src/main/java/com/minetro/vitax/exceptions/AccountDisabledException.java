package com.minetro.vitax.exceptions;

/**
 * Thrown when an account is logically disabled, such as a window and
 * presentation is past.
 * 
 */
public class AccountDisabledException extends AuthenticationException
{

  private static final long serialVersionUID = -3786946525819491302L;

  /**
   * Inherits the obscuring of message and cause from AuthenticationException.
   */
  public AccountDisabledException(String message)
  {
    super(message);
  }

}
