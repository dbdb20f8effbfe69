package com.minetro.vitax.client.ui.germany.message;

import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.minetro.vitax.client.MessageCenter;
import com.minetro.vitax.client.data.MessageThread;
import com.minetro.vitax.data.Message;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.inventory.dto.PatientEntityDto;
import com.minetro.vitax.inventory.dto.api.IPatient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.apache.commons.collections.CollectionUtils;

/**
 * The <code>MessageThreadView</code> class contains both the header information
 * (patient and subject) for the detail view and the set of
 * messages within the corresponding thread.
 *
 */
public class MessageThreadView extends MessageUIs {

	/**
	 * Header panel and message panels all take the Panel.background colour from the look and feel
	 * at construction, so they match the surrounding panel.
	 */
	private static final long serialVersionUID = 2450841032831114426L;

	private final JLabel patient;
	private final JLabel subject;
	private final JPanel threadPanel;

	/**
	 * The received and sent colours come from the same key, so direction is shown only by the
	 * title text. The separate fields let each colour change on its own.
	 */
	private final Color colorReceipt = UIManager.getColor("Panel.background");
	private final Color colorSend = UIManager.getColor("Panel.background");
	private final Color colorPanel = UIManager.getColor("Panel.background");

	public MessageThreadView(final String primaryHcpSystem,
							 final MessageCenter messageCenter, final InstitutionConfig institutionConfig) {
		super(primaryHcpSystem, messageCenter, institutionConfig, "");

		// Clears any children left by the superclass constructors, so this panel's BorderLayout
		// holds only the header (NORTH) and the scroll pane (CENTER).
		removeAll();
		setLayout(new BorderLayout());

		this.patient = new JLabel();
		this.subject = new JLabel();

		final JPanel headerPanel = new JPanel(new GridBagLayout());
		// Header panel uses the same color as the message panels
		final Color colorHeader = this.colorPanel;
		headerPanel.setBackground(colorHeader);

		// Empty border in top, left, bottom, right order: 6, 8, 3, 8 pixels.
		headerPanel.setBorder(BorderFactory.createEmptyBorder(6, 8, 3, 8));
		// Each addHeader call adds one label/value row below the previous one, so this call order
		// is the on-screen row order.
		addHeader(headerPanel, "patient", this.patient);
		addHeader(headerPanel, "subject", this.subject);
		add(headerPanel, BorderLayout.NORTH);

		threadPanel = new JPanel();
		final BoxLayout threadPanelLayout = new BoxLayout(this.threadPanel, BoxLayout.PAGE_AXIS);
		this.threadPanel.setLayout(threadPanelLayout);

		final JScrollPane scrollPane = new JScrollPane(this.threadPanel);
		// The viewport takes this panel's background so the area below the last message is not
		// painted in a different colour.
		scrollPane.getViewport().setBackground(this.getBackground());
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		add(scrollPane, BorderLayout.CENTER);

		injectResources(null);
	}

	/**
	 * Sets the <code>MessageThread</code> for display. If the
	 * given argument is <code>null</code> show empty form.
	 *
	 * @param value the <code>MessageThread</code>
	 */
	public void setMessageThread(final MessageThread value) {
		// A non-null thread must have a patient that is a PatientEntityDto with a non-null
		// birthday. Otherwise the cast or the date formatting throws. The text is the full name, "
		// *", then the birthday as a MEDIUM date in the default locale.
		if (value != null) {
			this.patient.setText(value.getPatient().getFullName() + " *"
					+ DateFormat.getDateInstance(DateFormat.MEDIUM).format(((PatientEntityDto) value.getPatient()).getBirthday()));
			this.subject.setText(value.getSubject());
		} else {
			this.patient.setText("");
			this.subject.setText("");
		}
		// Also runs for null, so the message list is emptied along with the header labels.
		getMessageThreadContent(value);
	}


	/**
	 * Rebuilds the list from scratch. Without removeAll, the previous thread's message panels
	 * would stay above the new ones. revalidate and repaint are needed because children change
	 * after the panel may already be shown.
	 */
	private void getMessageThreadContent(MessageThread messageThread) {
		this.threadPanel.removeAll();
		if (messageThread != null) {
			for (final Message message : messageThread.getMessages()) {
				threadPanel.add(getMessageContent(message));
			}
		}

		threadPanel.revalidate();
		threadPanel.repaint();
	}


	/**
	 * One panel per message, with the title and attachments in the NORTH row and the body text in
	 * the CENTER.
	 */
	private Component getMessageContent(Message message) {
		final JPanel messagePanel = new JPanel(new BorderLayout());

		messagePanel.setBackground(this.colorPanel);
		messagePanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		//Header sub panel, left aligned message title and attachments second
		final JPanel lblMessageHeader = new JPanel();
		final BoxLayout lblBoxLayout = new BoxLayout(lblMessageHeader, BoxLayout.LINE_AXIS);
		lblMessageHeader.setLayout(lblBoxLayout);
		lblMessageHeader.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));

		final JLabel lblMessageTitle = new JLabel();
		// getMessageTitle also sets the header row's background, so it must receive
		// lblMessageHeader and not the title label.
		lblMessageTitle.setText(getMessageTitle(lblMessageHeader, message));
		lblMessageTitle.setFont(lblMessageTitle.getFont().deriveFont(Font.BOLD));
		lblMessageHeader.add(Box.createHorizontalStrut(2));
		lblMessageHeader.add(lblMessageTitle);

		// createAttachmentList returns null for an empty list, so this guard keeps a null from
		// being added to the header.
		if (CollectionUtils.isNotEmpty(message.getAttachments())) {
			lblMessageHeader.add(Box.createHorizontalStrut(15));

			final MessageViewAttachmentFilesHandler attachmentHandler = new MessageViewAttachmentFilesHandler(
					this.getMessageCenter().getInstitution(), getPrimaryHcpSystem(), message);
			final JList attachmentList = attachmentHandler.createAttachmentList(message.getAttachments());
			lblMessageHeader.add(attachmentList);
		}

		messagePanel.add(lblMessageHeader, BorderLayout.NORTH);
		// The body is read-only and wraps at word boundaries. Because it sits in CENTER, its width
		// follows the panel.
		final JTextArea messageContent = new JTextArea();
		messageContent.setLineWrap(true);
		messageContent.setWrapStyleWord(true);
		messageContent.setEditable(false);
		messageContent.setFont(GUI.getSystemFont());
		messageContent.setText(message.getBody());
		messagePanel.add(messageContent, BorderLayout.CENTER);

		return messagePanel;
	}


	/**
	 * Returns the message title, e.g. "received at &lt;date, time&gt;" or
	 * "sent at &lt;date, time&gt;", and sets the background of the given box.
	 *
	 * @param lblBox  the component whose background is set
	 * @param message the message
	 * @return the title, empty if the message is <code>null</code>
	 */
	private String getMessageTitle(Component lblBox, Message message) {
		// A sender that is an IPatient counts as received; any other sender counts as sent. The
		// result is "<receipt.text|send.text> <short date>, <short time> <time.text>", and it is
		// built only for a non-null message.
		final StringBuilder builder = new StringBuilder();
		if (message != null) {
			if (message.getSender() instanceof IPatient) {
				builder.append(getMessageResourceMap().getString("receipt.text"));
				lblBox.setBackground(this.colorReceipt);
			} else {
				builder.append(getMessageResourceMap().getString("send.text"));
				lblBox.setBackground(this.colorSend);
			}

			builder.append(" ");
			builder.append(
					DateFormat.getDateInstance(DateFormat.SHORT).format(message.getDateSent().getTime()));
			builder.append(", ");
			builder.append(
					DateFormat.getTimeInstance(DateFormat.SHORT).format(message.getDateSent().getTime()));
			builder.append(" ");
			builder.append(getMessageResourceMap().getString("time.text"));
		}
		return builder.toString();
	}


	/**
	 * Only the label's name is set here, not its text. Column 0 holds the label with weightx 0,
	 * and column 1 gets all extra width (weightx 1).
	 */
	private void addHeader(final JPanel header, final String title, final JComponent component) {
		final JLabel label = new JLabel();
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		label.setName(title);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		label.setLabelFor(component);

		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// With gridx fixed and gridy RELATIVE, each cell goes into the next free row of its
		// column, which keeps each label on the same row as its component.
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.weightx = 0;
		gbc.ipadx = 6;
		gbc.ipady = 4;
		gbc.fill = GridBagConstraints.BOTH;

		gbc.insets = new Insets(0, 2, 0, 2);
		header.add(label, gbc);

		// The same constraints object is reused, so ipad, insets, anchor and fill carry over to
		// the value cell.
		gbc.gridx++;
		gbc.weightx = 1;
		header.add(component, gbc);
	}
}
