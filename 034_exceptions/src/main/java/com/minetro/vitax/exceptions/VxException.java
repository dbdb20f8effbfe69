package com.minetro.vitax.exceptions;

/**
 * Base class of the checked Vx exceptions.
 * 
 */
public abstract class VxException extends Exception
{
  private static final long serialVersionUID = -2863231300825802350L;

  /**
   * Returns the message if given, otherwise the localized message of the cause, or an empty string.
   */
  public static String formatMessage(String message, Throwable throwable)
  {
    // An explicit message wins even when empty; only null falls back to the cause.
    if (null != message)
    {
      return message;
    }
    // Empty string only when both are null; a cause without a message still yields null.
    return null == throwable ? "" : throwable.getLocalizedMessage();
  }

  /**
   * Constructs a new VxException with the specified detailed message and nested exception.
   * 
   * @param message
   *          - the detailed message.
   * @param throwable
   *          - the exception.
   */
  public VxException(String message, Throwable throwable)
  {
    // The text is resolved before reaching Exception, so a cause-only construction still has a
    // message.
    super(formatMessage(message, throwable), throwable);
  }

  /**
   * Constructs a new VxException with the specified detailed message.
   * 
   * @param message
   *          - the detailed message.
   */
  public VxException(String message)
  {
    this(message, null);
  }

  /**
   * Constructs a new VxException with the specified nested exception.
   * 
   * @param throwable
   *          - the exception.
   */
  public VxException(Throwable throwable)
  {
    this(null, throwable);
  }

  /**
   * Constructs a new VxException with no message or cause
   */
  protected VxException()
  {
    // Leaves the message null, bypassing formatMessage.
    super();
  }

  /**
   * Gets a message suitable to use in HL7 messages.
   * 
   * @return the message
   */
  public String getHlxMessage()
  {
    // Defaults to getMessage; subclasses may override for HL7 output.
    return getMessage();
  }
}
