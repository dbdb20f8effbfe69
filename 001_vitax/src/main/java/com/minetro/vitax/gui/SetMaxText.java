package com.minetro.vitax.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that holds at most a given number of characters. Text inserted beyond the limit is cut
 * off.
 */
public class SetMaxText extends PlainDocument {

	private static final long serialVersionUID = -7421598342867113420L;

	private final int max;

	public SetMaxText(int max) {
		this.max = max;
	}

	public int getMax() {
		return max;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		if (str == null) {
			return;
		}
		String accepted = accept(str);
		int room = max - getLength();
		if (room <= 0 || accepted.isEmpty()) {
			return;
		}
		super.insertString(offset, accepted.length() > room ? accepted.substring(0, room) : accepted, attr);
	}

	/**
	 * The part of the inserted text that the document takes; all of it here.
	 */
	protected String accept(String str) {
		return str;
	}
}
