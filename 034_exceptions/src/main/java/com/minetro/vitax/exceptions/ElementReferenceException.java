package com.minetro.vitax.exceptions;

/**
 * Impossible action: element is in use and cannot be referenced/operated on
 * 
 */
public class ElementReferenceException extends DaoException
{

  private static final long serialVersionUID = -1542896612594674456L;

  public ElementReferenceException(String message)
  {
    this(message, null);
  }

  /**
   * Both other constructors delegate here; message and cause reach DaoException unchanged.
   */
  public ElementReferenceException(String message, Throwable throwable)
  {
    super(message, throwable);
  }

  public ElementReferenceException(Throwable throwable)
  {
    this(null, throwable);
  }

}
