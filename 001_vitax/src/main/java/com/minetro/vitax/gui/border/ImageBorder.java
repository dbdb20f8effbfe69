package com.minetro.vitax.gui.border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Border that paints an image over the whole component, behind the children. The image is cut
 * into nine parts: the corners keep their size, the edges are stretched along the sides and the
 * centre fills the rest.
 */
public class ImageBorder extends AbstractBorder {

	private static final long serialVersionUID = 7268421012653151730L;

	private static final Insets NONE = new Insets(0, 0, 0, 0);

	private final transient Image image;
	private final Insets slices;
	private final Insets margin;
	private final Insets insets;

	/**
	 * @param image the image to paint
	 * @param slices the sizes of the image's corners and edges, or null for the border insets
	 * @param margin the space left free around the image inside the component, or null for none
	 * @param insets the border insets, the space between the component's edge and its content
	 */
	public ImageBorder(Image image, Insets slices, Insets margin, Insets insets) {
		this.image = image;
		this.insets = (insets != null) ? insets : NONE;
		this.slices = (slices != null) ? slices : this.insets;
		this.margin = (margin != null) ? margin : NONE;
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}

	@Override
	public Insets getBorderInsets(Component c, Insets result) {
		result.set(insets.top, insets.left, insets.bottom, insets.right);
		return result;
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		int iw = image.getWidth(null);
		int ih = image.getHeight(null);
		if (iw <= 0 || ih <= 0) {
			return;
		}
		int x0 = x + margin.left;
		int y0 = y + margin.top;
		int x3 = x + width - margin.right;
		int y3 = y + height - margin.bottom;
		// Corner sizes are limited to half the image, so a small image still splits cleanly.
		int l = Math.min(slices.left, iw / 2);
		int r = Math.min(slices.right, iw - l);
		int t = Math.min(slices.top, ih / 2);
		int b = Math.min(slices.bottom, ih - t);
		int[] dx = { x0, x0 + l, x3 - r, x3 };
		int[] dy = { y0, y0 + t, y3 - b, y3 };
		int[] sx = { 0, l, iw - r, iw };
		int[] sy = { 0, t, ih - b, ih };
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				if (dx[col + 1] > dx[col] && dy[row + 1] > dy[row] && sx[col + 1] > sx[col] && sy[row + 1] > sy[row]) {
					g.drawImage(image, dx[col], dy[row], dx[col + 1], dy[row + 1], sx[col], sy[row], sx[col + 1], sy[row + 1], c);
				}
			}
		}
	}
}
