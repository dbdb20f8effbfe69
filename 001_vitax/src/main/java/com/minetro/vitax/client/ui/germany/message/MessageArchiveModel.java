/*
 * Table model for the archive table. It turns off its mailbox's new-threads-only filter, so all
 * threads are listed. The date column reports Calendar, so a row sorter can compare dates rather
 * than text; every other column reports String. Headers come from the resource map, and the file
 * column has an empty header.
 */
package com.minetro.vitax.client.ui.germany.message;

import com.minetro.vitax.client.Mailbox;

import java.util.Calendar;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/** Table model for archived messages */
public class MessageArchiveModel extends MessageTableModel {

    private static final long serialVersionUID = 4415900201614360690L;

    public MessageArchiveModel(Mailbox data) {
        super(data);
        getData().setOnlyNewMessageThreads(false);
    }

    @Override
    public int getColumnCount() {
        return MessageListColumn.messageListColumnCount;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == MessageListColumn.date.ordinal())
            return Calendar.class;
        else
            return String.class;
    }

    @Override
    public String getColumnName(int column) {
        if (column == MessageListColumn.file.getIndex())
            return "";
        else {
            ResourceMap resources = Application.getInstance().getContext().getResourceMap(getClass());
            return resources.getString(MessageListColumn.getColumnName(column) + ".text");
        }
    }
}
