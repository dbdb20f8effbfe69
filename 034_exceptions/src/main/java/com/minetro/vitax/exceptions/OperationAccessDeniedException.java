package com.minetro.vitax.exceptions;

/**
 * Thrown when an attempt is made to perform an operation on something that this is neither seen as a valid label nor
 * accessable.
 * 
 * @see ElementAccessDeniedException
 * 
 */
public class OperationAccessDeniedException extends DaoException
{

  /**
   * Same value as ElementAccessDeniedException and ElementNotFoundException; changing it breaks
   * reading already serialized instances.
   */
  private static final long serialVersionUID = 3853845277504882198L;

  public OperationAccessDeniedException(String message)
  {
    this(message, null);
  }

  public OperationAccessDeniedException(Throwable throwable)
  {
    this(null, throwable);
  }

  /*
   * (non-Javadoc)
   * 
   * @see DaoException(String,Throwable)
   */
  public OperationAccessDeniedException(String message, Throwable throwable)
  {
    super(message, throwable);
  }

}
