package com.minetro.vitax.exceptions;

/**
 * Base class of the checked exceptions that report a failed business operation to the caller.
 * 
 */
public class BusinessException extends VxException
{
  private static final long serialVersionUID = 3172641379150265921L;

  public BusinessException(String message)
  {
    this(message, null);
  }

  public BusinessException(Throwable throwable)
  {
    this(null, throwable);
  }

  public BusinessException(String message, Throwable throwable)
  {
    super(message, throwable);
  }

  /**
   * Protected no-argument form for subclasses such as InformationException.
   */
  protected BusinessException()
  {
    super();
  }
}
