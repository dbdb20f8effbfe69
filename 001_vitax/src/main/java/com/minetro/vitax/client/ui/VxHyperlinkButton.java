/*
 * Makes a JButton look and behave like a text hyperlink: HTML-underlined text, a hand cursor, and
 * no border, fill, margin or focus painting. A mouse listener switches the foreground to the focus
 * color on hover and back on exit.
 */
package com.minetro.vitax.client.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

/**
 * Generic hyperlink URL button class.
 */
public class VxHyperlinkButton extends JButton {
    private static final long serialVersionUID = -9045952092583629369L;
    private Color focusColor = Color.MAGENTA;

      /**
       * Creates hyperlink text in format: prefix (link) suffix.
       * @param prefix text before link name
       * @param link link name
       * @param suffix text after the link name
       */
    public VxHyperlinkButton(String prefix, String link, String suffix) {
        // Only the link part is underlined and colored blue through HTML; the button's foreground
        // is left unchanged.
        super("<HTML>" + prefix + " <U><font color=\"blue\">" + link + "</U></font> " + suffix + "</HTML>");
        createLink();
    }

    public VxHyperlinkButton(String text) {
        super("<HTML><U>" + text + "</U></HTML>");
        // Here the foreground itself is blue, and the rollover listener replaces it on hover.
        setForeground(Color.BLUE);

        createLink();
    }

    private void createLink() {

      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setHorizontalAlignment(SwingConstants.LEFT);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setOpaque(false);
        setMargin(new Insets(0,0,0,0));
        setIconTextGap(0);
        setBorder(null);

        addMouseListener(new RolloverListener());
    }

    public void setFocusColor(Color color)  {
      focusColor = color;
    }

    public Color getFocusColor() {
      return focusColor;
    }

    // to change link color on rollover
    private final class RolloverListener extends MouseInputAdapter {
      private Color origColor;

      public void mouseEntered(MouseEvent e)  {
        // The current color is saved on every entry so that exit can restore it.
        origColor = getForeground();
        setForeground(focusColor);
      }

      public void mouseExited(MouseEvent e)  {
        // Restores only if the foreground is still the focus color object, so a color set during
        // the hover is kept.
        if (getForeground() == focusColor) setForeground(origColor);
      }
    }

}
