/*
 * A JButton that is at least 70 pixels wide, never shows an icon and always uses VxButtonUI.
 */
package com.minetro.vitax.client.ui;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.plaf.ButtonUI;

public class VxButton extends JButton {
	
	private static final long serialVersionUID = 5742652289045322972L;

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		return new Dimension(Math.max(d.width, 70), d.height);
	}
	
	@Override
	public Dimension getMinimumSize() {
		Dimension d = super.getMinimumSize();
		return new Dimension(Math.max(d.width, 70), d.height);
	}

	@Override
	public String getToolTipText() {
		return super.getToolTipText();
	}
	
	@Override
	public void setIcon(Icon defaultIcon) {
		// Whatever icon is passed, null is stored instead.
		super.setIcon(null);
	}
	
	@Override
	public void setUI(ButtonUI ui) {
		// The argument is ignored, so look-and-feel updates through updateUI still install
		// VxButtonUI.
		super.setUI(new VxButtonUI());
	}
}
