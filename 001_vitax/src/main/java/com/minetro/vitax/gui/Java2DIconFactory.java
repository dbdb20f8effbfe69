package com.minetro.vitax.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Icons drawn with Java2D, so they need no image files.
 */
public final class Java2DIconFactory {

	private static final int ERROR_ICON_SIZE = 8;

	private Java2DIconFactory() {
	}

	/**
	 * A small red cross on a transparent background, the mark of an invalid input.
	 */
	public static BufferedImage createErrorIcon() {
		BufferedImage image = new BufferedImage(ERROR_ICON_SIZE, ERROR_ICON_SIZE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(Color.RED);
			g.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			int last = ERROR_ICON_SIZE - 2;
			g.drawLine(1, 1, last, last);
			g.drawLine(1, last, last, 1);
		} finally {
			g.dispose();
		}
		return image;
	}
}
