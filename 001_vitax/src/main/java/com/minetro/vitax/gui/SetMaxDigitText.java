package com.minetro.vitax.gui;

/**
 * Document that holds at most a given number of digits. An insert that holds anything but digits
 * is rejected as a whole.
 */
public class SetMaxDigitText extends SetMaxText {

	private static final long serialVersionUID = 2817396415706232815L;

	public SetMaxDigitText(int max) {
		super(max);
	}

	@Override
	protected String accept(String str) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < '0' || c > '9') {
				return "";
			}
		}
		return str;
	}
}
