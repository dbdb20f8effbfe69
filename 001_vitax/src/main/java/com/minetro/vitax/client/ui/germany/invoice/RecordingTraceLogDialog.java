/*
 * Shows the full trace text of one RecordingLog in a modal, resizable window with a close button.
 * The constructor builds the entire content: a read-only, word-wrapped text area inside a scroll
 * pane, sized to 800x600 and packed. close disposes the window.
 */
package com.minetro.vitax.client.ui.germany.invoice;

import com.minetro.vitax.client.data.RecordingLog;
import com.minetro.vitax.client.ui.VxDialog;
import com.minetro.vitax.client.ui.VxPanel;
import com.minetro.vitax.client.ui.VxRootPane;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.jdesktop.application.Action;
import org.jdesktop.beansbinding.BindingGroup;

public class RecordingTraceLogDialog extends VxDialog {

	private RecordingLog record;

	public RecordingTraceLogDialog(Window parent, String title, RecordingLog record) {
		super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
		this.record = record;
		rootPane = new VxRootPane(this, false, new String[] { "close" });
		// Enter closes the window, since close is the only button and the default one.
		rootPane.setDefaultButton(((VxRootPane) getRootPane()).getButton("close"));

		VxPanel panel = new VxPanel(new BindingGroup()) {

		    @Override
            public List<String> validateData() {
                return null;
            }
		};
		panel.setLayout(new BorderLayout());
		// This label is never added to the window; it only supplies the look-and-feel's default
		// label font and colours, so the trace text matches ordinary labels.
		JLabel label = new JLabel();

		JTextComponent multiLineTextField = new JTextArea(record.getLogTrace());
        ((JTextArea) multiLineTextField).setLineWrap(true);
        ((JTextArea) multiLineTextField).setWrapStyleWord(true);
        multiLineTextField.setEditable(false);
        multiLineTextField.setFont(label.getFont());
        multiLineTextField.setForeground(label.getForeground());
        multiLineTextField.setBackground(label.getBackground());
        multiLineTextField.setOpaque(true);
        // Keeps 3 px of padding above and below the text and 8 px on each side.
        multiLineTextField.setMargin(new Insets(3, 8, 3, 8));

        // With line wrapping on, the text area follows the viewport width, so long traces scroll
        // only vertically.
        final JScrollPane jsp = new JScrollPane(multiLineTextField);

        // Gives the viewport the panel colour so any area not covered by the text matches the
        // surrounding panel.
        jsp.getViewport().setBackground(UIManager.getColor("Panel.background"));
        jsp.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 8));

        panel.add(jsp, BorderLayout.CENTER);
 		rootPane.add(panel);

		setRootPane(rootPane);
		setResizable(true);
		setPreferredSize(new Dimension(800, 600));
		pack();

	}

	@Action
	public void close() {
		dispose();
	}

}
