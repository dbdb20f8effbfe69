/*
 * Keeps a horizontally wrapping Swing list of attachment files and the checks that guard it. Files
 * arrive through chooseFile or by drag-and-drop, and both paths go through addFile, which drops
 * duplicates and rejects disallowed mime types or a combined size over the cap before appending to
 * the list model. That one model is the shared state read by the renderer, the tooltip, the
 * right-click menu (open or remove) and getAttachments, which turns each listed File into an
 * AttachmentFile. Allowed mime types are fetched from the dialog service on each check, falling
 * back to a built-in list when that call throws.
 */
package com.minetro.vitax.client.ui.germany.message;

import com.jalmenex.life.client.data.AttachmentFile;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.docportal.handler.DpAttachmentFileHandler;
import com.minetro.vitax.client.data.docportal.handler.DpDocumentHandler;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.gui.FileChooser;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.io.FileTools;
import com.minetro.vitax.util.StringTools;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * class to handle JList with attachments
 */

public class MessageAttachmentListHandler {
	private final static Logger log = LoggerFactory
			.getLogger(MessageAttachmentListHandler.class);

	private JList fileList;
	private DefaultListModel listModel;
	private JPopupMenu popup;
	/**
	 * default values for valid mimetypes if loeaded from dialogservice failed
	 */
	private static String[] mimeTypesAllowed = new String[] { "image/bmp",
			"image/gif", "image/jpeg", "image/jpg", "image/png", "image/tiff",
			"application/pdf", "video/avi", "video/msvideo", "video/x-msvideo" };

	/**
	 * Byte limit compared with summed File.length() values in addFile; 10485760 is 10 * 1024 *
	 * 1024, i.e. 10 MiB, and getMAX_SIZE_ATTACHMENTS can replace it with -1.
	 */
	private long MAX_SIZE_ATTACHMENTS = 10485760;

	/**
	 * Resolved once at class initialisation, so an Application instance must already exist before
	 * this class or any of its static helpers is first touched.
	 */
	private static ResourceMap resMap = Application.getInstance().getContext()
			.getResourceMap(MessageAttachmentListHandler.class);

	public MessageAttachmentListHandler() {
		super();
		fileList = createAttachmentList();
	}

	private JList createAttachmentList() {
		listModel = new DefaultListModel();
		fileList = new JList(listModel);

		fileList.setCellRenderer(new FileRenderer());
		fileList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// With HORIZONTAL_WRAP, a row count of -1 lets cells fill the available width and wrap
		// onto as many rows as needed.
		fileList.setVisibleRowCount(-1);

		fileList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				if (!event.getValueIsAdjusting()) {
					Object file = fileList.getSelectedValue();
				}
			}
		});

		fileList.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// select the item, where this event occured
				fileList.setSelectedIndex(getRow(e.getPoint()));
				// The selection is set first so the popup actions and the double-click below act
				// on the cell under the pointer; locationToIndex returns the nearest cell, not
				// only one the pointer is strictly inside.
				if (SwingUtilities.isRightMouseButton(e)) {
					if (fileList.getSelectedValue() instanceof File) {
						popup.show(e.getComponent(), e.getX(), e.getY());
					}
				} else {
					// A left double-click on a File cell opens it through the same path as the
					// popup's open item.
					if ((e.getClickCount() == 2)) {
						if (fileList.getSelectedValue() instanceof File) {
							showAttachment((File) fileList.getSelectedValue());
						}
					}
				}
			}
		});

		fileList.addMouseMotionListener(new MouseMotionAdapter() {

			@Override
			public void mouseMoved(MouseEvent e) {
				String tooltip = null;
				int row = getRow(e.getPoint());

				// locationToIndex gives -1 on an empty list, so the bound check must come before
				// listModel.get.
				if (row >= 0 && listModel.get(row) instanceof File) {
					tooltip = createToolTip((File) listModel.get(row));
				}

				// createToolTip never returns null, so the generic field tooltip appears only when
				// no File cell is under the pointer.
				if (tooltip == null) {
					tooltip = resMap.getString("attachmentFieldToolTip.text");
				}
				final String finalTooltip = tooltip;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						fileList.setToolTipText(finalTooltip);
					}
				});
			}
		});

		// create the popup menu
		createPopupMenu();

		// add new listener to check for draged files
		FileDragDropListener myDragDropListener = new FileDragDropListener();
		// Constructing the DropTarget attaches it to fileList, so the reference needs no field.
		new DropTarget(fileList, myDragDropListener);

		return fileList;
	}

	/**
	 * Only drop does any work; the four drag callbacks are empty.
	 */
	class FileDragDropListener implements DropTargetListener {

		@Override
		public void drop(DropTargetDropEvent event) {
			// Accept copy drops
			event.acceptDrop(DnDConstants.ACTION_COPY);

			// Get the transfer which can provide the dropped item data
			Transferable transferable = event.getTransferable();

			// Get the data formats of the dropped item
			DataFlavor[] flavors = transferable.getTransferDataFlavors();

			// Loop through the flavors
			for (DataFlavor flavor : flavors) {

				// An error reading one flavor is only printed; the loop continues and the drop is
				// still reported as completed.
				try {

					// If the drop items are files
					if (flavor.isFlavorJavaFileListType()) {

						// Get all of the dropped files
						List<File> files = (List<File>) transferable
								.getTransferData(flavor);

						// Loop them through
						for (File file : files) {

							// Print out the file path
							System.out.println("File path is '"
									+ file.getPath() + "'.");

							// Each dropped file passes the same duplicate, format and size checks
							// as a chosen one, so one rejected file shows a message while the rest
							// of the drop can still be added.
							addFile(file);
						}
					}

				} catch (Exception e) {

					// Print out the error stack
					e.printStackTrace();
				}
			}

			event.dropComplete(true);
		}

		@Override
		public void dragEnter(DropTargetDragEvent dtde) {
			// Ignore this event

		}

		@Override
		public void dragOver(DropTargetDragEvent dtde) {
			// Ignore this event

		}

		@Override
		public void dropActionChanged(DropTargetDragEvent dtde) {
			// Ignore this event

		}

		@Override
		public void dragExit(DropTargetEvent dte) {
			// Ignore this event

		}
	};

	/**
	 * Non-File values keep the default rendering; File cells show name, rounded-up size and the
	 * platform's icon for that file.
	 */
	class FileRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			Component c = super.getListCellRendererComponent(list, value,
					index, isSelected, cellHasFocus);
			JLabel l = (JLabel) c;
			if (value instanceof File) {
				File f = (File) value;
				l.setText(f.getName() + formatFileSize(f));
				l.setIcon(FileSystemView.getFileSystemView().getSystemIcon(f));
			}
			return l;
		}
	}

	/**
	 * Rounds up to whole kilobytes: 1025 bytes gives 1 + 1 = 2 KB, 2048 gives exactly 2 KB, and a
	 * zero length (or a missing file) gives 0 KB.
	 */
	private String formatFileSize(File f) {
		int size = 0;
		if (f.length() > 0) {
			size = (int) (f.length() / 1024);
			if (f.length() % 1024 > 0) {
				size++;
			}
		}
		return " (" + Integer.toString(size) + " KB)";
	}

	/**
	 * The chooser starts in the application directory; a cancelled dialog returns null and nothing
	 * is added.
	 */
	public void chooseFile(Component parent) {
		FileChooser fileChooser = new FileChooser(
				VxClient.getApplicationDirectory());

		File file = fileChooser.standardGetFile(parent);

		if (file != null) {
			addFile(file);
		}
	}

	private void addFile(File file) {
		// compute the whole size of all files
		long total = file.length();
		// One pass both detects a duplicate (File.equals compares the abstract paths) and sums
		// sizes; total starts with the new file, so the cap applies to the combined size, e.g.
		// 6291456 + 3145728 in the list plus 2097152 new gives 11534336 > 10485760, rejected.
		for (int i = 0; i < listModel.getSize(); i++) {
			if (listModel.get(i) instanceof File) {
				File attachment = (File) listModel.get(i);

				// skip files already in the list
				if (attachment.equals(file)) {
					// do nothing
					return;
				}

				total += attachment.length();
			}
		}

		// The format check runs first, so a file that is both disallowed and too large only gets
		// the format message.
		if (!isFileFormatAllowed(file)) {
			String msg = createFileFormatMessage();
			log.debug(msg);

			String title = resMap.getString("illegalFileTyp.title");
			OptionPane.message(null, msg, title, 1);
		} else if (getMAX_SIZE_ATTACHMENTS() != -1
				&& total > getMAX_SIZE_ATTACHMENTS()) {
			// Reached only for allowed formats when the cap is enabled; a cap of -1 skips this
			// branch.
			String msg = resMap.getString("exceedMaximum.text");
			log.debug(msg);
			String title = resMap.getString("exceedMaximum.title");

			OptionPane.message(null, msg, title, 1);
		} else {
			int pos = listModel.getSize();
			listModel.add(pos, file);
		}
	}

	/**
	 * Joins the current allowed mime types with ", ", e.g. image/png and application/pdf become
	 * "image/png, application/pdf", and inserts that into the resource message.
	 */
	public static String createFileFormatMessage() {
		StringBuilder str = new StringBuilder();

		for (String ext : getAllValidMimeTypes()) {
			if (str.length() > 0) {
				str.append(", ");
			}
			str.append(ext);
		}

		return StringTools.formatMessage(
				resMap.getString("illegalFileTyp.text"),
				new Object[] { str.toString() });

	}

	/**
	 * A name ending in .txt, in any case, passes without a mime lookup; everything else must match
	 * an allowed mime type.
	 */
	public static boolean isFileFormatAllowed(File file) {
		// txt is always valid
		if (StringUtils.isNotEmpty(file.getName())
				&& StringUtils.endsWithIgnoreCase(file.getName(), ".txt")) {
			return true;
		}

		// compute the mime type for this file
		String fileMimeType = DpDocumentHandler.getMimeType(file, null);

		// check, if this mime type is valid
		for (String validMimeType : getAllValidMimeTypes()) {
			// equalsIgnoreCase is null-safe, so a null mime type simply matches no listed entry.
			if (StringUtils.equalsIgnoreCase(fileMimeType, validMimeType)) {
				return true;
			}
		}

		// the mimetype is invalid
		return false;
	}

	/**
	 * Queried again on every call, so each format check and each format message contacts the
	 * dialog service; any exception, not only a failed connection, selects the defaults.
	 */
	public static List<String> getAllValidMimeTypes() {
		try {
			return OfficeModel.getInstance(null).getDialogService()
					.getValidMimeTypesForAttachments();
		} catch (Exception exn) {
			log.warn("Cannot load list of valid file format from dialog service! We use the default one!");
		}
		return Arrays.asList(mimeTypesAllowed);
	}

	/**
	 * Both items act on the current selection, which mousePressed sets just before the menu opens.
	 */
	private JPopupMenu createPopupMenu() {
		popup = new JPopupMenu();

		JMenuItem itemShow = new JMenuItem(resMap.getString("openFile"));
		itemShow.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (fileList.getSelectedValue() instanceof File) {
					showAttachment((File) fileList.getSelectedValue());
				}
			}
		});
		popup.add(itemShow);

		JMenuItem itemDelete = new JMenuItem(resMap.getString("deleteFile"));
		itemDelete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (fileList.getSelectedValue() instanceof File) {
					listModel.remove(fileList.getSelectedIndex());
				}
			}
		});
		popup.add(itemDelete);

		return popup;
	}

	/**
	 * The format is checked again before opening. An IOException is printed and shown as an error.
	 */
	private void showAttachment(File selectedFile) {
		try {
			// A file whose format is no longer allowed is silently not opened.
			if (isFileFormatAllowed(selectedFile))
				FileTools.open(selectedFile);
		} catch (IOException e1) {
			e1.printStackTrace();
			OptionPane.error(null, e1);
		}

	}

	public List<AttachmentFile> getAttachments() throws IOException,
			ClientException {
		// Stays null when the model has no File entries, so callers get null rather than an empty
		// list; the first load failure propagates and discards the partial list.
		List<AttachmentFile> attachments = null;

		if (listModel != null) {
			for (int i = 0; i < listModel.getSize(); i++) {
				if (listModel.get(i) instanceof File) {
					if (attachments == null) {
						attachments = new ArrayList<AttachmentFile>(
								listModel.getSize());
					}

					DpAttachmentFileHandler fileHandler = new DpAttachmentFileHandler();
					AttachmentFile attachment = fileHandler
							.loadAttachment((File) listModel.get(i));
					attachments.add(attachment);
				}
			}
		}

		return attachments;
	}

	private int getRow(Point point) {
		return fileList.locationToIndex(point);
	}

	public DefaultListModel getListModel() {
		return listModel;
	}

	public JList getFileList() {
		return fileList;
	}

	public long getMAX_SIZE_ATTACHMENTS() {
		// Read from the client configuration on each call; the literal-first comparison treats an
		// absent option as false, keeping the 10 MiB cap.
		if ("true".equalsIgnoreCase(VxClient.getClientConfigOption("Client",
				"ignoreMaxSizeAttachments"))) {
			return -1;
		}
		return MAX_SIZE_ATTACHMENTS;
	}

	/**
	 * Wraps the path and the rounded size in HTML for the tooltip; a null file yields an empty
	 * string.
	 */
	private String createToolTip(File file) {
		StringBuilder b = new StringBuilder();

		if (file != null) {
			b.append("<html>");
			b.append(StringTools.toHTML(StringTools.formatMessage(resMap
					.getString("attachmentNameToolTip.text"),
					new Object[] { file.getPath(), formatFileSize(file) })));
			b.append("</html>");
		}

		return b.toString();
	}
}
