package com.minetro.vitax.client.ui.germany.message;

import com.minetro.vitax.client.Mailbox;

import java.util.Calendar;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Table model over a mailbox that lists only new message threads, with column names taken from
 * resource text and Calendar-typed dates so they sort by date.
 */
public class MessageListModel extends MessageTableModel
{
	private static final long serialVersionUID = -2416461463672445022L;

	public MessageListModel(Mailbox data)
	{
		super(data);
		
		// This flag is set on the mailbox passed in, so it stays set on that mailbox object beyond
		// this model.
		this.getData().setOnlyNewMessageThreads(true);
	}
	
	public void removeMessageFromModel(int row)
	{
		this.getData().removeMessage(row);
	}
	
	public void markAsRead(int index, boolean read)
	{
		this.getData().markAsRead(index, read);
	}

	@Override
    public int getColumnCount()
	{
        return MessageListColumn.messageListColumnCount;
    }
	
	@Override
    public Class<?> getColumnClass(int columnIndex)
	{
        // Calendar is Comparable, which lets the row sorter order dates by time; every other
        // column is reported as String.
        if (columnIndex == MessageListColumn.date.ordinal())
        	return Calendar.class;
        else 
        	return String.class;
    }
	
	@Override
    public String getColumnName(int column)
	{
		// The file column gets an empty header; every other header is looked up as the column's
		// name plus ".text" in this class's resource map.
		if (column == MessageTableModel.MessageListColumn.file.getIndex())
			return "";
		
		ResourceMap resources = Application.getInstance().getContext().getResourceMap(getClass());
        return resources.getString(MessageListColumn.getColumnName(column) + ".text");
    }
}
