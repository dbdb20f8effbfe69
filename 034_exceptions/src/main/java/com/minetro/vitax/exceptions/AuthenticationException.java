/*
 * Creates authentication failure exceptions whose message and cause can be hidden by
 * configuration; every constructor ends in the two-argument one, so subclasses that call super are
 * also hidden.
 */
package com.minetro.vitax.exceptions;

import com.minetro.vitax.config.CommonConfig;
import com.minetro.vitax.config.CommonConfigOptions;

/**
 * Thrown when the given credentials for an account are bad
 */
public class AuthenticationException extends InformationException
{
  private static final long serialVersionUID = -4718278222905514561L;

  public AuthenticationException(String message)
  {
    this(message, null);
  }

  public AuthenticationException(Throwable throwable)
  {
    this(null, throwable);
  }

  public AuthenticationException(String message, Throwable throwable)
  {
    // With OBSCURE_AUTHENTICATION on, the given message is replaced by the AuthenticationFailed
    // bundle text and the cause becomes null, so the exception carries neither.
    super(CommonConfig.getInstance().is(CommonConfigOptions.OBSCURE_AUTHENTICATION) ? Resources
        .format("AuthenticationFailed") : message,
        CommonConfig.getInstance().is(CommonConfigOptions.OBSCURE_AUTHENTICATION) ? null : throwable);
  }

}
