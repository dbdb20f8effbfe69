package com.minetro.vitax.exceptions;

import com.minetro.vitax.config.CommonConfig;
import com.minetro.vitax.config.CommonConfigOptions;

/**
 * Thrown when a channel fails to verify a user because an <code>InvitationCode</code> was not used or an invalid was
 * given.
 * 
 */
public class StartCodeException extends InformationException
{
  private static final long serialVersionUID = -782683600811236966L;

  public StartCodeException(String message)
  {
    this(message, null);
  }

  public StartCodeException(Throwable throwable)
  {
    this(null, throwable);
  }

  public StartCodeException(String message, Throwable throwable)
  {
    // With OBSCURE_AUTHENTICATION set, the message becomes the StartCodeError resource text and
    // the cause is not passed on; the option is read twice.
    super(CommonConfig.getInstance().is(CommonConfigOptions.OBSCURE_AUTHENTICATION) ? Resources
        .format("StartCodeError") : message,
        CommonConfig.getInstance().is(CommonConfigOptions.OBSCURE_AUTHENTICATION) ? null : throwable);
  }

}
