package com.minetro.vitax.gui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Round progress indicator. Without a range it shows spokes that turn while the wheel is on
 * screen; with a range it fills a circle as far as the value has come.
 */
public class ProgressWheel extends JComponent {

	private static final long serialVersionUID = -1577302880113787862L;

	private static final int SPOKES = 12;

	private final boolean determinate;
	private final int minimum;
	private final int maximum;
	private int value;

	/**
	 * The spoke drawn darkest; advanced by the timer.
	 */
	private int phase;

	private transient Timer timer;

	/**
	 * A turning wheel for work of unknown length.
	 */
	public ProgressWheel() {
		this(false, 0, 0);
	}

	/**
	 * A wheel that shows how far the value has come from minimum to maximum.
	 */
	public ProgressWheel(int minimum, int maximum) {
		this(true, minimum, maximum);
	}

	private ProgressWheel(boolean determinate, int minimum, int maximum) {
		this.determinate = determinate;
		this.minimum = minimum;
		this.maximum = maximum;
		this.value = minimum;
		setForeground(UIManager.getColor("Label.foreground"));
		setOpaque(false);
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = Math.max(minimum, Math.min(maximum, value));
		repaint();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		if (!determinate) {
			timer = new Timer(1000 / SPOKES, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					phase = (phase + 1) % SPOKES;
					repaint();
				}
			});
			timer.start();
		}
	}

	@Override
	public void removeNotify() {
		if (timer != null) {
			timer.stop();
			timer = null;
		}
		super.removeNotify();
	}

	@Override
	public Dimension getPreferredSize() {
		return isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(32, 32);
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics.create();
		try {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Insets insets = getInsets();
			int w = getWidth() - insets.left - insets.right;
			int h = getHeight() - insets.top - insets.bottom;
			if (isOpaque()) {
				g.setColor(getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			double size = Math.min(w, h) - 2;
			if (size <= 0) {
				return;
			}
			double x = insets.left + (w - size) / 2.0;
			double y = insets.top + (h - size) / 2.0;
			g.setColor(getForeground());
			if (determinate) {
				double fraction = (maximum > minimum) ? (value - minimum) / (double) (maximum - minimum) : 0;
				g.setStroke(new BasicStroke(1f));
				g.draw(new Ellipse2D.Double(x, y, size, size));
				g.fill(new Arc2D.Double(x, y, size, size, 90, -360 * fraction, Arc2D.PIE));
			} else {
				double cx = x + size / 2;
				double cy = y + size / 2;
				double outer = size / 2;
				double inner = outer / 2;
				g.setStroke(new BasicStroke((float) Math.max(1, size / 12), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				for (int i = 0; i < SPOKES; i++) {
					// The spoke at the phase is solid; the ones behind it fade out.
					int age = (phase - i + SPOKES) % SPOKES;
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f - age / (float) SPOKES * 0.85f));
					double angle = 2 * Math.PI * i / SPOKES;
					double sin = Math.sin(angle);
					double cos = Math.cos(angle);
					g.draw(new Line2D.Double(cx + inner * sin, cy - inner * cos, cx + outer * sin, cy - outer * cos));
				}
			}
		} finally {
			g.dispose();
		}
	}
}
