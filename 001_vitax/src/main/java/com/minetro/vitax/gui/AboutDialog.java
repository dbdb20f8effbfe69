package com.minetro.vitax.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog.ModalityType;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The about box: product name, version, licensee, credits and disclaimer.
 */
public class AboutDialog {

	private final String title;
	private final String version;
	private final String licensee;
	private final String disclaimer;
	private final String credits;

	/**
	 * @param credits lines separated by "\n"; a line that starts with "&lt;b&gt;" is a bold heading
	 */
	public AboutDialog(String title, String version, String licensee, String disclaimer, String credits) {
		this.title = title;
		this.version = version;
		this.licensee = licensee;
		this.disclaimer = disclaimer;
		this.credits = credits;
	}

	/**
	 * Opens the about box over the parent.
	 *
	 * @param modal true to wait until the box is closed
	 * @param showCredits true to list the credits
	 */
	public void show(Component parent, boolean modal, boolean showCredits) {
		final JDialog dialog = new JDialog(GUI.getWindowForComponent(parent),
				GUI.getString("About") + " " + nonNull(title), modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);

		JPanel text = new JPanel();
		text.setLayout(new BoxLayout(text, BoxLayout.Y_AXIS));
		JLabel name = new JLabel(nonNull(title));
		name.setFont(name.getFont().deriveFont(Font.BOLD, name.getFont().getSize2D() + 6f));
		addLine(text, name);
		addLine(text, new JLabel(GUI.getString("Version") + " " + nonNull(version)));
		if (!isEmpty(licensee)) {
			addLine(text, new JLabel(GUI.getString("LicensedTo") + " " + licensee));
		}
		if (showCredits && !isEmpty(credits)) {
			text.add(Box.createVerticalStrut(12));
			JScrollPane scrollPane = new JScrollPane(new JLabel(toHtml(credits)));
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			scrollPane.setAlignmentX(JComponent.LEFT_ALIGNMENT);
			text.add(scrollPane);
		}
		if (!isEmpty(disclaimer)) {
			text.add(Box.createVerticalStrut(12));
			JLabel label = new JLabel(toHtml(disclaimer));
			label.setFont(GUI.getSmallSystemFont());
			addLine(text, label);
		}

		JButton ok = new JButton(GUI.getString("OK"));
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttons.add(ok);

		JPanel content = new JPanel(new BorderLayout(0, 12));
		content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		content.add(text, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);

		dialog.setContentPane(content);
		dialog.getRootPane().setDefaultButton(ok);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.pack();
		WindowUtils.setLocationRelativeTo(dialog, parent);
		dialog.setVisible(true);
	}

	private static void addLine(JPanel panel, JComponent line) {
		line.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		panel.add(line);
	}

	/**
	 * Text lines as HTML: each "\n" breaks the line, and a line that starts with "&lt;b&gt;" is
	 * bold. Other markup characters are shown as they are.
	 */
	static String toHtml(String text) {
		StringBuilder html = new StringBuilder("<html>");
		String[] lines = text.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			boolean bold = line.startsWith("<b>");
			if (bold) {
				line = line.substring(3);
			}
			line = line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			if (i > 0) {
				html.append("<br>");
			}
			html.append(bold ? "<b>" + line + "</b>" : line);
		}
		return html.append("</html>").toString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String nonNull(String s) {
		return s != null ? s : "";
	}
}
