package com.minetro.vitax.client.ui;

import com.minetro.vitax.gui.GUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Dies ist die User-Interface für Buttons.
 */
public class VxButtonUI extends BasicButtonUI implements Serializable, MouseListener, KeyListener {

	/**
	 * A single shared instance is returned for every button, so it must not keep per-button state.
	 * The same object is registered as mouse and key listener on every button it is installed on.
	 */
	private static final VxButtonUI m_buttonUI = new VxButtonUI();

	protected Font m_font;
	protected Border m_borderButton;
	protected Color m_backgroundNormal, m_foregroundNormal, m_backgroundPressed, m_backgroundActive, m_foregroundActive, m_foregroundDisabled, m_focusColor,
			m_focusBorder;

	private final Color m_BgEnabledDefault = new Color(17, 118, 186);
	private final Color m_BgDisabledDefault = new Color(178, 178, 178);// 0xFFB2B2B2;

	public VxButtonUI() {
		// Uses a bold variant of the system font at the same size. installUI applies it to every
		// button that uses this UI.
		m_font = new Font(GUI.getSystemFont().getFontName(), Font.BOLD, GUI.getSystemFont().getSize());
		// Read once, when the class loads. Text buttons take their insets from this border, so
		// "Button.border" must be set in the UIManager before then.
		m_borderButton = UIManager.getBorder("Button.border");

		m_backgroundNormal = UIManager.getColor("Panel.background");
		m_foregroundNormal = new Color(0, 116, 188);
		m_backgroundPressed = new Color(0, 51, 102);
		m_foregroundActive = Color.WHITE;
		m_foregroundDisabled = new Color(178, 178, 178);// 0xFFB2B2B2;

		m_backgroundActive = new Color(0, 98, 168);// 0xFF0062A8;
		m_focusColor = Color.WHITE;
		m_focusBorder = new Color(46, 135, 195);
	}

	/**
	 * Ignores c and always returns the shared instance.
	 */
	public static ComponentUI createUI(JComponent c) {
		return m_buttonUI;
	}

	@Override
	protected void installDefaults(AbstractButton b) {
		// Funktionalitäten, wie FocusPainted, Rollover im JButton true setzten.
		super.installDefaults(b);
		// Without rollover enabled, model.isRollover() never turns true, so the rollover branch in
		// paint would never run.
		b.setRolloverEnabled(true);
		b.setFocusPainted(true);
	}

	@Override
	protected void uninstallDefaults(AbstractButton b) {
		super.uninstallDefaults(b);
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		// These are removed again in uninstallUI, so reinstalling the UI does not register the
		// listeners twice.
		c.addMouseListener(this);
		c.addKeyListener(this);
		c.setFont(m_font);
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		c.removeMouseListener(this);
		c.removeKeyListener(this);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		String caption = b.getText();
		// Only a JButton with non-empty text is drawn by this class. Any other button, including
		// one with only an icon, falls through to super.paint.
		boolean isTextButton = (b instanceof javax.swing.JButton && caption != null && !caption.isEmpty());

		ButtonModel model = b.getModel();
		// The border is reset on every paint, so the rollover border disappears once the mouse
		// leaves. Both borders have the same insets, so the layout does not shift.
		b.setBorder(this.getNonFocusBorder(b, isTextButton));

		// The order of checks matters: pressed wins over default, and default wins over rollover.
		// A default button therefore never gets the rollover border.
		if (b.isEnabled()) {
			/* Fall 1: Button ist aktiviert */
			if (model.isArmed() && model.isPressed()) {
				// In gedrückten Zustand, wird ein bestimmter Hintergrund und Vordergrund gemalt
				this.printEnabledPressedBtn(g, c);
			} else if ((b instanceof javax.swing.JButton) && ((JButton) b).isDefaultButton()) {
				// In aktivierten Zustand und Default (Primary) Button, wird ein bestimmter Hintergrund und Vordergrund gemalt
				if (isTextButton) {
					// An enabled default button without text gets no colors set here.
					this.printEnabledDefaultBtn(g, b);
				}
			} else if (model.isRollover()) {
				// In aktivierten Zustand mit Mauszeigers über den Button, wird ein bestimmter Hintergrund und Vordergrund gemalt
				b.setBorder(this.getFocusBorder(b, isTextButton));
				this.printEnabledRolloverBtn(g, b);
			} else {
				// In aktivierten Zustand und keine Rollover mit Mauszeigers über den Button, wird ein bestimmter Hintergrund und Vordergrund gemalt
				this.printEnabledBtn(g, b);
			}
		} else {
			// Ist der Button deaktiviert. (Verwendet nur für "normale" JButton und nicht für "LargeButtons" hier gefüllt wird)
			if (isTextButton) {
				// This cast holds because isTextButton is only true for a JButton.
				if (((JButton) b).isDefaultButton()) {
					// Die Button ist deaktiviert und Default (Primary)
					this.printDisabledDefaultBtn(g, b);
				} else {
					// Die Button ist deaktiviert und nicht Default (Primary)
					this.printDisabledBtn(g, b);
				}
			}
		}

		// Initialisierung das JButton UI wird nur für die "normalen" JButton verwendet, nicht für "LargeButton"
		if (isTextButton) {
			Dimension d = b.getSize();
			g.setFont(c.getFont());
			FontMetrics fm = g.getFontMetrics();
			// Centres the caption horizontally. Example: a width of 100 and a text width of 40
			// give x = 30.
			int x = (d.width - fm.stringWidth(caption)) / 2;
			// y is the baseline. Example: a height of 30 and an ascent of 12 give y = 21. The text
			// color is whatever the print methods above set on g.
			int y = (d.height + fm.getAscent()) / 2;
			g.getFontMetrics().getHeight();
			g.drawString(caption, x, y);
		} else {
			// Non-text buttons keep the standard painting of icon and text.
			super.paint(g, c);
		}
	}

	/**
	 * Diese Methode malt die Hintergrund- und Vordergroundfarbe, wenn der Button nicht aktiviert ist. (ENABLED = false)
	 * 
	 * @param g
	 * @param b
	 */
	private void printDisabledBtn(Graphics g, AbstractButton b) {
		// The print methods set the button's background property, which stays until another state
		// sets it again. The color set on g only affects the caption drawn at the end of paint.
		b.setBackground(this.m_backgroundNormal);
		g.setColor(this.m_foregroundDisabled);
	}

	/**
	 * Diese Methode malt die Hintergrund- und Vordergroundfarbe des Defaultbuttons, wenn der Button nicht aktiviert ist. (ENABLED = false)
	 * 
	 * @param g
	 * @param b
	 */
	private void printDisabledDefaultBtn(Graphics g, AbstractButton b) {
		b.setBackground(this.m_BgDisabledDefault);
		g.setColor(this.m_foregroundActive);
	}

	/**
	 * Diese Methode malt die Hintergrund- und Vordergroundfarbe, wenn der Button aktiviert ist. (ENABLED = true)
	 * 
	 * @param g
	 * @param b
	 */
	private void printEnabledBtn(Graphics g, AbstractButton b) {
		b.setBackground(this.m_backgroundNormal);
		g.setColor(this.m_foregroundNormal);
	}

	/**
	 * Diese Methode malt die Hintergrund- und Vordergroundfarbe, wenn der Button aktiviert ist und der Mauszeiger über dem Button ist.
	 * 
	 * @param g
	 * @param b
	 */
	private void printEnabledRolloverBtn(Graphics g, AbstractButton b) {
		b.setBackground(this.m_focusColor);
		g.setColor(this.m_foregroundNormal);
	}

	/**
	 * Diese Methode malt die Hintergrund- und Vordergroundfarbe des Defaultbuttons, wenn der Button aktiviert ist.
	 * 
	 * @param g
	 * @param b
	 */
	private void printEnabledDefaultBtn(Graphics g, AbstractButton b) {
		b.setBackground(this.m_BgEnabledDefault);
		g.setColor(this.m_foregroundActive);
	}

	/**
	 * Diese Methode malt die Hintergrund- und Vordergroundfarbe, wenn der Button aktiviert und gedrückt ist.
	 * 
	 * @param g
	 * @param c
	 */
	private void printEnabledPressedBtn(Graphics g, JComponent c) {
		c.setBackground(this.m_backgroundPressed);
		g.setColor(this.m_foregroundActive);
	}

	/**
	 * Der Focus Rahmen ist immer gleich gross wie der normale Rahmen. Darum wird die Methode calculateBorder aufgerufen
	 * 
	 * @param b
	 * @return
	 */
	private Border getFocusBorder(AbstractButton b, boolean isTextButton) {
		return calculateBorder(b, this.m_focusBorder, isTextButton);
	}

	/**
	 * Der Normale Rahmen ist immer gleich gross wie der Focus Rahmen. Darum wird die Methode calculateBorder aufgerufen
	 * 
	 * @param b
	 * @return
	 */
	private Border getNonFocusBorder(AbstractButton b, boolean isTextButton) {
		// The panel background is used as the line color, so the unfocused frame blends into its
		// surroundings.
		return calculateBorder(b, this.m_backgroundNormal, isTextButton);
	}

	/**
	 * The first argument of CompoundBorder is the outside border. The 1-pixel line is therefore
	 * drawn outermost, with the empty insets inside it. Total insets are the base insets plus 1 on
	 * each side. For a non-text button that is 3 at top and bottom and 5 at left and right.
	 */
	private Border calculateBorder(AbstractButton b, Color borderColor, boolean isTextButton) {
		// Textbuttons übernehmen die Abstände des Standardrahmens, andere Buttons feste Abstände.
		int top = isTextButton ? this.m_borderButton.getBorderInsets(b).top : 2;
		int bottom = isTextButton ? this.m_borderButton.getBorderInsets(b).bottom : 2;
		int left = isTextButton ? this.m_borderButton.getBorderInsets(b).left : 4;
		int right = isTextButton ? this.m_borderButton.getBorderInsets(b).right : 4;

		Border innerMatteBorder = new LineBorder(borderColor, 1);
		Border outerEmptyBorder = new EmptyBorder(top, left, bottom, right); // top, left, bottom, right
		Border focusBorder = new CompoundBorder(innerMatteBorder, outerEmptyBorder);

		return focusBorder;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		JComponent c = (JComponent) e.getComponent();
		if (c.isEnabled()) {
			// Only enabled buttons change color on mouse events.
			c.setBackground(this.m_backgroundPressed);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		JComponent c = (JComponent) e.getComponent();
		if (c.isEnabled()) {
			c.setBackground(this.m_backgroundNormal);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		JComponent c = (JComponent) e.getComponent();
		if (c.isEnabled()) {
			c.setForeground(this.m_foregroundActive);
			c.setBackground(this.m_backgroundActive);
			c.repaint(); // Zwingt das Rendern sofort
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		JComponent c = (JComponent) e.getComponent();
		if (c.isEnabled()) {
			c.setForeground(this.m_foregroundNormal);
			c.setBackground(this.m_backgroundNormal);
			c.repaint(); // Zwingt das Rendern sofort
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		int code = e.getKeyCode();
		// Unlike the mouse handlers, this does not check whether the button is enabled.
		if (code == KeyEvent.VK_ENTER || code == KeyEvent.VK_SPACE) {
			JComponent c = (JComponent) e.getComponent();
			c.setBackground(this.m_backgroundPressed);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		int code = e.getKeyCode();
		if (code == KeyEvent.VK_ENTER || code == KeyEvent.VK_SPACE) {
			JComponent c = (JComponent) e.getComponent();
			c.setBackground(this.m_backgroundNormal);
		}
	}
}
