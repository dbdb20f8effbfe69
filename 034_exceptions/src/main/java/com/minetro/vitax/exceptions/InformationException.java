package com.minetro.vitax.exceptions;

/**
 * Provides basic details regarding the details of an action, usually to a transactional service.
 * 
 */
public class InformationException extends BusinessException
{
  private static final long serialVersionUID = -1287870172650645405L;

  public InformationException(String message)
  {
    this(message, null);
  }

  public InformationException(Throwable throwable)
  {
    this(null, throwable);
  }

  /**
   * All public constructors end in this one, passing message and cause unchanged.
   */
  public InformationException(String message, Throwable throwable)
  {
    super(message, throwable);
  }

  /**
   * Protected no-argument form for subclasses such as ChannelFailedException.
   */
  protected InformationException()
  {
    super();
  }

}
