/*
 * Used for account errors as a kind of InformationException; both single-argument constructors
 * call the two-argument one and pass null for the missing message or cause.
 */
package com.minetro.vitax.exceptions;

public class AccountException extends InformationException
{
  private static final long serialVersionUID = 462854799292697761L;

  public AccountException(String message, Throwable throwable)
  {
    super(message, throwable);
  }

  public AccountException(String message)
  {
    this(message, null);
  }

  public AccountException(Throwable throwable)
  {
    this(null, throwable);
  }

}
