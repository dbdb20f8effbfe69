package com.minetro.vitax.smartcard;

import com.minetro.vitax.util.UserCanceledException;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Asks for the PIN in a modal password dialog.
 */
public class DefaultPinEntry implements PinEntry {

  /**
   * @throws UserCanceledException if the dialog is canceled or closed
   */
  @Override
  public char[] enterPin(String name) throws UserCanceledException {
    JPasswordField field = new JPasswordField(12);
    int option = JOptionPane.showConfirmDialog(null, new Object[] { name, field }, "PIN",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    if (option != JOptionPane.OK_OPTION)
      throw new UserCanceledException();
    return field.getPassword();
  }
}
