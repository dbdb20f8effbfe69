package com.minetro.vitax.exceptions;

/**
 * Thrown when attempting to persist an object that is not properly marked as persisted into a 'publicly visible' area,
 * such as a store
 * 
 */
public class ElementCollisionException extends DaoException
{

  private static final long serialVersionUID = 8620709422523154717L;

  public ElementCollisionException(String message)
  {
    this(message, null);
  }

  public ElementCollisionException(Throwable throwable)
  {
    this(null, throwable);
  }

  /**
   * Both one-argument forms end here; callers catching DaoException also catch this.
   */
  public ElementCollisionException(String message, Throwable throwable)
  {
    super(message, throwable);
  }

}
