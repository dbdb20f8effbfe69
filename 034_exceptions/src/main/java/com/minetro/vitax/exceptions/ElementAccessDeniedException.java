package com.minetro.vitax.exceptions;

/**
 * Thrown when an attempt is made to operate on an element that exists but which is not accessable to the accessor.
 * 
 * @see OperationAccessDeniedException
 * 
 */
public class ElementAccessDeniedException extends DaoException
{

  /**
   * Same value as ElementNotFoundException and OperationAccessDeniedException; changing it breaks
   * reading already serialized instances.
   */
  private static final long serialVersionUID = 3853845277504882198L;

  public ElementAccessDeniedException(String message)
  {
    this(message, null);
  }

  public ElementAccessDeniedException(Throwable throwable)
  {
    this(null, throwable);
  }

  /*
   * (non-Javadoc)
   * 
   * @see DaoException(String,Throwable)
   */
  public ElementAccessDeniedException(String message, Throwable throwable)
  {
    super(message, throwable);
  }
}
