/*
 * Lays the given RecordingLogList, wrapped in a LatentTable, across the centre of a BorderLayout
 * panel with an 8 px empty border on the right. It exposes the list and its table model to
 * RecordingLogDialog, which uses the model to refresh the rows after packing.
 */
package com.minetro.vitax.client.ui.germany.invoice;

import com.minetro.vitax.client.data.InvoiceRecord;
import com.minetro.vitax.client.ui.LatentTable;
import com.minetro.vitax.client.ui.VxPanel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.beansbinding.BindingGroup;

public class RecordingLogUI extends VxPanel {

	private static final long serialVersionUID = 8518573745436712230L;

	private final InvoiceRecord invoiceRecord;

	private final RecordingLogList recordingLogList;

	public RecordingLogUI(InvoiceRecord invoiceRecord, RecordingLogList recordingLogList) {
		super(new BindingGroup());
		this.invoiceRecord = invoiceRecord;
		this.recordingLogList = recordingLogList;
		init();
	}

	private void init() {
		setLayout(new BorderLayout());
		add(new LatentTable(getRecordingLogList(), false), BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 8));
		injectResources();
	}

	@Override
	public List<String> validateData() {
		return null;
	}

	/**
	 * @return the recordingLogList
	 */
	public RecordingLogList getRecordingLogList() {
		return recordingLogList;
	}

    public InvoiceRecord getInvoiceRecord()
    {
    	return invoiceRecord;
    }

	public AbstractTableModel getRecordingLogModel()
    {
    	// Typed as AbstractTableModel, so callers get the table-model API such as
    	// fireTableDataChanged without depending on the inner model class.
    	return getRecordingLogList().getRecordingLogModel()  ;
    }

}
