/*
 * Dialog that takes a resource title when none is given, and that on pack fixes its minimum size
 * and positions itself relative to its parent.
 */
package com.minetro.vitax.client.ui;

import com.minetro.vitax.gui.WindowUtils;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JDialog;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class VxDialog extends JDialog {

  private static final long serialVersionUID = -971268779123219599L;

  public VxDialog(final Window parent, final String title, final Dialog.ModalityType modality) {
    super(parent, title, modality);
    if (title == null) {
      final VxHtmlTools html = new VxHtmlTools();
      setTitle(html.replacePlaceholders(getResources().getString("Window.title")));
    }
  }

  @Override
  public void pack() {
    super.pack();
    // Read after super.pack(), so the user cannot shrink the dialog below its packed layout.
    setMinimumSize(getPreferredSize());
    WindowUtils.setLocationRelativeTo(this, getParent());
  }

  public ResourceMap getResources() {
    // Resources come from the runtime subclass up to VxDialog, so a subclass can override keys
    // such as Window.title.
    return Application.getInstance().getContext().getResourceMap(getClass(), VxDialog.class);
  }
}
