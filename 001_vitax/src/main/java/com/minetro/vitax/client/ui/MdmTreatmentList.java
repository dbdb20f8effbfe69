package com.minetro.vitax.client.ui;

import com.minetro.vitax.client.medical.api.MdmTreatmentEpisode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.application.Application;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Single-selection table listing treatment episodes, one row per episode, with a date column
 * followed by an institution column.
 */
public class MdmTreatmentList extends Table {
	private static final long					serialVersionUID = 6407911227764809029L;
	private static final Logger					log				 = LoggerFactory.getLogger(MdmTreatmentList.class);
	private static final int					INDEX_DATE		 = 0;
	private static final int					INDEX_INSTITUTION= 1;

	private final transient DateTimeFormatter dateTimeFormatter;
	private List<MdmTreatmentEpisode>			treatmentEpisodes;
	private final AbstractTableModel			model;

	public MdmTreatmentList(final String headerLabel) {
		super();
		treatmentEpisodes = new ArrayList<>();
		// Dates print as day.month.year, so an episode dated 3 March 2021 shows as 03.03.2021.
		dateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yyyy").withLocale(Locale.getDefault());
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setShowVerticalLines(false);
		model = new AbstractTableModel() {
			private static final long serialVersionUID = -8079744014570366489L;
			private String[] columnNames	= { "date", "institution" };

			@Override
			public String getColumnName(final int column) {
				// Without a header label both headers come from the MdmRecordList resource map,
				// looked up by the keys "date" and "institution".
				if (headerLabel == null) {
					return Application.getInstance().getContext().getResourceMap(MdmRecordList.class).getString(columnNames[column]);
				}
				else {
					// With a header label only the last column (institution) shows it, and the
					// date header stays blank.
					if (column == columnNames.length - 1) {
						return headerLabel;
					}
					else {
						return "";
					}
				}
			}

			@Override
			public int getColumnCount() {
				return columnNames.length;
			}

			@Override
			public int getRowCount() {
				return treatmentEpisodes.size();
			}

			@Override
			public Object getValueAt(final int rowIndex, final int columnIndex) {
				// Any exception while reading a cell is logged, and the cell gets null instead of
				// the exception reaching the table.
				try {
					MdmTreatmentEpisode episode = treatmentEpisodes.get(rowIndex);
					switch (columnIndex) {
					case INDEX_DATE:
						return dateTimeFormatter.print(episode.getDate());
					case INDEX_INSTITUTION:
						return episode.getCreatorInfo();
					default:
						return null;
					}
				}
				catch (Exception exn) {
					log.error(exn.getMessage(), exn);
					return null;
				}
			}
		};
		setModel(model);

		// Column 0 is the date column; equal min and max widths pin it at 75 px.
		TableColumn column = getColumnModel().getColumn(INDEX_DATE);
		column.setPreferredWidth(75);
		column.setMinWidth(column.getPreferredWidth());
		column.setMaxWidth(column.getPreferredWidth());
	}

	private void initTable() {
		model.fireTableDataChanged();
	}

	/**
	 * Appends without removing duplicates, so adding the same episode twice shows two rows.
	 */
	public void addEpisodes(Collection<? extends MdmTreatmentEpisode> episodes) {
		treatmentEpisodes.addAll(episodes);
		initTable();
	}

	/**
	 * Replaces the whole content, unlike addEpisodes which appends.
	 */
	public void setEpisodes(Collection<MdmTreatmentEpisode> episodes) {
		treatmentEpisodes.clear();
		treatmentEpisodes.addAll(episodes);
		initTable();
	}

	/**
	 * this method returns all entries in the table
	 * 
	 * @return list of relevant records
	 */
	public Collection<MdmTreatmentEpisode> getEntries() {
		// Read-only view of the live list, so later add or set calls show through it.
		return Collections.unmodifiableCollection(treatmentEpisodes);
	}

	/**
	 * this method returns the current selected treatment episode or null, when nothing is selected
	 * 
	 * @return line contents
	 */
	public MdmTreatmentEpisode getSelectedTreatmentEpisode() {
		int[] indices = getSelectedRows();
		// Only exactly one selected row yields an episode; no selection returns null.
		if (1 == indices.length) {
			int index = convertRowIndexToModel(indices[0]);
			// convert the row index to the model because the user can re-sort the
			// table by clicking on headers
			return treatmentEpisodes.get(index);
		}
		return null;
	}

	/**
	 * adds a table selection listener
	 * 
	 * @param listener
	 *            a ListSelectionListener
	 */
	public void addSelectionListener(ListSelectionListener listener) {
		getSelectionModel().addListSelectionListener(listener);
	}

	/**
	 * removes a table selection listener
	 * 
	 * @param listener
	 *            a ListSelectionListener
	 */
	public void removeSelectionListener(ListSelectionListener listener) {
		getSelectionModel().removeListSelectionListener(listener);
	}

	/**
	 * this method returns the number of entries selected in the table
	 * 
	 * @return number of selected treatment episodes
	 */
	public int getSelectedTreatmentEpisodeCount() {
		return getSelectedRowCount();
	}
}
