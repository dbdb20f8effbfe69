/*
 * Adds a flag to a Tooltip marking whether it belongs to a field; it stays true unless the
 * two-argument constructor sets it otherwise.
 */
package com.jalmenex.cirrus.osgi.fxcontrols;

import javafx.scene.control.Tooltip;

public class ExtentendToolTip extends Tooltip {
	
	boolean isFieldTooltip=true;

	public ExtentendToolTip() {
	}
	
	public ExtentendToolTip(String text,boolean isFieldToolTip) {
		super(text);
		this.isFieldTooltip=isFieldToolTip;
	}
	
	public boolean isFieldTooltip() {
		return isFieldTooltip;
	}

	public void setFieldTooltip(boolean isFieldTooltip) {
		this.isFieldTooltip = isFieldTooltip;
	}

	

}
