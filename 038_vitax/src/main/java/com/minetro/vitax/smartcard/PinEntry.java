package com.minetro.vitax.smartcard;

import com.minetro.vitax.util.UserCanceledException;

/**
 * An interface for smartcard PIN entry. Used when the PIN is not supplied programmatically.
 */
public interface PinEntry {
  /**
   * Enter a PIN.
   *
   * @param name
   *          A human-readable name of the PIN to enter
   * @return the PIN entered
   */
  public char[] enterPin(String name) throws UserCanceledException;
}
