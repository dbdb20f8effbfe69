package com.minetro.vitax.gui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Buttons that show images instead of the look and feel's button face.
 */
public final class Buttons {

	private Buttons() {
	}

	/**
	 * A button that shows only its images: no border, no filled content area.
	 *
	 * @see #setIcons(AbstractButton, ImageIcon, int[], boolean)
	 */
	public static JButton createImageButton(ImageIcon strip, int[] frames, boolean vertical) {
		JButton button = new JButton();
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		button.setOpaque(false);
		setIcons(button, strip, frames, vertical);
		return button;
	}

	/**
	 * Sets the icons of the button from an image strip of equally sized frames.
	 *
	 * @param strip the image holding all frames side by side, or one above the other
	 * @param frames the frame numbers, counted from 1, for the normal, the pressed and the rollover
	 *            icon; 0 or a missing entry leaves that icon unset. The strip holds as many frames
	 *            as the largest number.
	 * @param vertical true when the frames are stacked from top to bottom
	 */
	public static void setIcons(AbstractButton button, ImageIcon strip, int[] frames, boolean vertical) {
		int count = 1;
		for (int frame : frames) {
			count = Math.max(count, frame);
		}
		button.setIcon(frame(strip, frames, 0, count, vertical));
		button.setPressedIcon(frame(strip, frames, 1, count, vertical));
		button.setRolloverIcon(frame(strip, frames, 2, count, vertical));
		button.setRolloverEnabled(button.getRolloverIcon() != null);
	}

	/**
	 * A button with the help icon and no text.
	 */
	public static JButton createHelpButton() {
		JButton button = createImageButton(Images.loadBuiltin("help.png"), new int[] { 1 }, false);
		button.setToolTipText(GUI.getString("Help"));
		return button;
	}

	private static ImageIcon frame(ImageIcon strip, int[] frames, int state, int count, boolean vertical) {
		if (state >= frames.length || frames[state] <= 0) {
			return null;
		}
		if (count == 1) {
			return strip;
		}
		int width = strip.getIconWidth();
		int height = strip.getIconHeight();
		int frameWidth = vertical ? width : Math.max(1, width / count);
		int frameHeight = vertical ? Math.max(1, height / count) : height;
		int index = frames[state] - 1;
		BufferedImage image = new BufferedImage(frameWidth, frameHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			int dx = vertical ? 0 : -index * frameWidth;
			int dy = vertical ? -index * frameHeight : 0;
			g.drawImage(strip.getImage(), dx, dy, null);
		} finally {
			g.dispose();
		}
		return new ImageIcon(image);
	}
}
