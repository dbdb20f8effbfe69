/*
 * Single-selection Swing table over a caller-supplied list of file records, shown in three
 * columns: name, description, and size in kilobytes. The inner model reads rows straight from that
 * list on every query, so the table and the list stay tied together, and a model change must be
 * fired after the list is altered. Header text comes from the resource map, looked up by the
 * column keys. One shared renderer aligns every cell to the top left and centres the size column,
 * and each tooltip repeats the value of the cell under the mouse.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.FileRecord;
import com.minetro.vitax.client.ui.Table;
import com.minetro.vitax.gui.ComponentRenderer;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A table listing file records with their name, description and size.
 */
public class FileSelector extends Table {

	private static final long serialVersionUID = 2836649875267322962L;

	private static final Logger log = LoggerFactory
			.getLogger(FileSelector.class);

	private final ResourceMap resMap = Application.getInstance().getContext()
			.getResourceMap(getClass());

	private static final int INDEX_NAME = 0;

	private static final int INDEX_DESCRIPTION = 1;

	private static final int INDEX_SIZE = 2;

	/**
	 * These are resource-map keys for the header text, and their order must match the INDEX_
	 * constants.
	 */
	private static String[] columnNames = { "name", "description", "size", };

	private final List<FileRecord> records;

	private FileSelectorModel fileSelectorModel = null;

	public FileSelector(List<FileRecord> records) {
		super(null);
		this.records = records;

		// setColumnSize and the renderer loop both read columns from the column model, so the
		// table model has to be installed before them.
		fileSelectorModel = new FileSelectorModel();
		setModel(fileSelectorModel);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		setColumnSize();

		TableCellRenderer renderer = new ComponentRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int viewRow, int viewColumn) {
				return getComponent(table, value, isSelected, hasFocus,
						viewRow, viewColumn, true);
			}

			private Component getComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int viewRow,
					int viewColumn, boolean rendering) {

				// The size check below compares against a model index, so the view column is
				// converted first.
				int column = table.convertColumnIndexToModel(viewColumn);
				table.convertRowIndexToModel(viewRow);
				Component c = super.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, viewRow, viewColumn);

				if (c instanceof JLabel) {
					JLabel l = (JLabel) c;
					l.setVerticalAlignment(SwingConstants.TOP);
					l.setHorizontalAlignment(SwingConstants.LEFT);
					// Clears any icon the base renderer may have set, so cells show only text.
					l.setIcon(null);
				}
				try {
					if (column == INDEX_SIZE && c instanceof JLabel) {
						((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);
					}
				} catch (Exception e) {
				}
				return c;
			}
		};

		// One renderer instance serves every column, and the count comes from the model, so all
		// three columns are covered.
		for (int i = 0; i < getColumnCount(); i++) {
			getColumnModel().getColumn(i).setCellRenderer(renderer);
		}

		getTableHeader().setReorderingAllowed(false);
	}

	/** {@inheritDoc} */
	@Override
	public String getToolTipText(MouseEvent e) {
		// The tooltip shows the full cell value, so text cut off by the column width can still be
		// read.
		int row = rowAtPoint(e.getPoint());
		int column = columnAtPoint(e.getPoint());
		Object value = getValueAt(row, column);
		return value == null ? null : value.toString();
	}

	protected void setColumnSize() {
		TableColumn column = getColumnModel().getColumn(INDEX_NAME);
		column.setPreferredWidth(200);
		column.setResizable(true);

		column = getColumnModel().getColumn(INDEX_DESCRIPTION);
		column.setPreferredWidth(300);
		column.setResizable(true);

		column = getColumnModel().getColumn(INDEX_SIZE);
		// The size column gets no preferred width, so it keeps the default width.
		column.setResizable(true);

	}

	/**
	 * The argument is used directly as an index into the record list, so it must be a model row;
	 * an index outside the list makes List.get throw.
	 */
	public FileRecord getEntry(int intValue) {
		return records.get(intValue);

	}

	public FileRecord getSelectedFileRecord() {
		int row = getSelectedRow();
		if (row != -1) {
			// The selection gives a view row, and converting it picks the right record when rows
			// are sorted or filtered.
			row = convertRowIndexToModel(row);
			return getFileSelectorModel().getEntry(row);

		} else {
			return null;
		}
	}

	public FileSelectorModel getFileSelectorModel() {
		return fileSelectorModel;
	}

	/**
	 * Non-static inner class, so it can read the outer record list and resource map.
	 */
	public class FileSelectorModel extends AbstractTableModel {

		private static final long serialVersionUID = 3761804078613029248L;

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

		public FileRecord getEntry(int rowIndex) {
			return FileSelector.this.getEntry(rowIndex);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case INDEX_NAME:
			case INDEX_DESCRIPTION:
				return super.getColumnClass(columnIndex);

			default:
				return super.getColumnClass(columnIndex);
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			try {
				// Any exception while reading a record, such as an out-of-range row, is logged,
				// and the cell gets null.
				FileRecord record = getEntry(rowIndex);

				switch (columnIndex) {

				case INDEX_NAME:
					return record.getName();

				case INDEX_DESCRIPTION:
					return record.getDescription();

				// Integer division truncates, so 1536 bytes shows as 1 and 1023 bytes as 0; a size
				// of zero or less is passed through unchanged.
				case INDEX_SIZE:
					// size in kilobytes
					return (record.getContentSize()>0 ? (record.getContentSize() / 1024):  record.getContentSize());
				default:
					return null;
				}
			} catch (Exception exn) {
				log.error(exn.getMessage(), exn);
				return null;
			}
		}
	}

}
