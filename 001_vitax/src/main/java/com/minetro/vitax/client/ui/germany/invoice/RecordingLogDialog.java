/*
 * Shows the recording log entries of one invoice record in a modal, resizable window with print
 * and close buttons. The constructor builds a RecordingLogList over the given entries and wraps it
 * in a RecordingLogUI panel that becomes the content of the root pane. It also wires the list's
 * selection and double-click events back to the dialog. print passes the same record and entry
 * list to RecordingLogPrint, and close disposes the window.
 */
package com.minetro.vitax.client.ui.germany.invoice;

import com.minetro.vitax.client.data.InvoiceRecord;
import com.minetro.vitax.client.data.RecordingLog;
import com.minetro.vitax.client.data.report.RecordingLogPrint;
import com.minetro.vitax.client.ui.VxDialog;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.gui.GUI;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.application.Action;

public class RecordingLogDialog extends VxDialog {

	private final InvoiceRecord invoiceRecord;

	private List<RecordingLog> recordingLogs;

	private final RecordingLogList recordingLogList;

	private RecordingLog selectedRecord;

	private RecordingLogUI recordingLogUI;

	public RecordingLogDialog(Window parent, String title, InvoiceRecord invoiceRecord, List<RecordingLog> recordingLogs) {
		super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
		this.invoiceRecord = invoiceRecord;
		this.recordingLogs = recordingLogs;
		// The button names given here match the @Action methods print and close declared below.
		rootPane = new VxRootPane(this, false, new String[] { "print", "close" });
        // Enter triggers close, since it is the default button.
        rootPane.setDefaultButton(((VxRootPane) getRootPane()).getButton("close"));

		recordingLogList = new RecordingLogList(invoiceRecord, recordingLogs);
		getRecordingLogList().getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			@Override
            public void valueChanged(ListSelectionEvent evt) {
	            // Only the final event of a selection gesture is handled, so dragging across rows
	            // updates the button once rather than on every intermediate step.
	            if (!evt.getValueIsAdjusting()) {
	                if ( getRecordingLogList().getSelectedRecord() != null ) {
	                	enableOkButton(true);
	                } else {
	                	enableOkButton(false);
	                }
	            }
            }
		});

		getRecordingLogList().addMouseListener( new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // The list registers its own double-click listener as well, so one double click
                // runs both ok() here and the list's trace popup.
                if (e.getClickCount() == 2) {
                	RecordingLogDialog.this.ok();
                }
            }
        });

		this.setRecordingLogUI(new RecordingLogUI(getInvoiceRecord(), getRecordingLogList()));
		rootPane.add(getRecordingLogUI());
		rootPane.setBorder(BorderFactory.createEmptyBorder());
		setRootPane(rootPane);
		setResizable(true);
		setPreferredSize(new Dimension(1024, 600));
		// Nothing is selected yet, so the button starts disabled; the selection listener above
		// turns it on once a row is chosen.
		this.enableOkButton(false);
		pack();
		// Tells the table that every row may have changed, so it rereads all entries from the
		// model once the dialog has been laid out.
		getRecordingLogUI().getRecordingLogModel().fireTableDataChanged();

	}

	private void enableOkButton(boolean enabled) {
        // The button is looked up by name, and the null check makes the call do nothing when the
        // root pane has no button of that name. Comparing with isEnabled skips redundant
        // setEnabled calls.
        final JButton okButton = ((VxRootPane) getRootPane()).getButton("ok");
        if (okButton != null && enabled != okButton.isEnabled()) {
            okButton.setEnabled(enabled);
        }
    }

    @Action
	public void print() {
		RecordingLogPrint log = new RecordingLogPrint();
		// Prints the whole entry list passed to the constructor, not just the selected row.
		log.printList(GUI.getWindowForComponent(this), "InvoiceRecordingLog", invoiceRecord, recordingLogs);

	}

	@Action
	public void ok() {
	}

	@Action
	public void close() {
		dispose();
	}

	/**
	 * @return the recordingLogList
	 */
	public RecordingLogList getRecordingLogList() {
		return recordingLogList;
	}

	/**
	 * @return the selectedRecord
	 */
	public RecordingLog getSelectedRecord() {
		return selectedRecord;
	}

	/**
	 * @param selectedRecord the selectedRecord to set
	 */
	public void setSelectedRecord(RecordingLog selectedRecord) {
		this.selectedRecord = selectedRecord;
	}

	/**
	 * @return the recordingLogUI
	 */
	public RecordingLogUI getRecordingLogUI() {
		return recordingLogUI;
	}

	/**
	 * @param recordingLogUI the recordingLogUI to set
	 */
	public void setRecordingLogUI(RecordingLogUI recordingLogUI) {
		this.recordingLogUI = recordingLogUI;
	}

	public InvoiceRecord getInvoiceRecord()
    {
    	return invoiceRecord;
    }
}
