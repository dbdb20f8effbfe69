/*
 * Panel for adding one LANR to a user's list of LANRs. If the user already has LANRs, the first
 * seven characters of the first one are shown as a fixed label and only two more digits are typed.
 * Otherwise all nine digits are typed. addLanr joins the label and the field and rejects any
 * result that is not nine characters long or is already in the list. After a successful add it
 * rebinds the shared BindingGroup so that bound views read the changed list.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.LanrNumber;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.gui.SetMaxDigitText;

import java.awt.FlowLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.application.Application;
import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddLanrUI extends JPanel {

	private static final long serialVersionUID = -4290730227627232851L;

	private static final Logger log = LoggerFactory.getLogger(AddLanrUI.class);

	/**
	 * The constructor replaces this initial User with the one passed in.
	 */
	private User user = new User();
	private final BindingGroup bindingGroup;
	private final JPanel panel = new JPanel(new FlowLayout());
	private final JTextField lanrField = new JTextField();
	private final JLabel lanrRumpLabel = new JLabel();

	/**
	 * Creates an AddLanrUI for the given user.
	 */
	public AddLanrUI(User user, BindingGroup group) {

		bindingGroup = group;
		this.user = user;
		setContent();
		setVisible(true);
	}

	private void setContent() {

		// Example: with a first LANR of "123456789" the label shows "1234567" and the field takes
		// "89", which gives nine characters again. The first LANR must have at least seven
		// characters for substring(0, 7).
		if (user.getLanrs().size() > 0) {
			// get first 7 digits of LANR
			String lanrRump = user.getLanrs().get(0).getLanr()
					.substring(0, 7);
			lanrField.setDocument(new SetMaxDigitText(2));
			lanrField.setColumns(2);
			lanrRumpLabel.setText(lanrRump);
		} else {
			// Without an existing LANR the label stays empty, so the field alone has to supply all
			// nine digits.
			lanrField
					.setDocument(new SetMaxDigitText(9));
			lanrField.setColumns(9);
		}

		lanrField.setSize(150, 20);

		// Focus can only be taken once the field is shown, so the request waits for the
		// SHOWING_CHANGED event instead of being made during construction.
		lanrField.addHierarchyListener(new HierarchyListener() {
			@Override
			public void hierarchyChanged(HierarchyEvent he) {
				if ((he.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && lanrField.isShowing()) {
					lanrField.requestFocusInWindow();
				}
			}
		});

		panel.add(lanrRumpLabel);
		panel.add(lanrField);
		add(panel);
	}

	/**
	 * Append a new LANR to the list of LANRs of this user. The LANR is composed
	 * of the text in lanrRumpLabel + the text in lanrField. Shows an error
	 * message if that LANR is not 9 digits long or already exists in the list.
	 * 
	 */
	public void addLanr() {
		// An empty field returns silently, without an error message.
		if (lanrField.getText().length() > 0
				&& !lanrField.getText().equals("")) {
			// Add new LANR
			LanrNumber lanrNumber = new LanrNumber(lanrRumpLabel.getText()
					.trim() + lanrField.getText().trim());
			// Only the LANR strings are compared, so an equal number is treated as a duplicate
			// even though it arrives as a new LanrNumber object.
			List<String> existingLanrs = new ArrayList<String>(user.getLanrs()
					.size());
			for (LanrNumber lanr : user.getLanrs()) {
				existingLanrs.add(lanr.getLanr());
			}
			if (lanrNumber.getLanr().length() == 9
					&& !existingLanrs.contains(lanrNumber.getLanr())) {
				user.addLanr(lanrNumber);
				lanrField.setText("");
				log.debug("edit LANR List, size {}", user.getLanrs().size());
				// Unbinding and binding again makes the group re-read its sources, so components
				// bound to the user's LANR list show the new entry.
				bindingGroup.unbind();
				bindingGroup.bind();
			} else {
				JOptionPane
						.showMessageDialog(
								this,
								Application
										.getInstance()
										.getContext()
										.getResourceMap(getClass())
										.getString(
												"AddLanrUI.IllegalLANR.Text"));
			}
		}
	}
}
