/*
 * Adds MDO handling to MedicalFilter. Subclasses extract values through getInfo. add and addAll
 * merge them into the shared entry list, sort it with the filter's comparator and refresh the
 * table only on a change, and accept matches an MDO against selected row indices.
 */
package com.minetro.vitax.client.filter;

import com.jalmenex.life.client.data.MDO;

import java.util.Collection;
import java.util.Comparator;

public abstract class MdmMdoFilter<T> extends MedicalFilter<T> {

	private static final long serialVersionUID = 5808039791145823707L;

	public MdmMdoFilter(String nameTag, String allEntriesTag, Comparator<T> comparator) {
		super(nameTag, allEntriesTag, comparator);
	}

	protected abstract T[] getInfo(MDO medical);

	private boolean addInfo(MDO mdo) {
		boolean changed = false;

		for (T info : this.getInfo(mdo)) {
			if (this.getEntries().add(info))
				changed = true;
		}

		return changed;
	}

	public void add(MDO mdo) {
		if (this.addInfo(mdo)) {
			this.getEntries().sort(this.getComparator());
			this.fireTableDataChanged();
		}
	}

	public void addAll(Collection<MDO> mdos) {
		boolean changed = false;

		for (MDO mdo : mdos) {
			if (this.addInfo(mdo))
				changed = true;
		}

		if (changed) {
			this.getEntries().sort(this.getComparator());
			this.fireTableDataChanged();
		}
	}

	public boolean accept(MDO mdo, int[] selection) {
		final T[] info = this.getInfo(mdo);
		// Row index 0 is the ALL row; any other index is resolved through getEntry, and the result
		// is compared with equals to each extracted value.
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

}
