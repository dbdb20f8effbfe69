/*
 * A BadStateException built from a message only: the cause is always null, and a null message gets
 * the DefaultBadState text.
 */
package com.minetro.vitax.exceptions.runtime;

public class MedicalLockedException extends BadStateException
{
  private static final long serialVersionUID = 7589427367805348896L;

  public MedicalLockedException( String message )
  {
    super( message, null );
  }
}
