/*
 * Provides a one-column Swing table model that holds a sorted unique list of filter values beneath
 * a fixed ALL row, and looks up localized labels. It only stores and renders entries; subclasses
 * fill the list through getEntries and decide matching themselves.
 */
package com.minetro.vitax.client.filter;

import com.minetro.vitax.util.UniqueList;

import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

import org.jdesktop.application.Application;

public class MedicalFilter<T> extends AbstractTableModel {


	/**
	 * Marker for "all entries".
	 */
	public final Object ALL = new Object() {
		@Override
		public String toString() {
			return Application.getInstance().getContext().getResourceMap(MedicalFilter.class).getString(
					allEntriesTag);
		}
	};

	private final String name;

	private final String allEntriesTag;

	private final UniqueList<T> entries;

	private final Comparator<T> comparator;

	public MedicalFilter(String nameTag, String allEntriesTag,
			Comparator<T> comparator) {
		this.name = nameTag;
		this.allEntriesTag = allEntriesTag;
		this.comparator = comparator;
		this.entries = new UniqueList<T>();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return this.getName();
	}

	@Override
	public int getRowCount() {
		return this.entries.size() + 1;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Row 0 is always the ALL marker, so row i shows the rendered entry at index i - 1, and
		// getRowCount adds one row for it.
		if (rowIndex == 0)
			return this.ALL;
		else
			return this.render(this.entries.get(rowIndex - 1));
	}

	public String getName() {
		return Application.getInstance().getContext().getResourceMap(MedicalFilter.class).getString(
				this.name);
	}

	public Object render(T entry) {
		return entry;
	}

	public Object getEntry(int rowIndex) {
		if (rowIndex == 0)
			return this.ALL;
		else
			return this.entries.get(rowIndex - 1);
	}

	public Comparator<T> getComparator() {
		return this.comparator;
	}

	public abstract static class NameComparator<E> implements Comparator<E> {
		@Override
		public int compare(E o1, E o2) {
			// Names that are equal ignoring case fall back to identity hash order, which keeps
			// distinct objects with the same name apart in the sorted list.
			final int result = this.getName(o1).compareToIgnoreCase(
					this.getName(o2));
			if (result != 0)
				return result;

			return System.identityHashCode(o1) - System.identityHashCode(o2);
		}

		protected abstract String getName(E entry);
	}

	public String getAllEntriesTag() {
		return allEntriesTag;
	}

	/**
	 * Returns the live list, so changes made through it need a following fireTableDataChanged, as
	 * clear does.
	 */
	public UniqueList<T> getEntries() {
		return entries;
	}

	public void clear() {
		this.getEntries().clear();
		this.fireTableDataChanged();
	}

}
