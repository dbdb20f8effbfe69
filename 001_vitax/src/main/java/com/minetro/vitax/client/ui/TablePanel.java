/*
 * Lays out an optional caption, a scrolling table and an optional row of buttons in a vertical
 * stack using GroupLayout. The scroll pane takes the spare space and the buttons are made equal in
 * size.
 */
package com.minetro.vitax.client.ui;

import com.minetro.vitax.gui.GUI;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class TablePanel extends JPanel {

	private static final long serialVersionUID = 8108189897594776140L;

	public TablePanel(String label, JTable table, JButton... buttons) {
		this(label, table, null, buttons);
	}
	
	public TablePanel(String label, JTable table, GroupLayout.Alignment btnAlignment,
			JButton... buttons) {
		
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);

		layout.setAutoCreateGaps(true);

		JLabel l = null;
		
		if (label != null) {
			l = new JLabel();
			// The caption string becomes the label's component name, not its text.
			l.setName(label);
		}

		JScrollPane jsp = GUI.createScrollPane(table);

		GroupLayout.SequentialGroup buttonHGroup = layout
				.createSequentialGroup();
		// The buttons sit on a shared baseline in a row that does not stretch vertically.
		GroupLayout.ParallelGroup buttonVGroup = layout.createBaselineGroup(
				false, true);
		
		if (buttons.length > 0) {
			for (JButton button : buttons) {
				buttonHGroup.addComponent(button);
				buttonVGroup.addComponent(button);
			}

			// linkSize without an axis links both width and height, so every button takes the size
			// of the largest.
			layout.linkSize(buttons);
		}

		GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
		if (l != null) {
			vGroup.addComponent(l, GroupLayout.PREFERRED_SIZE,
					GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE);
		}
		vGroup.addComponent(jsp, GroupLayout.DEFAULT_SIZE,
				GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE);
		if (buttons.length > 0) {
			vGroup.addGroup(buttonVGroup);
		}

		GroupLayout.ParallelGroup hGroup = layout
				.createParallelGroup(GroupLayout.Alignment.LEADING);
		
		if (l != null) {
			hGroup.addComponent(l);
		}
		hGroup.addComponent(jsp, GroupLayout.DEFAULT_SIZE,
				GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE);
		if (buttons.length > 0) {
			// Without an alignment the button row uses the parallel group's LEADING alignment,
			// which is flush left in left-to-right orientation.
			if (btnAlignment != null) {
				hGroup.addGroup(btnAlignment, buttonHGroup);
			} else {
				hGroup.addGroup(buttonHGroup);
			}
		}

		layout.setVerticalGroup(vGroup);
		layout.setHorizontalGroup(hGroup);
	}
	
}
