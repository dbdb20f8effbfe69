/*
 * Renders the recording log entries of one invoice record as a seven-column table. The inner model
 * maps each RecordingLog in the given list to column values. A single shared renderer then formats
 * dates, blanks start time and user unless the row's state is RECEIVED, paints error levels red,
 * shows an icon where a trace exists, and wraps the log text while growing the row to fit. A
 * double click on a row with a trace opens RecordingTraceLogDialog, and the trace column's tooltip
 * tells the user a trace is available. The model is set before setColumnSize and the renderer loop
 * run, because both read the column model it creates.
 */
package com.minetro.vitax.client.ui.germany.invoice;

import com.minetro.vitax.client.data.InvoiceRecord;
import com.minetro.vitax.client.data.ProcessingStateType;
import com.minetro.vitax.client.data.RecordingLog;
import com.minetro.vitax.client.data.RecordingLog.LogLevel;
import com.minetro.vitax.client.ui.Table;
import com.minetro.vitax.gui.ComponentRenderer;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.Images;
import com.minetro.vitax.util.StringTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordingLogList extends Table {

	private static final long serialVersionUID = -9007167127899477368L;

	private static final Logger log = LoggerFactory.getLogger(RecordingLogList.class);

	/**
	 * Supplies the column headers, the trace tooltip and the title pattern of the trace dialog.
	 */
	private final ResourceMap resMap = Application.getInstance().getContext().getResourceMap(getClass());

	/**
	 * Model column indexes. setColumnSize and getToolTipText also use them as view indexes, which
	 * holds only because column reordering is switched off in the constructor.
	 */
	private static final int INDEX_START_TIME = 0;
	private static final int INDEX_USER = 1;
	private static final int INDEX_ACTION_TIME = 2;
	private static final int INDEX_PROCESS_STATE = 3;
	private static final int INDEX_LOG_LEVEL = 4;
	private static final int INDEX_LOG_TRACE = 5;
	private static final int INDEX_LOG_ENTRY = 6;

    /**
     * The start-time column shows only the date, and the action-time column shows time of day to
     * the millisecond, for example 14:03:07:042. The trace dialog title uses the full date and
     * time.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private static DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss:SSS");

    /**
     * These are resource keys for the headers, not display text; the array length of seven is the
     * model's column count.
     */
    private static String[] columnNames = { "startTime", "user", "actionTime", "processState", "logLevel", "logTrace", "logEntry" };

    private static final ImageIcon iconFile = Images.load("fileAttachment.png");

    /**
     * Replaced in the constructor by a 16x16 smooth-scaled copy so the icon fits a normal row
     * height.
     */
    private ImageIcon infoIcon = (ImageIcon) UIManager.getIcon("OptionPane.informationIcon");

    private final InvoiceRecord invoiceRecord;
    private final List<RecordingLog> records;
    private RecordingLogModel recordingLogModel = null;

    public RecordingLogList(InvoiceRecord invoiceRecord, List<RecordingLog> records) {
	    super(null);
	    this.invoiceRecord = invoiceRecord;
	    this.records = records;

	    recordingLogModel = new RecordingLogModel();
	    // Must come before setColumnSize, which fetches columns by index from the column model
	    // built from this table model.
	    setModel(recordingLogModel);

        // getSelectedRecord reads only the first selected row, even when several are selected.
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		setColumnSize();

        Image image = infoIcon.getImage();
        Image scaledInstance = image.getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH);
        infoIcon = new ImageIcon(scaledInstance);

		// A single renderer instance is installed on every column, so the label it returns is
		// reused for each cell. That is why getComponent resets the background, alignment and icon
		// before each use.
		TableCellRenderer renderer = new ComponentRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int viewRow, int viewColumn) {
				return this.getComponent(table, value, isSelected, hasFocus, viewRow, viewColumn, true);
			}


			// rendering is true when painting a cell and false when called from the row-height
			// loop to measure the other columns, so the measuring calls neither recurse nor set
			// row heights themselves.
			private Component getComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int viewRow, int viewColumn, boolean rendering) {
				int column = table.convertColumnIndexToModel(viewColumn);
				int row = table.convertRowIndexToModel(viewRow);

				// The renderer is one shared label, and setBackground also keeps the colour for
				// unselected cells. Clearing it first lets every cell start from the table's
				// colours, so the red of an error row does not carry over to other cells.
				setBackground(null);
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, viewRow, viewColumn);
				if (c instanceof JLabel) {
				    JLabel label = (JLabel) c;
				    label.setVerticalAlignment(SwingConstants.TOP);
		            label.setHorizontalAlignment(SwingConstants.LEFT);
		            label.setIcon(null);
				}

				try {
                    Object rowProcessState = null;
                    // With a negative row no state is read, so the start-time and user columns
                    // fall through to normal formatting.
                    if (viewRow >= 0)
                        rowProcessState = RecordingLogList.this.getModel().getValueAt(viewRow, INDEX_PROCESS_STATE);

                    if (column == INDEX_START_TIME && c instanceof JLabel) {
                        // The state is matched case-insensitively against the RECEIVED name. A
                        // record with a null processing state arrives here as "???", which does
                        // not match, so its start time is blanked.
                        if (rowProcessState != null && !ProcessingStateType.RECEIVED.name().equalsIgnoreCase((String)rowProcessState)) {
                            ((JLabel)c).setText(null);
                        } else
                            ((JLabel)c).setText(dateFormat.format(((Date)value).getTime()));
                    } else if (column == INDEX_ACTION_TIME && c instanceof JLabel) {
                        ((JLabel)c).setText(timeFormat.format(((Date)value).getTime()));
                    } else if (column == INDEX_USER && c instanceof JLabel) {
                        if (rowProcessState != null && !ProcessingStateType.RECEIVED.name().equalsIgnoreCase((String)rowProcessState)) {
                            ((JLabel)c).setText(null);
                        } else
                            ((JLabel)c).setText((String)value);
                    } else if (column == INDEX_LOG_LEVEL && c instanceof JLabel) {
					    // Compares the text the parent renderer already set from the value; only a
					    // case-insensitive match with ERROR paints the cell red.
					    if (LogLevel.ERROR.name().equalsIgnoreCase(((JLabel)c).getText()))
                            ((JLabel)c).setBackground(Color.RED);
					} else if ( column == INDEX_LOG_TRACE && c instanceof JLabel) {
					    JLabel label = (JLabel) c;
					    // The trace text itself is never shown in the cell; the icon appears only
					    // when the entry at the model row has a non-empty trace.
					    label.setText(null);
					    if (getEntry(row) != null && !StringTools.isEmpty(getEntry(row).getLogTrace()))
					        label.setIcon(infoIcon);
					}

                    if (c instanceof JLabel && column == INDEX_LOG_ENTRY) {
					    JLabel label = (JLabel) c;
                        // Swaps the label for a fresh JTextArea with the same text, font, colours
                        // and border, so long entries wrap at word boundaries instead of being
                        // truncated.
                        JTextComponent multiLineTextField = new JTextArea(label.getText());
                        ((JTextArea) multiLineTextField).setLineWrap(true);
                        ((JTextArea) multiLineTextField).setWrapStyleWord(true);
                        multiLineTextField.setEditable(false);
                        multiLineTextField.setFont(label.getFont());
                        multiLineTextField.setForeground(label.getForeground());
                        multiLineTextField.setBackground(label.getBackground());
                        multiLineTextField.setOpaque(true);
                        multiLineTextField.setBorder(label.getBorder());

                        c = multiLineTextField;

                        int preferredRowHeight = 0;

                        // With the height set to Integer.MAX_VALUE, the wrapped area reports the
                        // preferred height it needs for this width; for example, a 530 px column
                        // with a 1 px margin wraps at 529 px.
                        int componentColumnWidth = table.getColumnModel().getColumn(viewColumn).getWidth() - table.getColumnModel().getColumnMargin();
                        c.setSize(componentColumnWidth, Integer.MAX_VALUE);
                        preferredRowHeight = Math.max(preferredRowHeight, c.getPreferredSize().height);

                        // when rendering, check other columns and adapt row height
                        if (rendering) {
                            // Measures every other cell of the row with rendering=false, so the
                            // row becomes as tall as its tallest cell and no column is clipped.
                            for (int i = table.getColumnCount() - 1; i >= 0; i--) {
                                if (i == viewColumn) continue;

                                Component component = this.getComponent(table, table.getValueAt(viewRow, i), isSelected, hasFocus, viewRow, i, false);
                                preferredRowHeight = Math.max(preferredRowHeight, component.getPreferredSize().height);
                            }

                            // setRowHeight makes the table resize and repaint, which calls the
                            // renderer again, so it is only called when the height actually
                            // differs; otherwise painting would loop.
                            if (table.getRowHeight(viewRow) != preferredRowHeight)
                                table.setRowHeight(viewRow, preferredRowHeight);

                            c.setSize(componentColumnWidth, preferredRowHeight);
                        }
                    }
                } catch (Exception e) {
	                // rendering errors are ignored
                }

				return c;
			}
		};

		// Columns come from the model set above, so this installs the renderer on all seven
		// columns.
		for (int i = 0; i < this.getColumnCount(); i++) {
			getColumnModel().getColumn(i).setCellRenderer(renderer);
		}

        // reordering of the columns is not allowed in this list
		getTableHeader().setReorderingAllowed(false);

		addMouseListener( new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    int viewRow = rowAtPoint(evt.getPoint());
                    // rowAtPoint gives -1 for clicks below the last row.
                    if (viewRow == -1)
                        return;

                    // Converts to the model row because records is indexed in model order, not in
                    // view order.
                    RecordingLog entry = getEntry(convertRowIndexToModel(viewRow));
                    if (!StringTools.isEmpty(entry.getLogTrace()))
                        showTraceLog(entry);
                }
            }
        });

        this.setBorder(BorderFactory.createEmptyBorder());
    }

    private void showTraceLog(RecordingLog entry)
    {
       // The resource pattern takes two arguments: the entry's creation date and time, and the
       // invoice record header.
       String title = StringTools.formatMessage(resMap.getString("errorReport.text"),
               new Object[]{dateTimeFormat.format(entry.getCreatedOn().getTime()),
               getInvoiceRecord().createInvoiceRecordHeader()});

       RecordingTraceLogDialog recordingLogTraceDialog = new RecordingTraceLogDialog(GUI.getWindowForComponent(getParent()), title, entry);
       recordingLogTraceDialog.setVisible(true);
    }

    @Override
    public String getToolTipText(final MouseEvent e) {
        Object value = null;
        int row = rowAtPoint(e.getPoint());
        // No tooltip is shown outside rows; returning null tells Swing to show none.
        if (row != -1) {
            int column = columnAtPoint(e.getPoint());
            // getValueAt here is the JTable's, which converts view indexes to model ones before
            // asking the model for the trace text.
            if (column == INDEX_LOG_TRACE && !StringTools.isEmpty((String) getValueAt(row, column)))
                value = resMap.getString("logTraceTooltip.text");
        }
        return value == null ? null : value.toString();
    }

    /**
     * The trace column is pinned at 34 px by setting equal minimum and maximum widths. The two
     * time columns keep their 90 px, and the log entry column gets most of the width.
     */
    protected void setColumnSize() {

        TableColumn column = getColumnModel().getColumn(INDEX_START_TIME);
        column.setPreferredWidth(90);
        column.setResizable(false);

        column = getColumnModel().getColumn(INDEX_USER);
        column.setPreferredWidth(100);
        column.setResizable(true);

        column = getColumnModel().getColumn(INDEX_PROCESS_STATE);
        column.setPreferredWidth(90);
        column.setResizable(true);

        column = getColumnModel().getColumn(INDEX_ACTION_TIME);
        column.setPreferredWidth(90);
        column.setResizable(false);

        column = getColumnModel().getColumn(INDEX_LOG_LEVEL);
        column.setPreferredWidth(60);
        column.setResizable(true);

        column = getColumnModel().getColumn(INDEX_LOG_TRACE);
        column.setPreferredWidth(34);
        column.setMinWidth(column.getPreferredWidth());
        column.setMaxWidth(column.getPreferredWidth());
        column.setResizable(false);

        column = getColumnModel().getColumn(INDEX_LOG_ENTRY);
        column.setPreferredWidth(530);
        column.setResizable(true);

    }

    public RecordingLog getEntry(int rowIndex) {
        // Indexes the caller's list directly by model row, so an out-of-range index throws
        // IndexOutOfBoundsException.
        return this.records.get(rowIndex);
    }


    public RecordingLog getSelectedRecord() {
        // getSelectedRow returns the lowest selected view row, or -1 when nothing is selected, in
        // which case null is returned.
        int row = this.getSelectedRow();
        if (row != -1) {
            row = this.convertRowIndexToModel(row);
            return getRecordingLogModel().getEntry(row);
        }

        return null;
    }

    /**
     * @return the recordingLogModel
     */
    public RecordingLogModel getRecordingLogModel() {
        return recordingLogModel;
    }

    /**
     * @param recordingLogModel the recordingLogModel to set
     */
    public void setRecordingLogModel(RecordingLogModel recordingLogModel) {
        this.recordingLogModel = recordingLogModel;
    }

	public InvoiceRecord getInvoiceRecord()
    {
    	return invoiceRecord;
    }

    /**
     * Holds no state of its own and reads the outer table's records and resMap, so every call
     * reflects the current contents of the list.
     */
    public class RecordingLogModel extends AbstractTableModel {

	    private static final long serialVersionUID = 8260747129784930049L;

	    @Override
	    public int getColumnCount() {
		    return columnNames.length;
	    }

	    @Override
	    public String getColumnName(int column) {
		    return resMap.getString(columnNames[column]);
	    }

	    @Override
	    public int getRowCount() {
		    return records.size();
	    }

	    public RecordingLog getEntry(int rowIndex) {
		    return RecordingLogList.this.getEntry(rowIndex);
	    }

	    @Override
	    public Class<?> getColumnClass(int columnIndex) {
		    // The two time columns report Calendar as their class; the rest fall back to Object
		    // from AbstractTableModel.
		    if (columnIndex == INDEX_START_TIME || columnIndex == INDEX_ACTION_TIME)
			    return Calendar.class;
		    else
			    return super.getColumnClass(columnIndex);
	    }

	    @Override
	    public Object getValueAt(int rowIndex, int columnIndex) {

		    try {
			    RecordingLog record = getEntry(rowIndex);
            switch (columnIndex) {
            case INDEX_START_TIME:
            	// The start-time and action-time columns both return the same creation timestamp;
            	// the renderer shows the date in one and the time of day in the other.
            	return record.getCreatedOn();
            case INDEX_USER:
            	return record.getCreatedBy();
            case INDEX_ACTION_TIME:
            	return  record.getCreatedOn();
            case INDEX_PROCESS_STATE:
            	// The processing state is stored as an ordinal into ProcessingStateType.values(),
            	// for example 0 gives the first constant. An out-of-range ordinal throws and is
            	// logged by the catch below, and the cell then gets null.
            	return  (record.getProcessingState() == null) ? "???" :
            		ProcessingStateType.values()[record.getProcessingState()].name();
            case INDEX_LOG_LEVEL:
            	return  (record.getLogLevel() == null) ? "???" :
            		record.getLogLevel().name();
            case INDEX_LOG_TRACE:
            	return  record.getLogTrace();
            case INDEX_LOG_ENTRY:
            	return  record.getLogEntry();
            }

        // Column indexes outside the seven known ones yield null.
        return null;
    } catch (Exception exn) {
        log.error(exn.getMessage(), exn);
        return null;
        }
        }

    }
}
