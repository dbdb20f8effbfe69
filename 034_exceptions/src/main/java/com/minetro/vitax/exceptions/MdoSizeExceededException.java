package com.minetro.vitax.exceptions;

/**
 * When the size of the mdo is too large to send through events
 * 
 */
public class MdoSizeExceededException extends BusinessException
{
  /**
   * Only the implicit no-argument constructor exists; no message or cause can be given.
   */
  private static final long serialVersionUID = -2300692330954644624L;
}
