package com.minetro.vitax.exceptions;

/**
 * An exception thrown when an operation on an element is legal but no such element exists.
 * 
 * @see OperationAccessDeniedException
 * 
 */
public class ElementNotFoundException extends DaoException
{

  /**
   * Shares its value with ElementAccessDeniedException and OperationAccessDeniedException; the
   * serialized class name still tells them apart.
   */
  private static final long serialVersionUID = 3853845277504882198L;

  public ElementNotFoundException(String message)
  {
    this(message, null);
  }

  public ElementNotFoundException(Throwable throwable)
  {
    this(null, throwable);
  }

  /*
   * (non-Javadoc)
   * 
   * @see DaoException(String,Throwable)
   */
  public ElementNotFoundException(String message, Throwable throwable)
  {
    super(message, throwable);
  }

}
