/*
 * Shows a mailbox as a single-selection, sortable table: setData swaps in a fresh
 * MessageListModel, gives every column one shared renderer and attaches a row sorter, and the
 * remaining methods pass row actions to that model.
 */
package com.minetro.vitax.client.ui.germany.message;

import com.minetro.vitax.client.Mailbox;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

public class MessageList extends MessageTable
{
	private static final long serialVersionUID = 3671043131818456548L;
	
	public MessageList(Mailbox mailbox)
	{
		super(mailbox);
		
		setData(mailbox);
	}

	public void setData(Mailbox mailbox)
	{
        // The previous model is uninstalled before it is replaced, so only one model stays
        // installed at a time.
        if (this.getMessageModel() != null)
       		this.getMessageModel().uninstall();
		
		this.setMessageModel(new MessageListModel(mailbox));
		
		if (this.getMessageModel() != null)
			this.getMessageModel().install();
		
		this.setModel(this.getMessageModel());

		// The renderer loop must follow setModel, because JTable rebuilds its columns from the new
		// model by default.
		TableCellRenderer renderer = this.getTableCellRenderer();
		
		// Use the shared renderer for every column
		for (int i = 0; i < this.getColumnCount(); i++)
		{
			getColumnModel().getColumn(i).setCellRenderer(renderer);
		}
		
		// The sorter compares each column by the class the model reports, so the date column sorts
		// as Calendar values.
		setRowSorter(new TableRowSorter<MessageListModel>((MessageListModel)this.getMessageModel()));
		
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}	
	
	public void removeMessageFromList(int row)
	{
		((MessageListModel)this.getMessageModel()).removeMessageFromModel(row);
	}
	
	public void markMessageAsRead(int index, boolean read)
	{
		((MessageListModel)this.getMessageModel()).markAsRead(index, read);
	}
}
