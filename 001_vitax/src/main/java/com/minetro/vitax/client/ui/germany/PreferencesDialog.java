/*
 * Frame that shows a PreferencesUI form with ok and cancel actions. ok saves the form's values and
 * closes the frame. cancel closes without saving. A failed save leaves the frame open and shows an
 * error.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.ui.VxFrame;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.gui.OptionPane;

import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.jdesktop.application.Action;

public class PreferencesDialog extends VxFrame {

  private static final long serialVersionUID = -1117238518037398007L;

  private PreferencesUI preferencesUI;
  
  public PreferencesDialog() {
    VxRootPane rootPane = new VxRootPane(this, false, "ok", "cancel");
    preferencesUI = new PreferencesUI(rootPane.getBindingGroup());
    preferencesUI.setAutoCreateContainerGaps(true);
    rootPane.setContentPane(preferencesUI);
    rootPane.setHeader(getClass(), "preferences", null);
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setRootPane(rootPane);
    getResources().injectComponents(this);
    pack();
  }
  
  @Action
  public void ok() {
    try {
      // dispose is only reached when save returns normally. An exception skips it, so the user
      // keeps the entered values and can correct them after the error message.
      preferencesUI.save();
      dispose();
    } catch (Exception exn) {
      OptionPane.error(this,
          getResources().getString("PreferencesDialog.ErrorSaveData.Text"), exn);
    }
  }
  
  @Action
  public void cancel() {
    dispose();
  }
  
  /**
   * Standalone entry point: it applies the system look and feel, shows the frame through showModal
   * and then ends the JVM with exit code 0.
   */
  public static void main(String... args) throws Exception {
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    new PreferencesDialog().showModal();
    System.exit(0);
  }  
}
