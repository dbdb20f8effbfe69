/*
 * Application-modal dialog that wraps a FileSelector in a FileSelectorUI panel with ok and close
 * buttons. The ok action runs from the button or from a double click on a row. It fetches the
 * chosen record's content from the invoice service of the creator's office, writes it to a
 * temporary file, and opens that file if the attachment handler allows its format. The record is
 * then stored as the selected file. The ok button is enabled only while a record is selected, and
 * close disposes the dialog.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.FileRecord;
import com.minetro.vitax.client.ui.VxDialog;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.client.ui.germany.message.MessageAttachmentListHandler;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.io.FileTools;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Modal dialog listing file records; choosing one opens its content.
 */
public class FileSelectorDialog extends VxDialog {

	private final FileSelector fileRecordTable;

	private List<FileRecord> records;

	private FileRecord selectedFile;

	private FileSelectorUI fileSelectorUI;

	private final ResourceMap resMap = Application.getInstance().getContext()
			.getResourceMap(getClass());

	public FileSelectorDialog(Window parent, String title,
			List<FileRecord> records) {
		super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);

		this.records = records;

		// The button names ok and close are the same as the two @Action methods of this class.
		rootPane = new VxRootPane(this, false, new String[] { "ok", "close" });
		rootPane.setDefaultButton(((VxRootPane) getRootPane()).getButton("ok"));

		fileRecordTable = new FileSelector(records);
		getFileRecordTable().getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent evt) {
						// Intermediate events during a drag are skipped, so the button state is
						// set once for the final selection.
						if (!evt.getValueIsAdjusting()) {
							if (getFileRecordTable().getSelectedFileRecord() != null) {
								enableOkButton(true);
							} else {
								enableOkButton(false);
							}
						}
					}
				});
		fileRecordTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// A double click runs the same ok action as the button, on the row the click
					// selected.
					ok();
				}
			}
		});

		setFileSelectorUI(new FileSelectorUI(getFileRecordTable()));
		rootPane.add(getFileSelectorUI());
		rootPane.setBorder(BorderFactory.createEmptyBorder());
		setResizable(true);
		setRootPane(rootPane);
		setResizable(true);
		setPreferredSize(new Dimension(700, 300));

		// Starts disabled because no row is selected yet.
		enableOkButton(false);

		pack();

		// Tells the table that every row may have changed, so it shows the current state of the
		// record list.
		getFileRecordTable().getFileSelectorModel().fireTableDataChanged();

	}

	private void enableOkButton(boolean b) {
		JButton okButton = ((VxRootPane) getRootPane()).getButton("ok");
		// The button is changed only when its state actually differs, and a missing button is
		// ignored.
		if (okButton != null && b != okButton.isEnabled()) {
			okButton.setEnabled(b);
		}
	}

	@Action
	public void ok() {
		int selectedRow = getFileSelectorUI().getFileRecordTable()
				.getSelectedRow();
		if (selectedRow != -1) {
			try {
				// The finally block restores the default cursor even if fetching, writing or
				// opening throws.
				GUI.setWaitCursor(this);
				FileRecord entry = getFileSelectorUI().getFileRecordTable()
						.getEntry(selectedRow);
				if (entry != null) {
					File file = null;
					try {
						file = createTempFile(entry);
						if (MessageAttachmentListHandler
								.isFileFormatAllowed(file)) {
							FileTools.open(file);
						}
					} catch (Exception e) {
						// Fetch, write and open errors are shown in an error dialog, and the
						// record is still stored as the selected file afterwards.
						OptionPane.error(null, e.getLocalizedMessage());
					}
					setSelectedFile(entry);
				}
			} finally {
				GUI.setDefaultCursor(this);
			}

		}
	}

	private File createTempFile(FileRecord record) throws IOException {
		int contentSize = record.getContentSize();
		// The creator id must be a UUID string; otherwise UUID.fromString throws
		// IllegalArgumentException, which ok() reports as an error.
		OfficeModel office = OfficeModel.getInstance(UUID.fromString(record.getCreatorId()),false);
		
		byte[] byteContent = office.getInvoiceService()
				.getPartialInvoiceAttachmentContent(record.getRootId(),record.getDocumentId(), record.getFileId(), 0,
						contentSize, contentSize);
		// A null response becomes an IOException with a localized message, which ok() shows to the
		// user.
		if (byteContent != null) {
			InputStream fileData = new ByteArrayInputStream(byteContent);
			String fileName = record.getName();
			int index =fileName.lastIndexOf(".");
			// The suffix keeps the dot so the opener can choose an application: report.pdf gives
			// .pdf. A name without a dot gives null, and createTempFile then uses .tmp.
			String fileType = index >= 0 ? fileName.substring(index) : null;
			File tmpFile = File.createTempFile("vitax", fileType);
			FileOutputStream out = new FileOutputStream(tmpFile);
			try {
				final byte[] buffer = new byte[1024 * 64];
				int bytesRead = 0;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((bytesRead = fileData.read(buffer)) >= 0) {
					out.write(buffer, 0, bytesRead);
				}
			} finally {
				out.close();
			}
			// The file is removed when the JVM exits, not when the dialog closes, so the
			// application that opened it can keep reading it.
			tmpFile.deleteOnExit();
			return tmpFile;
		} else {
			throw new IOException(resMap.getString("notAvailable.text"));
		}

	}

	@Action
	public void close() {
		dispose();
	}

	public FileSelectorUI getFileSelectorUI() {
		return fileSelectorUI;
	}

	public void setFileSelectorUI(FileSelectorUI fileSelectorUI) {
		this.fileSelectorUI = fileSelectorUI;
	}

	public FileRecord getSelectedFile() {
		return selectedFile;
	}

	public void setSelectedFile(FileRecord selectedFile) {
		this.selectedFile = selectedFile;
	}

	public FileSelector getFileRecordTable() {
		return fileRecordTable;
	}

}
