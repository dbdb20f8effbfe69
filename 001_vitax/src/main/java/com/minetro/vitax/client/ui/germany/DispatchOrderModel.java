/*
 * Adapts a list of objects to a Swing table. Each BackgroundTask row becomes date, type,
 * description, state, attempts and error. Column order and count come from DispatchOrderColumn.
 * Headers, task types and state names are looked up in this class's resource map under
 * "<name>.text". install and uninstall only toggle a flag.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.BackgroundTask;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class DispatchOrderModel extends AbstractTableModel {
	
	private static final long serialVersionUID = -2658741101074980447L;
	/**
	 * The list is held by reference. Changes to it appear on the next query, but no table events
	 * are fired.
	 */
	private final List<Object> data;
	private boolean installed = false;
	private final ResourceMap resources;
	
	public DispatchOrderModel(List<Object> data) {
		this.data = data;
		resources = Application.getInstance().getContext().getResourceMap(getClass());
	}
	
	public enum DispatchOrderColumn {
		date(0),type(1),description(2),state(3),attempts(4),error(5), counter(6);
		private final int index;
		/**
		 * counter is a sentinel, and its ordinal 6 is the column count, so it never shows as a
		 * column.
		 */
		public static final int DispatchOrderColumnCount = counter.ordinal();

		private DispatchOrderColumn(int columnIndex) {
			index = columnIndex;
		}
		
		public int getIndex() {
			return index;
		}

		/**
		 * Any index outside 0..6 gives null. In the getColumnName override below, that null then
		 * forms the key "null.text".
		 */
		public static DispatchOrderColumn getColumnName(int column) {
			if(column >= 0 && column < values().length) {
				return values()[column];
			} else {
				return null;
			}
		}
	}
	
	public Object getRow(int index) {
		// Only the upper bound is checked, so a negative index fails in List.get.
		if(index >= getData().size())
			return null;

		return getData().get(index);
	}

	public int getColumnCount() {
		return DispatchOrderColumn.DispatchOrderColumnCount;
	}

	public int getRowCount() {
		return getData().size();
	}
	
    @Override
	public Class<?> getColumnClass(int columnIndex) {
		// The date column reports Calendar. DispatchOrderTable.setSpecialRowSorter uses that class
		// to find the column that gets a date comparator.
		if(columnIndex == DispatchOrderColumn.date.ordinal()) {
			return Calendar.class;
		}
		return String.class;
	}

	@Override
	public String getColumnName(int column) {
		return resources.getString(DispatchOrderColumn.getColumnName(column)+".text");
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// A row that is not a BackgroundTask yields null in every column, and so does an unmatched
		// column index.
		if(rowIndex < getData().size() && getData().get(rowIndex) instanceof BackgroundTask) {
			BackgroundTask backgroundTask = (BackgroundTask) getData().get(rowIndex);

            if (columnIndex == DispatchOrderColumn.date.getIndex()) {
                // Uses the short date and short time style of the default locale.
                return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(backgroundTask.getCreatedOn().getTime());
			}
			
			if(columnIndex == DispatchOrderColumn.type.getIndex()) {
				return resources.getString(backgroundTask.getTaskType().name()+".text");
			}
			
			if(columnIndex == DispatchOrderColumn.description.getIndex()) {
				return backgroundTask.getTask().getDescription();
			}

			if(columnIndex == DispatchOrderColumn.state.getIndex()) {
				return getStateName(backgroundTask.getDispatchState());
			}
			
			if(columnIndex == DispatchOrderColumn.attempts.getIndex()) {
				// The attempts column displays the task's object version.
				return backgroundTask.getObjVersion();
			}
			
			if(columnIndex == DispatchOrderColumn.error.getIndex()) {
				return backgroundTask.getLastError();
			}
		}
		
		return null;
	}
	
	/**
	 * Maps dispatch states 0, 1, 2, 3 and 9 to resource keys. Any other state leaves name empty,
	 * so only the bare ".text" suffix is looked up.
	 */
	private String getStateName(int dispatchState) {
		String name = "";
		switch (dispatchState) {
			case 0: {
				name = "VIRGIN";
				break;
			}
			case 1: {
				name = "EPISODES_CHECKED";
				break;
			}
			case 2: {
				name = "MDOS_UPLOADED";
				break;
			}
			case 3: {
				name = "UPLOAD_COMPLETE";
				break;
			}
			case 9: {
				name = "UPLOAD_RESTS";
				break;
			}
		}

		return resources.getString(name+".text");
	}
	
	/**
	 * Only the flag changes, and nothing in this model reads it.
	 */
	public void install() {
		if(!installed) {
			installed = true;
		}
	}
	
	public void uninstall() {
		if(installed) {
			installed = false;
		}
	}

	public List<Object> getData() {
		return data;
	}
}
