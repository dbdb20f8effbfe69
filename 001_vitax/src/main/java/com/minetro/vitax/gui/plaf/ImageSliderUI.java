package com.minetro.vitax.gui.plaf;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Slider look made of images: a track image stretched along the slider and a thumb image, with
 * optional variants for the disabled slider and the dragged thumb.
 */
public class ImageSliderUI extends BasicSliderUI {

	private final ImageIcon track;
	private final ImageIcon trackDisabled;
	private final ImageIcon thumb;
	private final ImageIcon thumbDisabled;
	private final ImageIcon thumbPressed;
	private final boolean thumbInside;

	/**
	 * @param track the track image; its ends keep their size, its middle is stretched
	 * @param trackDisabled the track of the disabled slider, or null for the track
	 * @param thumb the thumb image
	 * @param thumbDisabled the thumb of the disabled slider, or null for the thumb
	 * @param thumbPressed the thumb while it is dragged, or null for the thumb
	 * @param thumbInside true when the thumb stays within the track image at both ends; false when
	 *            the thumb's centre reaches the ends of the track image
	 */
	public ImageSliderUI(JSlider slider, ImageIcon track, ImageIcon trackDisabled, ImageIcon thumb,
			ImageIcon thumbDisabled, ImageIcon thumbPressed, boolean thumbInside) {
		super(slider);
		this.track = track;
		this.trackDisabled = trackDisabled;
		this.thumb = thumb;
		this.thumbDisabled = thumbDisabled;
		this.thumbPressed = thumbPressed;
		this.thumbInside = thumbInside;
	}

	@Override
	protected Dimension getThumbSize() {
		return new Dimension(thumb.getIconWidth(), thumb.getIconHeight());
	}

	@Override
	public void paintFocus(Graphics g) {
		// The images show no focus.
	}

	@Override
	public void paintTrack(Graphics g) {
		ImageIcon icon = (!slider.isEnabled() && trackDisabled != null) ? trackDisabled : track;
		Image image = icon.getImage();
		int iw = icon.getIconWidth();
		int ih = icon.getIconHeight();
		if (iw <= 0 || ih <= 0) {
			return;
		}
		Rectangle r = new Rectangle(trackRect);
		boolean horizontal = slider.getOrientation() == JSlider.HORIZONTAL;
		if (horizontal) {
			if (thumbInside) {
				r.grow(thumbRect.width / 2, 0);
			}
			int y = r.y + (r.height - ih) / 2;
			int cap = Math.min(iw / 2, r.width / 2);
			g.drawImage(image, r.x, y, r.x + cap, y + ih, 0, 0, cap, ih, slider);
			g.drawImage(image, r.x + cap, y, r.x + r.width - cap, y + ih, cap, 0, iw - cap, ih, slider);
			g.drawImage(image, r.x + r.width - cap, y, r.x + r.width, y + ih, iw - cap, 0, iw, ih, slider);
		} else {
			if (thumbInside) {
				r.grow(0, thumbRect.height / 2);
			}
			int x = r.x + (r.width - iw) / 2;
			int cap = Math.min(ih / 2, r.height / 2);
			g.drawImage(image, x, r.y, x + iw, r.y + cap, 0, 0, iw, cap, slider);
			g.drawImage(image, x, r.y + cap, x + iw, r.y + r.height - cap, 0, cap, iw, ih - cap, slider);
			g.drawImage(image, x, r.y + r.height - cap, x + iw, r.y + r.height, 0, ih - cap, iw, ih, slider);
		}
	}

	@Override
	public void paintThumb(Graphics g) {
		ImageIcon icon = thumb;
		if (!slider.isEnabled()) {
			if (thumbDisabled != null) {
				icon = thumbDisabled;
			}
		} else if (isDragging() && thumbPressed != null) {
			icon = thumbPressed;
		}
		icon.paintIcon(slider, g, thumbRect.x, thumbRect.y);
	}
}
