package com.minetro.vitax.gui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Places windows on the screen so that they are fully visible.
 */
public final class WindowUtils {

	/**
	 * Distance in pixels between the positions of setLocation.
	 */
	private static final int CASCADE = 20;

	private WindowUtils() {
	}

	/**
	 * Centres the window on its screen and then moves it right and down by position steps of 20
	 * pixels, so that windows opened with increasing positions cascade. Position 0 is the centre.
	 */
	public static void setLocation(Window window, int position) {
		Rectangle screen = getUsableScreenBounds(window.getGraphicsConfiguration());
		int x = screen.x + (screen.width - window.getWidth()) / 2 + position * CASCADE;
		int y = screen.y + (screen.height - window.getHeight()) / 2 + position * CASCADE;
		window.setLocation(fit(x, window.getWidth(), screen.x, screen.width), fit(y, window.getHeight(), screen.y, screen.height));
	}

	/**
	 * Centres the window over the component, keeping it within the component's screen; without a
	 * visible component it is centred on its screen.
	 */
	public static void setLocationRelativeTo(Window window, Component component) {
		if (component == null || !component.isShowing()) {
			setLocation(window, 0);
			return;
		}
		window.setLocationRelativeTo(component);
		Rectangle screen = getUsableScreenBounds(component.getGraphicsConfiguration());
		window.setLocation(fit(window.getX(), window.getWidth(), screen.x, screen.width),
				fit(window.getY(), window.getHeight(), screen.y, screen.height));
	}

	/**
	 * The bounds of the screen without task bars and menu bars.
	 */
	private static Rectangle getUsableScreenBounds(GraphicsConfiguration configuration) {
		if (configuration == null) {
			return new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		}
		Rectangle bounds = configuration.getBounds();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(configuration);
		return new Rectangle(bounds.x + insets.left, bounds.y + insets.top, bounds.width - insets.left - insets.right,
				bounds.height - insets.top - insets.bottom);
	}

	/**
	 * Moves the start so that the length lies inside the range; a length larger than the range
	 * starts at the range.
	 */
	private static int fit(int start, int length, int rangeStart, int rangeLength) {
		return Math.max(rangeStart, Math.min(start, rangeStart + rangeLength - length));
	}
}
