/*
 * Exposes a Mailbox's message threads as a table of four columns: patient name, subject, last date
 * and attachment flag. The row count and row values are read from the mailbox on each call, not
 * cached. While installed, a mailbox listener turns each added, changed or removed message into a
 * matching single-row table event at the event's message index.
 */
package com.minetro.vitax.client.ui.germany.message;

import com.minetro.vitax.client.Mailbox;
import com.minetro.vitax.client.MailboxEvent;
import com.minetro.vitax.client.MailboxListener;
import com.minetro.vitax.client.data.MessageThread;

import java.text.DateFormat;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.collections.CollectionUtils;

public class MessageTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 3259065011946178448L;
    private final Mailbox data;
    private boolean installed = false;
    
    //---------------------------------------------
    // columns in the table
    enum MessageListColumn {
        patient(0),
        subject(1),
        date(2),
        file(3),
        counter(4);
    
        static int messageListColumnCount;
        static {
            messageListColumnCount = counter.ordinal();
        }
        private int index;
        MessageListColumn(int c) { 
            this.index = c;   
        };  
        int getIndex() { return this.index; }
        
        /**
         * Returns null for a column below 0 or above 4, because values() holds five entries
         * including counter.
         */
        static MessageListColumn getColumnName(int column) {
            if ((column < 0) || (column >= MessageListColumn.values().length)) {
                return null;
            }
            
            return MessageListColumn.values()[column];
        }

    }
    
    public MessageTableModel(final Mailbox data)  {
        this.data = data;
    }
    
    @Override
    public int getColumnCount() {
        return MessageListColumn.counter.index;
    }

    /**
     * Rows are looked up by model index directly in the mailbox.
     */
    public MessageThread getRow(final int index) {
        return getData().getMessageThread(index);
    }

    @Override
    public int getRowCount() {
        return getData().getMessageThreadCount();
    }
    
    public Mailbox getData() {
        return data;
    }
    
    /**
     * The event's message index is used as both the first and the last row of the table event.
     */
    private final MailboxListener listener = new MailboxListener() {
        
        @Override
        public void messageAdded(final MailboxEvent evt) {
            fireTableRowsInserted(evt.getMessageIndex(), evt.getMessageIndex());
        }
        
        @Override
        public void messageChanged(final MailboxEvent evt) {
            fireTableRowsUpdated(evt.getMessageIndex(), evt.getMessageIndex());
        }
        
        @Override
        public void messageRemoved(final MailboxEvent evt) {
            fireTableRowsDeleted(evt.getMessageIndex(), evt.getMessageIndex());
        }
    };
    
    /**
     * Starts listening to the data model.
     */
    public void install() {
        // The flag makes a repeated install register the listener only once, and makes uninstall
        // without a prior install do nothing.
        if(installed == false) {
            getData().addMailboxListener(listener);
            installed = true;
        }
    }
    
    /**
     * Stops listening to the data model.
     */
    public void uninstall() {
        if(installed == true) {
            getData().removeMailboxListener(listener);
            installed = false;
        }
    }
    
    /**
     * True when the thread's attachment collection is neither null nor empty.
     */
    public boolean containsAttachmentAtRow(final int row) {
        
        return
                CollectionUtils.isNotEmpty(
                        getData().getMessageThread(row).getAttachments()
                )
        ;

    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == MessageListColumn.patient.getIndex()) {
            return getData().getMessageThread(rowIndex).getPatient().getFullName();
        }
        if (columnIndex == MessageListColumn.subject.getIndex()) {
            return getData().getMessageThread(rowIndex).getSubject();
        }
        if (columnIndex == MessageListColumn.file.getIndex()) {
            //overwritten from TableCellRenderer
            return containsAttachmentAtRow(rowIndex);
        }        
        // Any column other than patient, subject and file, which here means the date column,
        // formats the thread's last date in the default locale's short date-time form.
        // MessageTable's date comparator parses this same form back.
        return DateFormat.getDateTimeInstance(
                DateFormat.SHORT,
                DateFormat.SHORT
        ).format(
                getData().getMessageThread(rowIndex).getLastDate().getTime()
        );
    }    
    


}
