/*
 * Displays a given key in a read-only text field inside a FlowLayout sub-panel, and moves keyboard
 * focus to that field whenever it appears on screen. The constructor stores the key and calls
 * setContent once, which fills the field before adding it to the panel.
 */
package com.minetro.vitax.client.ui.germany.institution;

import java.awt.FlowLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;

public class InstitutionKeyUI extends JPanel {

    private static final long serialVersionUID = 1996253177291524025L;
    private String institutionKey;
    private final BindingGroup bg;
    private final JPanel panel = new JPanel(new FlowLayout());
    private final JTextField textField = new JTextField();

    public InstitutionKeyUI(String institutionKey, BindingGroup bindingGroup) {
        this.institutionKey = institutionKey;
        this.bg = bindingGroup;
        setContent();
        setVisible(true);
    }

    private void setContent() {
        textField.setText(this.institutionKey);
        textField.setEditable(false);
        textField.setSize(150, 20);
        textField.addHierarchyListener(new HierarchyListener() {

            @Override
            public void hierarchyChanged(HierarchyEvent he) {
                // Hierarchy events arrive for many kinds of change. Checking the SHOWING_CHANGED
                // bit together with isShowing limits the focus request to the moment the field
                // becomes visible, because requestFocusInWindow has no effect on a component that
                // is not showing.
                if ((he.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && textField.isShowing()) {
                    textField.requestFocusInWindow();
                }
            }

        });
        panel.add(textField);
        add(panel);
    }

}
