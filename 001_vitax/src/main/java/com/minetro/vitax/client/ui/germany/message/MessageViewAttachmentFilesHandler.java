/*
 * Builds a one-row JList of a message's attachments and handles the user's actions on it: a double
 * click opens a file, and a right click shows a popup menu with open, save and, depending on the
 * primary HCP system, send. Opening downloads the attachment into a temp file through
 * DpAttachmentFileHandler and hands it to FileTools; saving downloads it to a file the user picks;
 * sending goes through DpPatientMessageHandler. The list, its model and the popup are created in
 * createAttachmentList, and every listener and menu action acts on the list's current selection.
 * File icons come from a cache shared by all instances and keyed by file extension.
 */
package com.minetro.vitax.client.ui.germany.message;

import com.jalmenex.life.client.data.AttachmentFile;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.docportal.handler.DpAttachmentFileHandler;
import com.minetro.vitax.client.data.docportal.handler.DpPatientMessageHandler;
import com.minetro.vitax.client.ui.VxPanel;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.data.Message;
import com.minetro.vitax.gui.FileChooser;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.io.FileTools;
import com.minetro.vitax.util.StringTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.collections.CollectionUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageViewAttachmentFilesHandler {

	private static final Logger log = LoggerFactory.getLogger(MessageViewAttachmentFilesHandler.class);
	/**
	 * Static, so it is looked up once for this class and shared by all handlers.
	 */
	private static ResourceMap resMap = Application.getInstance().getContext().getResourceMap(MessageViewAttachmentFilesHandler.class);
	private JList attachmentList;
	private DefaultListModel attachmentListModel;
	private JPopupMenu popup;
	private Color rowColor = null;
	private final String primaryHcpSystem;
	private final Message message;
	/**
	 * Keys are the extension including its dot, e.g. ".pdf", or "." for names without one; being
	 * static, later lists reuse icons made for earlier ones.
	 */
	static Map<String, Icon> iconCache = new HashMap<>();
	private final UUID currentInstitution;

	/**
	 * Creates a handler for the attachment list of a message which allows to open, save and send attachments.
	 *
	 * @param currentInstitution Current institution which has received this message / patient belongs to.
	 * @param primaryHcpSystem   The primary HCP system where the attachment could be send.
	 * @param message            The current message
	 */
	public MessageViewAttachmentFilesHandler(final UUID currentInstitution, final String primaryHcpSystem, Message message) {
		this.currentInstitution = currentInstitution;
		this.primaryHcpSystem = primaryHcpSystem;
		this.message = message;
	}

	/**
	 * On a null or empty list nothing is built and the field is returned unchanged, which is null
	 * on a fresh handler.
	 */
	public JList createAttachmentList (final List<AttachmentFile> attachments) {
		if (CollectionUtils.isNotEmpty(attachments)) {
			attachmentListModel = new DefaultListModel();
			attachmentList = new JList(attachmentListModel);
			attachmentList.setCellRenderer(new AttachmentFileRenderer());
			// HORIZONTAL_WRAP with one visible row lays the files side by side so the list fits in
			// a message header line.
			attachmentList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
			attachmentList.setVisibleRowCount(1);
			attachmentList.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(final ListSelectionEvent event) {
					if (!event.getValueIsAdjusting()) {
						attachmentList.getSelectedValue();
					}
				}
			});

			attachmentList.addMouseListener(new MouseAdapter() {

				@Override
				public void mousePressed(final MouseEvent e) {
					// Selects the file under the pointer first, so the popup actions and the
					// double click act on the clicked file; locationToIndex returns the nearest
					// cell, so a press past the last file selects that last file.
					attachmentList.setSelectedIndex(getRow(e.getPoint()));
					// The popup is built by createAttachmentList before any mouse event can
					// arrive.
					if (SwingUtilities.isRightMouseButton(e) && popup != null) {

						if (attachmentList.getSelectedValue() instanceof AttachmentFile) {
							popup.show(e.getComponent(), e.getX(), e.getY());
						}
					} else if ((e.getClickCount() == 2) && attachmentList.getSelectedValue() instanceof AttachmentFile) {
						showAttachment((AttachmentFile) attachmentList.getSelectedValue());
					}
				}
			});

			attachmentList.addMouseMotionListener(new MouseMotionAdapter() {

				@Override
				public void mouseMoved(final MouseEvent e) {
					String tooltip = null;
					// The row is -1 only when the model is empty; otherwise the nearest file's
					// tooltip is used.
					final int row = getRow(e.getPoint());
					if (row >= 0) {
						if (attachmentListModel.get(row) instanceof AttachmentFile) {
							tooltip = createToolTip((AttachmentFile) attachmentListModel.get(row));
						}
					} else {
						tooltip = null;
					}
					final String finalTooltip = tooltip;
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// The tooltip is set on the event queue after the current event has
							// been handled.
							attachmentList.setToolTipText(finalTooltip);
						}
					});
				}
			});
			// Built before the files are added; whether the send item exists depends on the
			// primary HCP system, not on the files.
			createPopupMenu();
			for (final AttachmentFile attachment : attachments) {
				// Appending at the current size keeps the order of the given list.
				final int pos = attachmentListModel.getSize();
				attachmentListModel.add(pos, attachment);
			}
		}
		return attachmentList;
	}

	public Color getRowColor() {
		return rowColor;
	}

	public void setRowColor (final Color rowColor) {
		this.rowColor = rowColor;
	}

	public String getPrimaryHcpSystem() {
		return primaryHcpSystem;
	}

	public UUID getCurrentInstitution() { return currentInstitution; }

	class AttachmentFileRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(final JList list, final Object value, final int index,
												final boolean isSelected, final boolean cellHasFocus) {
			final Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			final JLabel label = (JLabel) component;
			if (value instanceof AttachmentFile) {
				final AttachmentFile file = (AttachmentFile) value;
				label.setText(file.getName() + formatFileSize(file));
				label.setIcon(getFileIconWithoutExistingFile(file));
				// A custom row color applies only to unselected rows, so the look-and-feel
				// selection color stays; rowColor is null until setRowColor is called.
				if (!isSelected && getRowColor() != null) {
					label.setBackground(getRowColor());
				}
			} else if (log.isTraceEnabled()){
				log.trace("AttachmentFileRenderer - getListCellRendererComponent: value = {}, label = {}, isSelected = {},  cellHasFocus= {}",
						value.getClass(), label.getText(), isSelected, cellHasFocus);
			}
			return label;
		}
	}

	/**
	 * Gets the platform icon for a file type without the attachment on disk: an empty temp file
	 * with the same suffix is created, its system icon is asked for, cached and the temp file
	 * deleted. For "scan.pdf" the key and suffix are ".pdf"; for "README" the key is "." and the
	 * suffix null, which File.createTempFile turns into ".tmp".
	 */
	private Icon getFileIconWithoutExistingFile(final AttachmentFile file) {
		String fileType = null;
		// Only the last extension counts: "data.tar.gz" gives ".gz".
		final int dotIndex = file.getName().lastIndexOf(".");
		if (dotIndex != -1) {
			fileType = file.getName().substring(dotIndex);
		}
		final String toFind = (StringTools.isEmpty(fileType)) ? "." : fileType;

		Icon systemIcon = iconCache.get(toFind);
		if (systemIcon == null) {
			// create tmp file for system icon
			File tmpFile = null;
			try {
				tmpFile = File.createTempFile(UUID.randomUUID().toString(), fileType);
			} catch (final IOException e) {
				e.printStackTrace();
			}
			systemIcon = FileSystemView.getFileSystemView().getSystemIcon(tmpFile);
			iconCache.put(toFind, systemIcon);
			if (tmpFile != null) {
				tmpFile.delete();
			}
		}
		return systemIcon;
	}

	/**
	 * Rounds up to whole kilobytes: 1500 bytes is 1 KB with remainder 476, so " (2 KB)"; 2048
	 * bytes is exactly " (2 KB)"; zero or negative sizes show " (0 KB)".
	 */
	private String formatFileSize(final AttachmentFile file) {
		int size = 0;
		if (file.getContentSize() > 0) {
			size = file.getContentSize() / 1024;
			if ((file.getContentSize() % 1024) > 0) {
				size++;
			}
		}
		return " (" + Integer.toString(size) + " KB)";
	}

	private JPopupMenu createPopupMenu() {
		popup = new JPopupMenu();
		final JMenuItem itemShow = new JMenuItem(resMap.getString("openFile"));
		itemShow.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (attachmentList.getSelectedValue() instanceof AttachmentFile) {
					showAttachment((AttachmentFile) attachmentList.getSelectedValue());
				}
			}
		});
		popup.add(itemShow);

		final JMenuItem itemSave = new JMenuItem(resMap.getString("saveFile"));
		itemSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (attachmentList.getSelectedValue() instanceof AttachmentFile) {
					saveFile((AttachmentFile) attachmentList.getSelectedValue());
				}
			}
		});
		popup.add(itemSave);

		// The send item is offered when no host id is found for the primary HCP system, or when
		// that host accepts consultation attachments or saves message attachments.
		final String hostIdByName = DocPortal.getInstance().findHostIdByName(getPrimaryHcpSystem());
		if ( (hostIdByName == null)
				|| (DocPortal.getInstance().isReceiveConsultationAttachment(hostIdByName))
				|| (DocPortal.getInstance().isSaveMessageAttachment(hostIdByName))) {

			// The menu text names the primary HCP system the file would be sent to.
			final JMenuItem itemSend = new JMenuItem(StringTools.formatMessage(resMap.getString("sendFile"), getPrimaryHcpSystem()));
			itemSend.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (attachmentList.getSelectedValue() instanceof AttachmentFile) {
						sendFile((AttachmentFile) attachmentList.getSelectedValue(), hostIdByName);
					}
				}
			});
			popup.add(itemSend);
		}

		return popup;
	}

	private void sendFile (AttachmentFile selectedFile, String hostIdByName) {
		// The wait cursor goes on the enclosing VxPanel, and the finally block restores the
		// default cursor after success and after an error alike.
		GUI.setWaitCursor((VxPanel) GUI.getParent(attachmentList, VxPanel.class));
		try {
			DpPatientMessageHandler.sendPatientMessageHostaction(getCurrentInstitution(), getMessage(), getPrimaryHcpSystem(), selectedFile);
		} catch (final ClientException e) {
			// The error text combines the file name and the ClientException message; the dialog
			// title names the target system.
			final String msg = StringTools.formatMessage(resMap.getString("sendFileError.text"), selectedFile.getName(), e.getMessage());
			log.error(msg, e);
			final String title = StringTools.formatMessage(resMap.getString("sendFileError.title"), getPrimaryHcpSystem());
			OptionPane.message(attachmentList, msg, title, JOptionPane.ERROR_MESSAGE);
			return;
		} finally {
			GUI.setDefaultCursor((VxPanel) GUI.getParent(attachmentList, VxPanel.class));
		}
	}

	private void saveFile(final AttachmentFile selectedFile) {
		// The chooser starts in the application directory; a null target, as checked below, skips
		// the download.
		final FileChooser fileChooser = new FileChooser(VxClient.getApplicationDirectory());
		final File targetFile = fileChooser.standardPutFile(selectedFile.getName());
		if (targetFile != null) {
			try {
				DpAttachmentFileHandler.downloadMessageAttachment(getCurrentInstitution(), selectedFile, message, targetFile);
			} catch (final Exception e) {
				// Any exception from the download is shown in a dialog together with the chosen
				// target file.
				final String msg = StringTools.formatMessage(resMap.getString("saveFileError.text"), targetFile, e.getMessage());
				log.error(msg, e);
				final String title = resMap.getString("saveFileError.title");
				OptionPane.message(attachmentList, msg, title, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void showAttachment(final AttachmentFile selectedFile) {
		try {
			// Download errors are already reported inside createTempFile, which then returns null
			// and nothing is opened. An IOException here is logged and shown in a dialog.
			final File file = createTempFile(selectedFile);
			// A file that fails the format check is not opened; it stays in the temp directory
			// until the JVM exits, as set in createTempFile.
			if (file != null && MessageAttachmentListHandler.isFileFormatAllowed(file)) {
				FileTools.open(file);
			}
		} catch (final IOException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			// Only IOException, which comes from creating the temp file, reaches this dialog.
			OptionPane.message(attachmentList, e.getMessage(), resMap.getString("loadFileError.title"), JOptionPane.ERROR_MESSAGE);
		}
	}

	private int getRow (final Point point) {
		return attachmentList.locationToIndex(point);
	}

	private String createToolTip (final AttachmentFile file) {
		final StringBuilder builder = new StringBuilder();
		if (file != null) {
			builder.append("<html>");
			// The formatted text is converted to HTML and wrapped in html tags so Swing renders it
			// as HTML; a null file gives an empty tooltip.
			builder.append(StringTools.toHTML(StringTools.formatMessage(resMap.getString("attachmentNameToolTip.text"),
					file.getName(), formatFileSize(file))));
			builder.append("</html>");
		}
		return builder.toString();
	}

	public JList getAttachmentList() {
		return attachmentList;
	}

	public Message getMessage() {
		return message;
	}


	/**
	 * The name is split at its last dot into prefix and suffix: "scan.jpeg" gives "scan" and
	 * ".jpeg", "ab.pdf" gives "ab___", ".bashrc" gives "___" and ".bashrc", and a name without a
	 * dot is used whole with a null suffix.
	 */
	public File createTempFile(final AttachmentFile attachmentFile) throws IOException {
		final String fileName = attachmentFile.getName();
		String name = fileName;
		String fileType = null;
		final int index = fileName.lastIndexOf(".");
		if (index != -1) {
			name = fileName.substring(0, index);
			fileType = fileName.substring(index);
		}
		// File.createTempFile requires a prefix of at least three characters
		if (name.length() < 3) {
			name = name + "___";
		}
		// An IOException here is not caught and goes to the caller.
		final File tmpFile = File.createTempFile(name, fileType);
		try {
			// The download writes into the temp file just created.
			DpAttachmentFileHandler.downloadMessageAttachment(getCurrentInstitution(), attachmentFile, message, tmpFile);
		} catch (final Exception e) {
			final String msg = StringTools.formatMessage(resMap.getString("loadFileError.text"), fileName, tmpFile.getPath(), e.getMessage());
			log.error(msg, e);
			final String title = resMap.getString("loadFileError.title");
			// The dialog has no parent component, since this method does not use the list; the
			// partly written file is deleted before null is returned.
			OptionPane.message(null, msg, title, JOptionPane.ERROR_MESSAGE);
			tmpFile.delete();
			return null;
		}
		// If the download failed, null is returned. Otherwise the file is removed only when the
		// JVM exits.
		tmpFile.deleteOnExit();
		return tmpFile;
	}

	private static UUID determinePatientUidFromMessage(final Message message) {
		// sender can be a patient or an HCP
		if (message.getSender() instanceof IPatient) {
			return message.getSender().getVxUid();
		}
		return message.getRefRecipient();
	}
}
