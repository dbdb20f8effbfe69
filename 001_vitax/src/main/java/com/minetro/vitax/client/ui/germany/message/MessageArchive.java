/*
 * Shows a mailbox's messages in a sortable table that allows one selected row. setData can be
 * called again to switch mailboxes. It uninstalls the old model, installs a new
 * MessageArchiveModel, then reapplies the cell renderer and a row sorter.
 */
package com.minetro.vitax.client.ui.germany.message;

import com.minetro.vitax.client.Mailbox;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

/** Table showing archived messages */
public class MessageArchive extends MessageTable {

    private static final long serialVersionUID = 1410161849152581008L;

    public MessageArchive(Mailbox mailbox) {
        super(mailbox);
        setData(mailbox);
    }

    public void setData(Mailbox mailbox) {
        if (getMessageModel() != null)
            getMessageModel().uninstall();
        setMessageModel(new MessageArchiveModel(mailbox));
        if (getMessageModel() != null)
            getMessageModel().install();

        // set the model
        setModel(getMessageModel());

        // set a custom cell renderer for all columns
        TableCellRenderer renderer = getTableCellRenderer();
        // Renderers are set after setModel, because a new model can rebuild the columns and drop
        // renderers set earlier.
        for (int i = 0; i < getColumnCount(); i++)
            getColumnModel().getColumn(i).setCellRenderer(renderer);

        setRowSorter(new TableRowSorter<MessageArchiveModel> ((MessageArchiveModel) getMessageModel()));

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
}
