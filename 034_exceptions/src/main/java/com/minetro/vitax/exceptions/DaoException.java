package com.minetro.vitax.exceptions;

/**
 * A general exception thrown by a DAO call to a service.
 * 
 */
public class DaoException extends InformationException
{
  private static final long serialVersionUID = 2225769868471018677L;

  public DaoException(String message)
  {
    this(message, null);
  }

  public DaoException(Throwable throwable)
  {
    this(null, throwable);
  }

  /**
   * Parent of the Element* and OperationAccessDenied exceptions; message and cause pass unchanged.
   */
  public DaoException(String message, Throwable throwable)
  {
    super(message, throwable);
  }

}
