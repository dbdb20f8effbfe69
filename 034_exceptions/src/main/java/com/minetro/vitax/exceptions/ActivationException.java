package com.minetro.vitax.exceptions;

/**
 * Thrown when an account or institution is not activated or its activation fails.
 * 
 */
public class ActivationException extends InformationException
{
  private static final long serialVersionUID = -6032617736620183749L;

  public ActivationException(String message)
  {
    this(message, null);
  }

  public ActivationException(Throwable throwable)
  {
    this(null, throwable);
  }

  public ActivationException(String message, Throwable throwable)
  {
    super(message, throwable);
  }
}
