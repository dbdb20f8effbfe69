/*
 * Icon-only button sized to its icon plus two pixels each way, whose icon and UI delegate cannot
 * be replaced. createImageButton binds such a button to a named controller action from the
 * application framework's action map.
 */
package com.minetro.vitax.client.ui;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.plaf.ButtonUI;

import org.jdesktop.application.Application;

public class VxIconButton extends JButton {
  private static final long serialVersionUID = -3792983455014595721L;
  private ImageIcon imageIcon;

	public static JButton createImageButton(ImageIcon imageIcon, Object controller, String action) {
		// action must name an action in the controller's map; its small icon is set before the
		// button adopts the action.
		Action btnAction = Application.getInstance().getContext().getActionMap(Object.class, controller).get(action);
		btnAction.putValue(Action.SMALL_ICON, imageIcon);

		JButton component = new VxIconButton(imageIcon);
		component.setHideActionText(true);
		component.setAction(btnAction);
		return component;
	}

  public VxIconButton(ImageIcon imageIcon) {
    super(imageIcon);
    this.imageIcon = imageIcon;
    // The super constructor calls the overridden setIcon while imageIcon is still unassigned, so
    // the icon is set again here.
    setIcon(imageIcon);
  }
  @Override
  public Dimension getPreferredSize() {
    // A 16 by 16 icon gives an 18 by 18 size.
    return new Dimension(imageIcon.getIconWidth()+2, imageIcon.getIconHeight()+2);
  }
  @Override
  public Dimension getMinimumSize() {
    return new Dimension(imageIcon.getIconWidth()+2, imageIcon.getIconHeight()+2);
  }
  @Override
  public String getToolTipText() {
    return super.getToolTipText();
  }
  @Override
  public void setIcon(Icon defaultIcon) {
    // Ignores the argument, so any icon applied later, for example through setAction, is replaced
    // by the constructor's icon.
    super.setIcon(imageIcon);
  }
  @Override
  public void setUI(ButtonUI ui) {
    // Always installs a new VxButtonUI, including when the look and feel is updated.
    super.setUI(new VxButtonUI());
  }
}
