/*
 * Root pane whose button area is painted mid-gray and separated from the content by a horizontal
 * line; it also exposes a light-gray background colour as a shared constant.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.ui.VxRootPane;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class InvoiceRootPane extends VxRootPane {

    /**
     * Public static constant, not read in this class itself.
     */
    public static final Color backgroundColor = new Color(236, 236, 236);

    public InvoiceRootPane(Object controller, boolean autoClose,  boolean assistant, boolean g3Look, String... actionNames) {
        super(controller, autoClose, assistant, g3Look, actionNames);
    }

    /**
     * The separator goes into the button panel's NORTH slot, drawing a line above the buttons, and
     * both panel and bar get the same gray.
     */
    @Override
    protected void changeButtonPanelStyle(JPanel buttonPanel, JComponent buttonBar) {
        buttonBar.setBackground(new Color(203, 203, 203));
        buttonPanel.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.NORTH);
        buttonPanel.setBackground(new Color(203, 203, 203));
    }
}
