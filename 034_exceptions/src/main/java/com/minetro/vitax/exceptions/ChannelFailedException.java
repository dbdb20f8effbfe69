package com.minetro.vitax.exceptions;

/**
 * Thrown when a channel refuses to sent data, whether because of its own decisions or it's couldn't connect to the
 * intended recipient
 * 
 */
public class ChannelFailedException extends InformationException
{

  private static final long serialVersionUID = -8610810218364196615L;

  public ChannelFailedException(String message)
  {
    this(message, null);
  }

  public ChannelFailedException(Throwable throwable)
  {
    this(null, throwable);
  }

  /**
   * All public constructors end here; message and cause pass unchanged.
   */
  public ChannelFailedException(String message, Throwable throwable)
  {
    super(message, throwable);
  }

  /**
   * Protected no-argument form for subclasses that set no message or cause.
   */
  protected ChannelFailedException()
  {
    super();
  }
}
