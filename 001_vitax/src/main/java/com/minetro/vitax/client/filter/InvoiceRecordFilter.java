/*
 * Acts as a one-column Swing table model that lists the distinct values found in invoice records
 * beneath a fixed ALL row, and decides from the selected rows which records pass. Subclasses
 * supply getInfo. add and addAll merge its values into a sorted unique list and notify the table,
 * and accept tests a record against selected row indices, where row i maps to entry i - 1.
 */
package com.minetro.vitax.client.filter;

import com.minetro.vitax.client.data.InvoiceRecord;
import com.minetro.vitax.util.UniqueList;

import java.util.Collection;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

import org.jdesktop.application.Application;

public abstract class InvoiceRecordFilter<T> extends AbstractTableModel {

	private static final long serialVersionUID = -6654996264560767018L;

	/**
	 * Marker for "all entries".
	 */
	public final Object ALL = new Object() {
		@Override
		public String toString() {
			// The label is looked up in the resource map each time it is shown, using the
			// all-entries key given to the constructor.
			return Application.getInstance().getContext().getResourceMap(InvoiceRecordFilter.class).getString(allEntriesTag);
		}
	};

	private final String name;

	private final String allEntriesTag;

	private final UniqueList<T> entries;

	private final Comparator<T> comparator;

	private int[] selection;

	public InvoiceRecordFilter(String nameTag, String allEntriesTag, Comparator<T> comparator) {
		this.name = nameTag;
		this.allEntriesTag = allEntriesTag;
		this.comparator = comparator;
		this.entries = new UniqueList<T>();
	}

	protected abstract T[] getInfo(InvoiceRecord medical);

	/**
	 * Reports a change if at least one value was newly added to the unique list, so a record whose
	 * values are all present already yields false.
	 */
	private boolean addInfo(InvoiceRecord record) {
		boolean changed = false;

		for (T info : this.getInfo(record)) {
			if (this.entries.add(info))
				changed = true;
		}

		return changed;
	}

	public void add(InvoiceRecord record) {
		if (this.addInfo(record)) {
			this.entries.sort(this.comparator);
			this.fireTableDataChanged();
		}
	}

	public void addAll(Collection<? extends InvoiceRecord> records) {
		boolean changed = false;

		for (InvoiceRecord record : records) {
			if (this.addInfo(record))
				changed = true;
		}

		// Sorting and the table event happen once for the whole batch, and not at all when no new
		// value appeared.
		if (changed) {
			this.entries.sort(this.comparator);
			this.fireTableDataChanged();
		}
	}

	public void clear() {
		this.entries.clear();
		this.fireTableDataChanged();
	}

	public boolean accept(InvoiceRecord record, int[] selection) {
		final T[] info = this.getInfo(record);
		// An empty selection accepts nothing, and selecting row 0 accepts every record; for
		// example, selection {2} with entries [A, B] matches records whose values include B.
		for (int i : selection) {
			if (i == 0) {
				return true; // ALL
			} else {
				final Object o = this.getEntry(i);
				for (T elem : info) {
					if (elem.equals(o))
						return true;
				}
			}
		}

		return false;
	}

	public String getName() {
		return Application.getInstance().getContext().getResourceMap(InvoiceRecordFilter.class).getString(this.name);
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
		if (rowIndex == 0)
			return this.ALL;
		else
			return this.render(this.entries.get(rowIndex - 1));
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
			final int result = this.getName(o1).compareToIgnoreCase(this.getName(o2));
			if (result != 0)
				return result;

			return System.identityHashCode(o1) - System.identityHashCode(o2);
		}

		protected abstract String getName(E entry);
	}

}
