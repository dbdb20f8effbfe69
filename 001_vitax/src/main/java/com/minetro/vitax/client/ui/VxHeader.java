/*
 * Shows a banner panel with an icon on the left and a bold title above an indented description on
 * the right, on a fixed blue background. Title and description texts pass through
 * VxHtmlTools.replacePlaceholders for the given project and are drawn in white. The preferred
 * width is capped at 300 pixels, while the height follows the layout.
 */
package com.minetro.vitax.client.ui;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.gui.StaticText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * 
 * VxHeader displays an icon, a title and a description
 * 
 *
 */
public class VxHeader extends JPanel {

	private static final long serialVersionUID = 7612293266756953032L;

	private JLabel icon;

	private StaticText title;

	private StaticText description;

	public VxHeader() {
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(false);

		icon = new JLabel();
		title = new StaticText(" "); //$NON-NLS-1$
		title.setFont(title.getFont().deriveFont(Font.BOLD));
		title.setPreferredColumns(60);
		description = new StaticText(""); //$NON-NLS-1$
		description.setPreferredColumns(60);
		setBackground(new Color(0, 116, 188));

		// minimum height of the description is that of two text lines
		description.setMinimumSize(new StaticText(".\n.").getPreferredSize()); //$NON-NLS-1$

		// The INDENT placement shifts the description right relative to the title, and both share
		// the column to the right of the icon.
		layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(icon).addPreferredGap(ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup().addComponent(title).addGroup(layout.createSequentialGroup().addPreferredGap(title, description, ComponentPlacement.INDENT).addComponent(description))));
		// The icon is top-aligned next to the stack of title over description.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(icon).addGroup(layout.createSequentialGroup().addComponent(title).addComponent(description)));
	}

	/**
	 * Placeholders are resolved against the given project, with null as the first VxHtmlTools
	 * argument, and the text colour is set to white on every call.
	 */
	public void setTitle(DssProject network, String title) {
		VxHtmlTools html = new VxHtmlTools(null, network);
		this.title.setText(html.replacePlaceholders(title));
		this.title.setForeground(Color.WHITE);
	}

	public void setDescription(DssProject network, String description) {
		VxHtmlTools html = new VxHtmlTools(null, network);
		this.description.setText(html.replacePlaceholders(description));
		this.description.setForeground(Color.WHITE);
	}

	public StaticText getDescription() {
		return description;
	}

	public void setIcon(Icon icon) {
		this.icon.setIcon(icon);
	}

	/**
	 * Only the width is capped. For example, a 60-column title that would prefer 450 pixels is
	 * reported as 300, so the text has to wrap or be cut.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension preferredSize = super.getPreferredSize();
		return new Dimension(Math.min(preferredSize.width, 300), preferredSize.height);
	}

	public JLabel getIcon() {
		return icon;
	}

	public StaticText getTitle() {
		return title;
	}
}
