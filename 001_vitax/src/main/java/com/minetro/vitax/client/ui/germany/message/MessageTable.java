/*
 * Shows mailbox message threads in a table whose rows come from a MessageTableModel set by the
 * caller. A custom renderer shows threads with an unread first message in bold, draws an
 * attachment icon in the file column and puts other cells in a non-editable text area. The model
 * listens to its mailbox only while the table is displayable, through addNotify and removeNotify.
 * setColumnWidth fixes the date and file columns, and setSpecialRowSorter makes Calendar-typed
 * columns sort by time.
 */
package com.minetro.vitax.client.ui.germany.message;

import com.minetro.vitax.client.Mailbox;
import com.minetro.vitax.client.data.MessageThread;
import com.minetro.vitax.client.ui.Table;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.gui.ComponentRenderer;
import com.minetro.vitax.gui.Images;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;
import javax.swing.text.JTextComponent;

public class MessageTable extends Table {
    
    private static final long serialVersionUID = -3565151457621995500L;

    /**
     * Kept apart from the JTable model; the renderer and the row lookups read it, so it must be
     * set before rows are rendered.
     */
    private MessageTableModel messageModel = null;

    
    /**
     * Both icons load the same image: this one marks cells whose thread has attachments, the other
     * is the file column header.
     */
    private static final ImageIcon iconFile = Images.load("ic_attach_file_black_18px.png");
    
    private static final ImageIcon iconAttachFileHeader = Images.load("ic_attach_file_black_18px.png");
    
    public MessageTable(final Mailbox mailbox) {
        super();
    }

    /**
     * The selected row is in view order, so it is mapped to a model index before lookup; with
     * sorting, view row 0 can be any model row.
     */
    public MessageThread getSelectedMessageThread() {
        int row = getSelectedRow();
        row = convertRowIndexToModel(row);
        return getMessageModel().getRow(row);
    }

    /**
     * Takes a model index, not a view index.
     */
    public MessageThread getMessageThread(int row) {
        return getMessageModel().getRow(row);
    }
    
    protected TableCellRenderer getTableCellRenderer() {
        
        return new ComponentRenderer() {
                           
            @Override
            public Component getTableCellRendererComponent(
                    JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                
                // First draw normal Textrow
                Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                JLabel l = (JLabel) c;
                
                int modelColumn=table.convertColumnIndexToModel(column);
                int modelRow   =table.convertRowIndexToModel(row);
                // Always vertically centered
                l.setVerticalAlignment(SwingConstants.CENTER);
                l.setHorizontalAlignment(SwingConstants.LEFT);
                l.setIcon(null); // empty icon at default
                
                // Only the first message of the thread decides the font: plain when it is read,
                // bold otherwise, derived from the label's current font.
                if(getMessageModel().getRow(modelRow).getMessages().get(0).isRead()==true) {
                    l.setFont(l.getFont().deriveFont(Font.PLAIN));
                } else {
                    l.setFont(l.getFont().deriveFont(Font.BOLD));
                } 
                // Special renderer for File
                if(modelColumn==MessageTableModel.MessageListColumn.file.getIndex()) {
                    l.setText(null);
                    if (getMessageModel().containsAttachmentAtRow(modelRow)) {
                        l.setIcon(iconFile);
                    }
                    l.setHorizontalAlignment(SwingConstants.CENTER);
                }
                else
                
                {
                    // Other columns get a new text area on each call that copies the label's text,
                    // font and colors, so the bold state and selection colors carry over, with
                    // margins of 3 pixels top and bottom and 8 pixels left and right.
                    JTextComponent multiLineTextField = new JTextArea(l.getText());
                    ((JTextArea)multiLineTextField).setLineWrap(false);
                    ((JTextArea)multiLineTextField).setWrapStyleWord(true);
                    multiLineTextField.setEditable(false);
                    multiLineTextField.setFont(l.getFont());
                    multiLineTextField.setForeground(l.getForeground());
                    multiLineTextField.setBackground(l.getBackground());
                    multiLineTextField.setOpaque(true);
                    multiLineTextField.setMargin(new Insets(3, 8, 3, 8));
                    c = multiLineTextField;
                } 

                return c;
            }
        };
    }

    
    @Override
    public void addNotify() {
        super.addNotify();
        // The model is installed while the table is displayable and uninstalled when it is
        // removed, so a hidden table gets no mailbox events. A model set after addNotify is not
        // installed until the next addNotify.
        if (getMessageModel() != null) {
            getMessageModel().install();
        }
    }
    
    @Override
    public void removeNotify() {
        super.removeNotify();
        if (getMessageModel() != null) {
            getMessageModel().uninstall();
        }
    }
    
    public void setMessageModel(final MessageTableModel messageModel) {
        this.messageModel=messageModel;
    }

    public MessageTableModel getMessageModel() {
        return this.messageModel;
    }
    
    public void setColumnWidth() {
        TableColumn tc;
        TableColumn tp;
        TableColumn ts;
        TableColumn tf;
        // Columns are looked up by their header names. The date and file columns get equal
        // minimum, maximum and preferred widths, so they cannot be resized. Patient and subject
        // only get a preferred width of 300 and stay resizable.
        tc = getColumn(getColumnName(MessageTableModel.MessageListColumn.date.ordinal()));
        tc.setPreferredWidth(120);
        tc.setMinWidth(tc.getPreferredWidth());
        tc.setMaxWidth(tc.getPreferredWidth());
        tc.setResizable(false);
        
        tf = getColumn(getColumnName(MessageTableModel.MessageListColumn.file.ordinal()));
        tf.setPreferredWidth(ICON_COL_WIDTH);
        tf.setMinWidth(tf.getPreferredWidth());
        tf.setMaxWidth(tf.getPreferredWidth());
        tf.setResizable(false);

        // The header shows the icon instead of a text.
        tf.setHeaderValue(iconAttachFileHeader);
        
        tp = getColumn(getColumnName(MessageTableModel.MessageListColumn.patient.ordinal()));
        tp.setPreferredWidth(300);
        
        ts = getColumn(getColumnName(MessageTableModel.MessageListColumn.subject.ordinal()));
        ts.setPreferredWidth(300);
    }
    

    /**
     * Only model columns whose class name equals Calendar's, ignoring case, get the date
     * comparator; the others keep the sorter's default ordering.
     */
    public void setSpecialRowSorter(final TableRowSorter<?> sorter) {
        // sort the dateformat columns
        for(int column=0; column < this.getModel().getColumnCount(); column++) {
            final Class<?> columnClass = this.getModel().getColumnClass(column);
            if(columnClass.getName().compareToIgnoreCase(Calendar.class.getName())==0) {                   
                sorter.setComparator(column, new Comparator<String>() {
                    public int compare(String o1, String o2) {
                        try {
                            // A new DateFormat is made per call, because instances are not
                            // thread-safe. Parsing as dates makes day-first text sort by time
                            // rather than alphabetically. Text not in the model's short date-time
                            // form of the default locale raises BadArgumentException.
                            return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).parse(o1).compareTo(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).parse(o2));
                        } catch (ParseException e) {
                            throw new BadArgumentException(e);
                        }
                    }   });
            }
        }
        
    }    
    
    
    
}
