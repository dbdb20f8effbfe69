package com.jalmenex.cirrus.osgi.fxcontrols.labeled;

import javafx.scene.control.IndexRange;
import javafx.scene.control.TextField;

/**
 * Text field of LabelField. With a maximum length set, input beyond it is cut off; text set
 * through the text property (the bound model) is taken as it is.
 */
public class Field extends TextField {

	/**
	 * -1 means no limit.
	 */
	private int maxLength = -1;

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public void replaceText(int start, int end, String text) {
		super.replaceText(start, end, fit(start, end, text));
	}

	@Override
	public void replaceSelection(String text) {
		IndexRange selection = getSelection();
		super.replaceSelection(fit(selection.getStart(), selection.getEnd(), text));
	}

	private String fit(int start, int end, String text) {
		if (maxLength < 0 || text == null) {
			return text;
		}
		int room = Math.max(0, maxLength - (getLength() - (end - start)));
		return text.length() > room ? text.substring(0, room) : text;
	}
}
