package com.minetro.vitax.client.ui;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of a {@link VxCheckboxList}: one row per entry, an editable check box in the first column and the
 * entry's label in the second.
 */
public class VxCheckboxListModel extends AbstractTableModel {

	private static final long serialVersionUID = -2870143402542735188L;

	private final List<VxCheckboxListBooleanWrapper> data;

	public VxCheckboxListModel(List<VxCheckboxListBooleanWrapper> data) {
		this.data = data;
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return columnIndex == 0 ? Boolean.class : String.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnIndex == 0;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		final VxCheckboxListBooleanWrapper entry = data.get(rowIndex);
		return columnIndex == 0 ? entry.isChecked() : entry.getLabel();
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			data.get(rowIndex).setChecked((Boolean) value);
			fireTableCellUpdated(rowIndex, columnIndex);
		}
	}
}
