/*
 * Base table for lists of MDO rows: it sets the column layout, the default sort order and a shared
 * cell renderer. Subclasses supply the model and answer three per-row questions: whether there is
 * an attached document, whether there is an external viewer, and whether the author matches the
 * previous row. prepareColumnModel must run once on the full column model, because it addresses
 * columns by position before hiding any. The sorter goes to determineSortKeys. The renderer
 * compares each row with the one shown above it, so grouping by date, type and author follows the
 * current sort.
 */
package com.minetro.vitax.client.ui;

import com.minetro.vitax.business.contract.MedicalReliability;
import com.minetro.vitax.client.data.docportal.DpPropertyDescription;
import com.minetro.vitax.client.medical.api.MedicalExportStatus;
import com.minetro.vitax.gui.ComponentRenderer;
import com.minetro.vitax.gui.Images;

import java.awt.Component;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public abstract class MdoTable extends Table {
	private static final long		serialVersionUID			= 7582621652026055294L;
	/**
	 * Model column positions, in the same order as columnNames; the sort column is never shown but
	 * stays in the model as the primary sort key.
	 */
	protected static final int		INDEX_SORT					= 0;
	protected static final int		INDEX_EXPORT				= 1;
	protected static final int		INDEX_DATE					= 2;
	protected static final int		INDEX_TYPE					= 3;
	protected static final int		INDEX_DESCRIPTION			= 4;
	protected static final int		INDEX_VIEWER				= 5;
	protected static final int		INDEX_FILE					= 6;
	protected static final int		INDEX_ICON					= 7;
	protected static final int		INDEX_CREATOR				= 8;

	public MdoTable() {
		super(null);
	}

	/**
	 * Entry 0 belongs to the hidden sort column and has no label.
	 */
	protected static String[]		columnNames					= { "", "export", "date", "type", "description", "viewer", "file", "icon", "creator" };
	protected static final DateFormat	dateFormat				= DateFormat.getDateInstance(DateFormat.MEDIUM);
	private static final ImageIcon	iconReliable				= Images.load("aeskulap.png");
	private static final ImageIcon	iconMigrated				= Images.load("icon_mdo_migrated.png");
	private static final ImageIcon	iconFile					= Images.load("ic_attach_file_black_18px.png");
	private static final ImageIcon	iconExportReady				= Images.load("ic_cloud_blue_18px.png");
	private static final ImageIcon	iconExportSuccess			= Images.load("ic_cloud_green_18px.png");
	private static final ImageIcon	iconExportNeedless			= Images.load("ic_cloud_red_18px.png");
	/**
	 * NOTIMPLEMENTED and NEEDLESS use the same red image, so the export column does not tell them
	 * apart.
	 */
	private static final ImageIcon	iconExportNotImplemented	= Images.load("ic_cloud_red_18px.png");
	private static final ImageIcon	iconExportHeader			= Images.load("ic_cloud_black_18px.png");
	private static final ImageIcon	iconAesculapHeader			= Images.load("aesculap-black-hi.png");
	private static final ImageIcon	iconAttachFileHeader		= Images.load("ic_attach_file_black_18px.png");
	private static final ImageIcon	iconExtendedViewerHeader	= Images.load("ic_open_in_new.png");

	protected void prepareColumnModel(boolean showType, boolean showAuthor) {
		prepareColumnModel(showType, showAuthor, null);
	}

	/**
	 * Until removals begin, view positions equal the INDEX constants, so the width and header
	 * setup below reaches the intended columns. Icon columns are pinned to ICON_COL_WIDTH and the
	 * date to 90 pixels, type ranges from 100 to 200, and description only gets a 325 pixel floor.
	 * The two-argument overload passes null, which always hides the export column.
	 */
	protected void prepareColumnModel(boolean showType, boolean showAuthor, Map<String, DpPropertyDescription> supportedMdoTypes) {
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		TableColumn column = getColumnModel().getColumn(INDEX_EXPORT);
		column.setPreferredWidth(ICON_COL_WIDTH);
		column.setMinWidth(column.getPreferredWidth());
		column.setMaxWidth(column.getPreferredWidth());
		column.setHeaderValue(iconExportHeader);
		column = getColumnModel().getColumn(INDEX_DATE);
		column.setPreferredWidth(90);
		column.setMinWidth(column.getPreferredWidth());
		column.setMaxWidth(column.getPreferredWidth());
		column = getColumnModel().getColumn(INDEX_TYPE);
		column.setPreferredWidth(150);
		column.setMinWidth(100);
		column.setMaxWidth(200);
		column = getColumnModel().getColumn(INDEX_DESCRIPTION);
		column.setPreferredWidth(325);
		column.setMinWidth(column.getPreferredWidth());
		column = getColumnModel().getColumn(INDEX_VIEWER);
		column.setPreferredWidth(ICON_COL_WIDTH);
		column.setMinWidth(column.getPreferredWidth());
		column.setMaxWidth(column.getPreferredWidth());
		column.setHeaderValue(iconExtendedViewerHeader);
		column = getColumnModel().getColumn(INDEX_FILE);
		column.setPreferredWidth(ICON_COL_WIDTH);
		column.setMinWidth(column.getPreferredWidth());
		column.setMaxWidth(column.getPreferredWidth());
		column.setHeaderValue(iconAttachFileHeader);
		column = getColumnModel().getColumn(INDEX_ICON);
		column.setPreferredWidth(ICON_COL_WIDTH);
		column.setMinWidth(column.getPreferredWidth());
		column.setMaxWidth(column.getPreferredWidth());
		column.setHeaderValue(iconAesculapHeader);
		// All references are taken before any removal, because removeColumn shifts the view
		// positions getColumn uses: after removing type at position 3, getColumn(INDEX_FILE) would
		// return the icon column.
		TableColumn exportColumn = getColumnModel().getColumn(INDEX_EXPORT);
		TableColumn typeColumn = getColumnModel().getColumn(INDEX_TYPE);
		TableColumn iconColumn = getColumnModel().getColumn(INDEX_ICON);
		TableColumn fileColumn = getColumnModel().getColumn(INDEX_FILE);
		TableColumn creatorColumn = getColumnModel().getColumn(INDEX_CREATOR);
		TableColumn sortColumn = getColumnModel().getColumn(INDEX_SORT);
		// Hiding the type also hides the file column, and hiding the author hides both the
		// reliability icon and the creator name.
		if (!showType) {
			removeColumn(typeColumn);
			removeColumn(fileColumn);
		}
		if (!showAuthor) {
			removeColumn(iconColumn);
			removeColumn(creatorColumn);
		}
		if (supportedMdoTypes == null || supportedMdoTypes.size() == 0) {
			removeColumn(exportColumn);
		}
		
		// Removed from the view only; the sorter still orders by its model values.
		removeColumn(sortColumn);
	}

	/**
	 * Keys use model indices: the hidden sort column first, then newest date first, with type and
	 * file breaking ties.
	 */
	private List<? extends RowSorter.SortKey> getSortKeys() {
		return Arrays.asList(
				new RowSorter.SortKey(INDEX_SORT, SortOrder.ASCENDING), 
				new RowSorter.SortKey(INDEX_DATE, SortOrder.DESCENDING), 
				new RowSorter.SortKey(INDEX_TYPE, SortOrder.ASCENDING), 
				new RowSorter.SortKey(INDEX_FILE, SortOrder.ASCENDING)
		);
	}

	protected void determineSortKeys(TableRowSorter<? extends TableModel> sorter, boolean showType) {
		sorter.setSortKeys(getSortKeys());
		// Without the type column the date, type, file and viewer headers no longer resort on
		// click, but the default keys set above still order the rows.
		if (!showType) {
			sorter.setSortable(INDEX_DATE, false);
			sorter.setSortable(INDEX_TYPE, false);
			sorter.setSortable(INDEX_FILE, false);
			sorter.setSortable(INDEX_VIEWER, false);
		}
		sorter.setSortable(INDEX_DESCRIPTION, false);
	}

	protected TableCellRenderer getTableCellRenderer() {
		return new ComponentRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int viewRow, int viewColumn) {
				return getComponent(table, value, isSelected, hasFocus, viewRow, viewColumn, true);
			}

			private Component getComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int viewRow, int viewColumn, boolean rendering) {
				// Column checks below use model indices, so they still hold when the user drags
				// columns into another order.
				int column = table.convertColumnIndexToModel(viewColumn);
				int row = table.convertRowIndexToModel(viewRow);
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, viewRow, viewColumn);
				try {
					if (rendering) {
						// Renderer components are reused across cells, so icon and alignment left
						// over from an earlier cell are reset first.
						if (c instanceof JLabel) {
							final JLabel l = (JLabel) c;
							l.setVerticalAlignment(SwingConstants.TOP);
							l.setIcon(null);
							l.setHorizontalAlignment(SwingConstants.LEFT);
						}
						boolean sameDate = false;
						boolean sameAuthor = false;
						int previousRow = -1;
						Object predecessor = null;
						// The first visible row has no predecessor, so nothing counts as repeated
						// there.
						if (viewRow > 0) {
							previousRow = table.convertRowIndexToModel(viewRow - 1);
							// The predecessor is the row shown directly above, mapped to its model
							// index. With rows sorted newest first, three entries on the same day
							// show the date only on the first of them.
							predecessor = MdoTable.this.getModel().getValueAt(previousRow, column);
						}
						if (previousRow != -1) {
							Object thisDate, previousDate;
							if (column == INDEX_DATE) {
								thisDate = value;
								previousDate = predecessor;
							}
							else {
								thisDate = MdoTable.this.getModel().getValueAt(row, INDEX_DATE);
								previousDate = MdoTable.this.getModel().getValueAt(previousRow, INDEX_DATE);
							}
							if (thisDate == null ? previousDate == null : thisDate.equals(previousDate)) {
								sameDate = true;
							}
							sameAuthor = ascertainSameAuthor(row, previousRow);
						}
						if (column == INDEX_DATE && c instanceof JLabel) {
							// The date value is read as a Calendar and printed in the medium
							// default-locale format; a repeat of the date above leaves the cell
							// blank.
							if (!sameDate && value != null) {
								((JLabel) c).setText(dateFormat.format(((Calendar) value).getTime()));
							}
							else {
								((JLabel) c).setText(null);
							}
						}
						else if (column == INDEX_FILE && c instanceof JLabel) {
							final JLabel l = ((JLabel) c);
							l.setText(null);
							l.setBorder(BorderFactory.createEmptyBorder(7, 8, 3, 8));
							// File and viewer cells carry only an icon, set when the subclass
							// reports a document or an external viewer for that model row.
							if (containsDocumentAtRow(row)) {
								l.setIcon(iconFile);
								l.setHorizontalAlignment(SwingConstants.CENTER);
							}
						}
						else if (column == INDEX_VIEWER && c instanceof JLabel) {
							final JLabel l = ((JLabel) c);
							l.setText(null);
							l.setBorder(BorderFactory.createEmptyBorder(3, 8, 3, 8));
							if (hasExternalViewerAtRow(row)) {
								l.setIcon(iconExtendedViewerHeader);
								l.setHorizontalAlignment(SwingConstants.CENTER);
							}
						}
						else if (column == INDEX_ICON && c instanceof JLabel) {
							final JLabel l = ((JLabel) c);
							l.setText(null);
							// A reliability other than RELIABLE or MIGRATED gets no icon and stays
							// left aligned.
							if (value == MedicalReliability.RELIABLE) {
								l.setIcon(iconReliable);
							}
							else if (value == MedicalReliability.MIGRATED) {
								l.setIcon(iconMigrated);
							}
							if (l.getIcon() != null) {
								l.setHorizontalAlignment(SwingConstants.CENTER);
							}
						}
						else if (column == INDEX_TYPE && c instanceof JLabel && sameDate && sameAuthor) {
							// The type text is blanked only when date, author and type all repeat
							// the row above, so a run of same-day entries by one author names each
							// type once.
							if (value.equals(predecessor)) {
								((JLabel) c).setText(null);
							}
						}
						else if (column == INDEX_EXPORT && c instanceof JLabel) {
							final JLabel l = (JLabel) c;
							l.setText(null);
							l.setBorder(BorderFactory.createEmptyBorder(6, 8, 3, 8));
							// A null or unlisted status leaves the export cell empty.
							if (value == MedicalExportStatus.READY2EXPORT) {
								l.setIcon(iconExportReady);
							}
							else if (value == MedicalExportStatus.SUCCESSFUL) {
								l.setIcon(iconExportSuccess);
							}
							else if (value == MedicalExportStatus.NOTIMPLEMENTED) {
								l.setIcon(iconExportNotImplemented);
							}
							else if (value == MedicalExportStatus.NEEDLESS) {
								l.setIcon(iconExportNeedless);
							}
							if (l.getIcon() != null) {
								l.setHorizontalAlignment(SwingConstants.CENTER);
							}
						}
//must be a last method
						if (c instanceof JLabel && column != INDEX_ICON && column != INDEX_FILE && column != INDEX_EXPORT && column != INDEX_VIEWER) {
							final JLabel l = (JLabel) c;
							// Text cells are swapped for a non-wrapping text area so that embedded
							// line breaks show as separate lines. This has to follow the column
							// branches because it copies the label's final text, font and colours.
							final JTextArea multiLineTextField = new JTextArea(l.getText());
							multiLineTextField.setLineWrap(false);
							multiLineTextField.setWrapStyleWord(true);
							multiLineTextField.setEditable(false);
							multiLineTextField.setFont(l.getFont());
							multiLineTextField.setForeground(l.getForeground());
							multiLineTextField.setBackground(l.getBackground());
							multiLineTextField.setOpaque(true);
							multiLineTextField.setMargin(new Insets(3, 8, 3, 8));
							final int lines = multiLineTextField.getLineCount();
							c = multiLineTextField;
							if (rendering) {
								// Rows are at least 22 pixels high and grow to fit their tallest
								// text, plus 3 pixels for multi-line text. A row is only ever
								// raised: a 40 pixel two-line area lifts a 22 pixel row to 43, and
								// a later one-line cell leaves it at 43.
								int preferredRowHeight = 22;
								final int componentHeight = c.getPreferredSize().height + (lines > 1 ? 3 : 0);
								preferredRowHeight = Math.max(preferredRowHeight, componentHeight);
								if (table.getRowHeight(viewRow) < preferredRowHeight) {
									table.setRowHeight(viewRow, preferredRowHeight);
								}
								// The area takes the column width less the column margin so its
								// text lays out within the cell.
								final int componentColumnWidth = table.getColumnModel().getColumn(viewColumn).getWidth() - table.getColumnModel().getColumnMargin();
								c.setSize(componentColumnWidth, preferredRowHeight);
							}
						}
					}
				}
				catch (final Exception exn) {
				}
				// Any exception during these steps is discarded, and the component as far as
				// prepared is returned.
				return c;
			}
		};
	}

	protected abstract boolean containsDocumentAtRow(int row);

	/**
	 * Both rows are model indices, the second being the row shown directly above.
	 */
	protected abstract boolean ascertainSameAuthor(int row, int previousRow);

	protected abstract boolean hasExternalViewerAtRow(int row);
}
