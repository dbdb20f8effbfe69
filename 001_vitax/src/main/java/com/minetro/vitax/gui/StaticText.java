package com.minetro.vitax.gui;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;

/**
 * Read-only text of several lines that wraps at word boundaries and looks like a label.
 */
public class StaticText extends JTextPane {

	private static final long serialVersionUID = 6384160913532470154L;

	private int preferredColumns;
	private int alignment = StyleConstants.ALIGN_LEFT;

	public StaticText(String text) {
		setEditable(false);
		setFocusable(false);
		setOpaque(false);
		setBorder(null);
		setFont(UIManager.getFont("Label.font"));
		setForeground(UIManager.getColor("Label.foreground"));
		setText(text);
	}

	/**
	 * Aligns all lines, with a StyleConstants value: ALIGN_LEFT (0), ALIGN_CENTER (1), ALIGN_RIGHT
	 * (2) or ALIGN_JUSTIFIED (3). The alignment is kept for later texts.
	 */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
		applyAlignment();
	}

	public int getAlignment() {
		return alignment;
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		applyAlignment();
	}

	/**
	 * Sets the width, in columns of the letter m, from which the preferred height is computed; 0
	 * takes the width of the longest line.
	 */
	public void setPreferredColumns(int columns) {
		this.preferredColumns = columns;
		revalidate();
	}

	public int getPreferredColumns() {
		return preferredColumns;
	}

	@Override
	public Dimension getPreferredSize() {
		if (preferredColumns <= 0 || isPreferredSizeSet() || getUI() == null) {
			return super.getPreferredSize();
		}
		// The text is laid out at the column width, so the height covers all wrapped lines.
		Insets insets = getInsets();
		int width = preferredColumns * getFontMetrics(getFont()).charWidth('m');
		View view = getUI().getRootView(this);
		view.setSize(width, Integer.MAX_VALUE);
		int height = (int) Math.ceil(view.getPreferredSpan(View.Y_AXIS));
		return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
	}

	private void applyAlignment() {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		StyleConstants.setAlignment(attributes, alignment);
		StyledDocument document = getStyledDocument();
		document.setParagraphAttributes(0, document.getLength(), attributes, false);
	}
}
