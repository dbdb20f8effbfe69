/*
 * Contract for a view of invoice records: how many rows are selected, which record is selected,
 * and registering or removing selection listeners.
 */
package com.minetro.vitax.client.ui.germany.invoice;

import com.minetro.vitax.client.data.InvoiceRecord;

import javax.swing.event.ListSelectionListener;

public interface InvoiceRecordView  {
	public int getSelectedInvoiceRecordCount();

	/**
	 * @return the selected InvoiceRecord
	 */
	public InvoiceRecord getSelectedInvoiceRecord();

	public void addSelectionListener(ListSelectionListener listener);

	public void removeSelectionListener(ListSelectionListener listener);


}
