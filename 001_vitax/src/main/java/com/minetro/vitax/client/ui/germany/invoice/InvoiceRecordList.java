/*
 * Shows invoice records in a sortable, filterable Swing table that has a hidden leading sort
 * column and an optional sender column. The outer table owns the record list. The inner table
 * model reads rows from that list by model index, and every change to the list goes through
 * initTable so the row sorter and view refresh. One shared renderer formats dates, right-aligns
 * numbers and colours the status cell. Mouse movement builds an HTML tooltip whose detail rows
 * depend on the column under the pointer; recipient details come from the map given to
 * setPatients.
 */
package com.minetro.vitax.client.ui.germany.invoice;

import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.InvoiceLabel;
import com.minetro.vitax.client.data.InvoiceRecord;
import com.minetro.vitax.client.data.InvoiceRecordStatus;
import com.minetro.vitax.client.data.InvoiceRecording;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.Table;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.gui.ComponentRenderer;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.resources.LocalizingMap;
import com.minetro.vitax.util.StringTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InvoiceRecordList extends Table implements InvoiceRecordView {
	private static final long serialVersionUID = 245272373437467215L;
	private static final Logger log = LoggerFactory
			.getLogger(InvoiceRecordList.class);
	private final ResourceMap resourceMap = Application.getInstance()
			.getContext().getResourceMap(getClass());
	/**
	 * Final and true, so the constructor always installs NumberComparator on the invoice number
	 * and total columns.
	 */
	private final boolean useSpecialInvoiceNumberComparator = true;
	/**
	 * Pattern for totals: grouping separators, at least one integer digit and exactly two
	 * decimals, using the default locale's symbols.
	 */
	private final DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

	/**
	 * Backing rows in model order. getEntry, the table model and the tooltips all index into this
	 * list, and setModel may replace it with the caller's own list.
	 */
	private List<InvoiceRecord> records = new ArrayList<InvoiceRecord>();
	private final InvoiceRecordModel model;
	private TableRowSorter<InvoiceRecordModel> sorter;

	// the invisible column up front in the row is only used for sorting
	private static final int INDEX_SORT = 0;
	private static final int INDEX_INVOICE_NUMBER = 1;
	private static final int INDEX_RECIPIENT = 2;
	private static final int INDEX_INVOICE_DATE = 3;
	private static final int INDEX_INVOICE_TOTAL = 4;
	private static final int INDEX_SEND_DATE = 5;
	private static final int INDEX_SENDER = 6;
	private static final int INDEX_STATUS = 7;
	/**
	 * Resource keys for the column headers, in model-index order, so they must stay in step with
	 * the INDEX_ constants; the empty key belongs to the hidden sort column.
	 */
	private static String[] columnNames = { "", "invoiceNumber", "recipient",
			"invoiceDate", "invoiceTotal", "sendDate", "sender", "status" };
	/**
	 * Date-only format for the invoice date column; dateTimeFormat below adds a short time for
	 * send and received dates in cells and tooltips.
	 */
	private static DateFormat dateFormat = DateFormat.getDateInstance(
			DateFormat.DEFAULT);
	private static DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(
			DateFormat.DEFAULT, DateFormat.SHORT);
	private Map<String, InvoiceRecording> recording;
	/**
	 * Patients keyed by id, read by getPatientDetails for the recipient tooltip; it stays null
	 * until setPatients is called.
	 */
	private Map<UUID, IPatient> patients;

	/**
	 * Adds optional header colours on top of the basic setup; a given background also makes the
	 * header non-opaque.
	 */
	public InvoiceRecordList(boolean showSender, Color headerForeground,
			Color headerBackground) {
		this(showSender);
		if (headerBackground != null) {
			this.getTableHeader().setOpaque(false);
			this.getTableHeader().setBackground(headerBackground);
		}
		if (headerForeground != null) {
			this.getTableHeader().setForeground(headerForeground);
		}
	}

	public InvoiceRecordList(boolean showSender) {
		super(null);
		this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.model = new InvoiceRecordModel();
		this.setModel(model);
		this.sorter = new TableRowSorter<InvoiceRecordModel>(this.model);
		// getValueAt returns null for column 0, so the first key compares equal for every row.
		// Ordering therefore falls to invoice number descending, then send date, then sender.
		this.sorter.setSortKeys(Arrays.asList(
				new RowSorter.SortKey(InvoiceRecordList.INDEX_SORT,
						SortOrder.ASCENDING),
				new RowSorter.SortKey(INDEX_INVOICE_NUMBER,
						SortOrder.DESCENDING),
				new RowSorter.SortKey(INDEX_SEND_DATE, SortOrder.ASCENDING),
				new RowSorter.SortKey(INDEX_SENDER, SortOrder.ASCENDING)
				));
		if (InvoiceRecordList.this.useSpecialInvoiceNumberComparator) {
			this.sorter.setComparator(INDEX_INVOICE_NUMBER,
					new InvoiceRecordList.NumberComparator());
			this.sorter.setComparator(INDEX_INVOICE_TOTAL,
					new InvoiceRecordList.NumberComparator());
		}
		this.setRowSorter(this.sorter);
		// Sizing runs while all eight columns are still in the view, so view index equals model
		// index here; the columns are hidden only at the end of the constructor.
		this.setColumnSize();
		final TableCellRenderer renderer = new ComponentRenderer() {
			@Override
			public Component getTableCellRendererComponent(final JTable table,
					final Object value, final boolean isSelected,
					final boolean hasFocus, final int viewRow,
					final int viewColumn) {
				return this.getComponent(table, value, isSelected, hasFocus,
						viewRow, viewColumn, true);
			}

			private Component getComponent(final JTable table,
					final Object value, final boolean isSelected,
					final boolean hasFocus, final int viewRow,
					final int viewColumn, final boolean rendering) {
				// Indexes arrive in view terms. The model column picks the format regardless of
				// hidden columns, and the model row picks the record for the status colours.
				final int column = table.convertColumnIndexToModel(viewColumn);
				final int row = table.convertRowIndexToModel(viewRow);
				// The renderer is one shared component, and setBackground and setForeground also keep
				// the colours for unselected cells. Clearing them first lets every cell start from the
				// table's colours, so a status colour does not carry over to other cells.
				setBackground(null);
				setForeground(null);
				// Super sets the text from the value and applies the selection colours; the checks
				// below then override alignment, text or colours per column.
				final Component c = super.getTableCellRendererComponent(table,
						value, isSelected, hasFocus, viewRow, viewColumn);
				if (c instanceof JLabel) {
					final JLabel l = (JLabel) c;
					l.setVerticalAlignment(SwingConstants.TOP);
					l.setHorizontalAlignment(SwingConstants.LEFT);
					l.setIcon(null);
				}
				// Any failure here is swallowed, such as a date cell whose value is null or not a
				// Date, and the cell keeps the text super already set.
				try {
					if (column == INDEX_INVOICE_NUMBER && c instanceof JLabel) {
						((JLabel) c).setHorizontalAlignment(SwingConstants.RIGHT);
					} else if (column == INDEX_INVOICE_TOTAL && c instanceof JLabel) {
						((JLabel) c).setHorizontalAlignment(SwingConstants.RIGHT);
					} else if (column == INDEX_INVOICE_DATE && c instanceof JLabel) {
						((JLabel) c).setText(InvoiceRecordList.dateFormat
								.format(((Date) value).getTime()));
					} else if (column == INDEX_SEND_DATE && c instanceof JLabel) {
						((JLabel) c).setText(InvoiceRecordList.dateTimeFormat
								.format(((Date) value).getTime()));
					} else if (column == INDEX_STATUS && c instanceof JLabel) {
						((JLabel) c).setBackground(InvoiceRecordList.this.getEntry(row).getStatus().getBackgroundColor());
						((JLabel) c).setForeground(InvoiceRecordList.this.getEntry(row).getStatus().getForegroundColor());
					}
				} catch (Exception e) {
				}
				return c;
			}
		};
		// One renderer instance serves every column, including the two that may be hidden below.
		for (int i = 0; i < this.getColumnCount(); i++) {
			this.getColumnModel().getColumn(i).setCellRenderer(renderer);
		}
		// With dragging disabled, view order matches model order apart from the hidden columns.
		this.getTableHeader().setReorderingAllowed(false);

		this.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(final MouseEvent e) {
				// rowAtPoint gives a view row, which is converted to the model row before the
				// record is fetched; -1, outside any row, clears the tooltip.
				final int row = InvoiceRecordList.this.rowAtPoint(e.getPoint());
				final String tooltip;
				if (row >= 0) {
					tooltip = InvoiceRecordList.this
							.createToolTip(InvoiceRecordList.this.getEntry(InvoiceRecordList.this
									.convertRowIndexToModel(row)),
									InvoiceRecordList.this.columnAtPoint(e
											.getPoint()));
				} else {
					tooltip = null;
				}
				// The tooltip text is set later through the event queue rather than inside the
				// listener.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						InvoiceRecordList.this.setToolTipText(tooltip);
					}
				});
			}
		});

		// Both columns are fetched before either is removed, because removing the sort column
		// first would shift the sender column's view index from 6 to 5.
		final TableColumn creatorColumn = this.getColumnModel().getColumn(
				InvoiceRecordList.INDEX_SENDER);
		final TableColumn sortColumn = this.getColumnModel().getColumn(
				InvoiceRecordList.INDEX_SORT);
		if (!showSender) {
			this.removeColumn(creatorColumn);
		}
		this.removeColumn(sortColumn);
	}

	protected void setColumnSize() {

		TableColumn column = this.getColumnModel().getColumn(
				InvoiceRecordList.INDEX_INVOICE_NUMBER);
		column.setPreferredWidth(100);
		column.setMinWidth(column.getPreferredWidth());
		column.setResizable(true);
		column = this.getColumnModel().getColumn(
				InvoiceRecordList.INDEX_INVOICE_DATE);
		column.setPreferredWidth(90);
		column.setMinWidth(column.getPreferredWidth());
		column.setMaxWidth(column.getPreferredWidth());
		column.setResizable(true);
		column = this.getColumnModel().getColumn(
				InvoiceRecordList.INDEX_INVOICE_TOTAL);
		column.setPreferredWidth(100);
		column.setMinWidth(column.getPreferredWidth());
		column.setResizable(true);
		column = this.getColumnModel().getColumn(
				InvoiceRecordList.INDEX_RECIPIENT);
		column.setPreferredWidth(300);
		column.setResizable(true);
		column = this.getColumnModel().getColumn(
				InvoiceRecordList.INDEX_SENDER);
		column.setPreferredWidth(400);
		column.setResizable(true);
		column = this.getColumnModel().getColumn(
				InvoiceRecordList.INDEX_SEND_DATE);
		column.setPreferredWidth(120);
		column.setMinWidth(column.getPreferredWidth());
		column.setMaxWidth(column.getPreferredWidth());
		column = this.getColumnModel().getColumn(
				InvoiceRecordList.INDEX_STATUS);
		column.setPreferredWidth(150);
		column.setResizable(true);
	}

	/**
	 * Builds HTML: the record header in bold, then a borderless table with one row per detail
	 * entry, holding a right-aligned bold label, a spacer cell and the value. The column under the
	 * pointer picks which detail map is used.
	 */
	private String createToolTip(final InvoiceRecord record,
			final int realColumn) {
		// The view column is converted to its model index, which accounts for every hidden column.
		final int column = this.convertColumnIndexToModel(realColumn);
		final StringBuilder b = new StringBuilder();
		b.append("<html>");
		b.append("<p>");
		b.append("<b>");
		b.append(StringTools.toHTML(record.createInvoiceRecordHeader()));
		b.append("<br>");
		b.append("<br>");
		b.append("</b>");
		b.append("</p>");
		b.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
		Map<String, String> details = null;
		if (column == InvoiceRecordList.INDEX_RECIPIENT) {
			details = this.getPatientDetails(record);
		} else if (column == InvoiceRecordList.INDEX_SENDER) {
			details = this.getCreatorDetails(record);
		} else if (column == InvoiceRecordList.INDEX_STATUS) {
			details = this.getStatusDetails(record);
		} else {
			// The number, date and total columns, and any other column, show the recording
			// history.
			details = this.getRecordingEntries(record);
		}
		if (details.isEmpty() == false) {
			for (final String key : details.keySet()) {
				b.append("<tr><td valign=\"top\" align=\"right\"><b>");
				b.append(StringTools.toHTML(key));
				b.append(":</b></td><td>&nbsp;</td><td valign=\"top\">");
				b.append(StringTools.toHTML(details.get(key)));
				b.append("</td></tr>");
			}
		}
		b.append("</table>");
		return b.toString();
	}

	/**
	 * The index is a model row. Callers holding a view row must convert it first, as
	 * getSelectedInvoiceRecord does.
	 */
	public InvoiceRecord getEntry(final int index) {
		return this.records.get(index);
	}

	public int getSelectedInvoiceRecordCount() {
		return this.getSelectedRowCount();
	}

	/**
	 * getSelectedRow gives the smallest selected view row, so with view rows 2 and 5 selected the
	 * record shown in row 2 is returned; null when nothing is selected.
	 */
	public InvoiceRecord getSelectedInvoiceRecord() {
		final int selectedRow = this.getSelectedRow();
		if (selectedRow != -1) {
			return this.getEntry(this.convertRowIndexToModel(selectedRow));
		} else {
			return null;
		}
	}

	public void addSelectionListener(final ListSelectionListener listener) {
		this.getSelectionModel().addListSelectionListener(listener);
	}

	public void removeSelectionListener(final ListSelectionListener listener) {
		this.getSelectionModel().removeListSelectionListener(listener);
	}

	// ---------------------------------------------------------------------------
	// List methods
	// ---------------------------------------------------------------------------

	/**
	 * Method to remove invoices from the list.
	 * 
	 * @param invoices
	 */
	public void removeInvoiceRecords(
			final Collection<? extends InvoiceRecord> invoices) {
		// removeAll matches by equals, so every list entry equal to any given invoice is removed,
		// duplicates included.
		this.records.removeAll(invoices);
		this.initTable();
	}

	/**
	 * Method to add an invoice to the list.
	 * 
	 * @param invoice
	 */
	public void addInvoiceRecord(final InvoiceRecord invoice) {
		this.records.add(invoice);
		this.initTable();
	}

	/**
	 * Method to replace the contents of the list with the given invoices.
	 * 
	 * @param invoices
	 */
	public void setInvoiceRecords(
			final Collection<? extends InvoiceRecord> invoices) {
		this.records.clear();
		// Copies the given records into the current list object, which may be a list handed in
		// earlier through setModel.
		this.records.addAll(invoices);
		this.initTable();
	}

	/**
	 * Method to set the current list in the table.
	 * 
	 * @param invoices
	 */
	public void setModel(final List<InvoiceRecord> invoices) {
		// Keeps a reference to the caller's list rather than copying it. Later add and remove
		// calls here change that same list, and the caller's own changes appear after the next
		// refresh.
		this.records = invoices;
		this.initTable();
	}

	/**
	 * Updates the rows in the table according to the model.
	 */
	private void initTable() {
		// Tells the sorter and table that every row may have changed, so sorting and filtering are
		// recomputed from records.
		this.model.fireTableDataChanged();
	}

	public void setFilter(final RowFilter<InvoiceRecordModel, Integer> filter) {
		// The filter is applied to model rows; null removes filtering.
		this.sorter.setRowFilter(filter);
	}

	// ---------------------------------------------------------------------------
	// Table model methods
	// ---------------------------------------------------------------------------

	public InvoiceRecordModel getInvoiceRecordModel() {
		return this.model;
	}

	public void setPatients(Map<UUID, IPatient> patientMap) {
		this.patients = patientMap;
	}
	
	public void setRecording(Map<String, InvoiceRecording> recordingMap) {
		this.recording = recordingMap;
	}

	// ---------------------------------------------------------------------------
	// INNER CLASSES
	// ---------------------------------------------------------------------------

	/** Model for the tables with invoices. */
	public class InvoiceRecordModel extends AbstractTableModel {
		private static final long serialVersionUID = 8886881886529943344L;

		@Override
		public int getColumnCount() {
			// Counts the hidden sort column too, so the model always has eight columns.
			return InvoiceRecordList.columnNames.length;
		}

		@Override
		public String getColumnName(final int column) {
			// Header text is looked up from the resource map on each call, using the key in
			// columnNames.
			return Application
					.getInstance()
					.getContext()
					.getResourceMap(InvoiceRecordList.class)
					.getString(InvoiceRecordList.columnNames[column], new Object[0]);
		}

		@Override
		public int getRowCount() {
			return InvoiceRecordList.this.records.size();
		}

		public InvoiceRecord getEntry(final int rowIndex) {
			return InvoiceRecordList.this.getEntry(rowIndex);
		}

		@Override
		public Class<?> getColumnClass(final int columnIndex) {
			if (columnIndex == INDEX_INVOICE_DATE
					|| columnIndex == INDEX_SEND_DATE)
				return Calendar.class;
			return super.getColumnClass(columnIndex);
		}

		@Override
		public Object getValueAt(final int rowIndex, final int columnIndex) {
			// Column 0 reaches the default case and yields null. Any exception while reading a
			// record is logged and the cell is left empty.
			try {
				final InvoiceRecord record = this.getEntry(rowIndex);
				switch (columnIndex) {
				case INDEX_INVOICE_NUMBER:
					return record.getInvoiceNumber();
				case INDEX_RECIPIENT:
					return record.getRecipient();
				case INDEX_INVOICE_DATE:
					return record.getInvoiceDate();
				case INDEX_INVOICE_TOTAL:
					return InvoiceRecordList.this
							.determineInvoiceAmount(record);
				case INDEX_SEND_DATE:
					return record.getSendDate();
				case INDEX_SENDER:
					return record.getSender();
				case INDEX_STATUS:
					return InvoiceRecordList.this
							.determineInvoiceStatus(record);
				default:
					return null;
				}
			} catch (Exception exn) {
				log.error(exn.getMessage(), exn);
			}
			return null;
		}
	}

	/**
	 * Builds the total's display text. For example, total "1234.5" with currency "EUR" under a
	 * German default locale gives "1.234,50 €". Without a currency code the default locale's
	 * currency is used; an empty total gives an empty string.
	 */
	private Object determineInvoiceAmount(InvoiceRecord record) {
		if (!StringTools.isEmpty(record.getInvoiceTotal())) {
			try {
				Currency c = null;
				if (!StringTools.isEmpty(record.getCurrency())) {
					c = Currency.getInstance(record.getCurrency());
				} else {
					c = Currency.getInstance(Locale.getDefault());
				}
				// Parsing to BigDecimal first makes malformed text fail here; that, or an unknown
				// currency, is logged and yields "".
				BigDecimal d = new BigDecimal(record.getInvoiceTotal());
				return decimalFormat.format(d.doubleValue()) + " "
						+ c.getSymbol();
			} catch (Exception exn) {
				log.error(
						"Number format problem ({})!",
						record.getInvoiceTotal(), exn);
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * A null status shows as an empty cell instead of failing in toString.
	 */
	private Object determineInvoiceStatus(InvoiceRecord record) {
		if (record.getStatus() != null) {
			return record.getStatus().toString();
		} else {
			return new String();
		}
	}

	/**
	 * Inner class for the additional sorting.
	 */
	private class NumberComparator implements Comparator<String> {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public int compare(String o1, String o2) {
			// Both strings get leading spaces up to the longer length, so "9" against "10" becomes
			// " 9" against "10". The space sorts before '1', putting 9 first, whereas a plain
			// string comparison would put "10" first.
			final int maxLen = Math.max(o1.length(), o2.length());
			return this.padLeft(o1, maxLen).compareTo(this.padLeft(o2, maxLen));
		}

		/**
		 * Return string padded from left to given len with spaces.
		 * 
		 * @param str
		 *            String
		 * @param length
		 *            int
		 * @return String
		 */
		private String padLeft(final String str, final int length) {
			final StringBuilder buf = new StringBuilder(str);
			while (buf.length() < length) {
				buf.insert(0, " ");
			}
			return buf.toString();
		}
	}

	/**
	 * Collects the recipient's address, phone, email and identifiers for the tooltip. The patient
	 * is looked up in the patients map by the record's recipient id.
	 */
	private Map<String, String> getPatientDetails(InvoiceRecord record) {
		final LocalizingMap details = new LocalizingMap(Locale.getDefault());

		IPatient iPatient = null;
		try {
			// Any exception, such as a recipient id that is not a UUID or no patient map having
			// been set, lands in the catch and produces error entries instead.
			iPatient = patients.get(UUID.fromString(record
					.getRecipientId()));
			// An unknown recipient leaves the map empty, so the tooltip shows only the header.
			if (iPatient != null) {
				final Patient patient = OfficeModel.map(iPatient);
				OfficeModel office = OfficeModel.getInstance(
						UUID.fromString(record.getSenderId()), false);
				// Called before any field is read, so the email entry shows the patient as this
				// call leaves it.
				ClientAPI.replaceEmailWithLifeKey(
						office,
						patient);
				if (patient.getAddress() != null) {
					details.put(InvoiceLabel.ADDRESS, patient.getAddress()
							.getFullAddress());
				}
				details.put(InvoiceLabel.PHONE, patient.getPhoneNumbersString());
				details.put(InvoiceLabel.EMAIL, patient.getEmail());
				details.put(InvoiceLabel.RECIPIENT_UID, patient.getVxPatientUid());
				details.put(InvoiceLabel.RECIPIENT_NUMBER, patient.getVxPatientNumber());
			}
		} catch (Exception exn) {
			details.put(InvoiceLabel.ERROR, resourceMap
					.getString("errorLoadPatient.text", new Object[] {}));
			details.put(InvoiceLabel.ERROR_MESSAGE, exn.getLocalizedMessage());
			// If the lookup itself succeeded, the identifiers are still shown, taken from the
			// unmapped patient.
			if (iPatient != null) {
				details.put(InvoiceLabel.RECIPIENT_UID, iPatient.getVxPatientUid());
				details.put(InvoiceLabel.RECIPIENT_NUMBER, iPatient.getVxPatientNumber());
			}
		}
		return details;
	}

	/**
	 * The sender id is parsed and resolved to an institution. Nothing here is caught, so a parse
	 * or lookup exception reaches the tooltip code.
	 */
	public Map<String, String> getCreatorDetails(InvoiceRecord record) {
		Institution institution = ClientAPI
				.getInstitution(UUID.fromString(record.getSenderId()));
		final LocalizingMap details = new LocalizingMap(Locale.getDefault());
		details.put(InvoiceLabel.SENDER_NAME, record.getPhysician());
		details.put(InvoiceLabel.CREATOR_NAME, institution.getLongName());
		details.put(InvoiceLabel.USER_NAME, record.getUserName());
		details.put(InvoiceLabel.CREATOR_UID, institution.getVxInstitutionUid());
		details.put(InvoiceLabel.CREATOR_NUMBER, institution.getVxInstitutionNumber());
		return details;
	}

	/**
	 * Chooses entries by status: a status text, error message, client error and send date or
	 * received date as fitting. A null or unlisted status gives an empty map.
	 */
	private Map<String, String> getStatusDetails(InvoiceRecord record) {
		final LocalizingMap details = new LocalizingMap(Locale.getDefault());
		if (InvoiceRecordStatus.ERROR.equals(record.getStatus())) {
			details.put(InvoiceLabel.ERROR_MESSAGE,
					record.getErrorMessage());
			// For ERROR and UNKNOWN a client error of OK is passed as null, while DISPATCH passes
			// the label of any non-null client error, OK included.
			details.put(
					InvoiceLabel.CLIENT_ERROR,
					record.getClientError() == null
							|| ClientErrorType.OK.equals(record
									.getClientError()) ? null : record
							.getClientError().getLabel());
			details.put(InvoiceLabel.SEND_DATE,
					record.getSendDate(), 
					dateTimeFormat);
		} else if (InvoiceRecordStatus.DISPATCH.equals(record.getStatus())) {
			details.put(InvoiceLabel.STATUS, resourceMap
					.getString("inDispatchStatus.text", new Object[] {}));
			details.put(InvoiceLabel.ERROR_MESSAGE,
					record.getErrorMessage());
			details.put(
					InvoiceLabel.CLIENT_ERROR,
					record.getClientError() == null ? null : record
							.getClientError().getLabel());
			details.put(InvoiceLabel.SEND_DATE,
					record.getSendDate(), 
					dateTimeFormat);
		} else if (InvoiceRecordStatus.CANCELLED.equals(record.getStatus())) {
			details.put(InvoiceLabel.STATUS, resourceMap
					.getString("isCancelledStatus.text", new Object[] {}));
		} else if (InvoiceRecordStatus.READ.equals(record.getStatus())) {
			details.put(InvoiceLabel.STATUS, resourceMap
					.getString("isReadStatus.text", new Object[] {}));
			details.put(
					InvoiceLabel.RECEIVED_DATE,
					record.getReceivedDate(), 
					dateTimeFormat);
			details.put(InvoiceLabel.SEND_DATE,
					record.getSendDate(), 
					dateTimeFormat);
		} else if (InvoiceRecordStatus.SENT.equals(record.getStatus())) {
			details.put(InvoiceLabel.STATUS, resourceMap
					.getString("isSendStatus.text", new Object[] {}));
			details.put(
					InvoiceLabel.RECEIVED_DATE,
					record.getReceivedDate(), 
					dateTimeFormat);
			details.put(InvoiceLabel.SEND_DATE,
					record.getSendDate(), 
					dateTimeFormat);
		} else if (InvoiceRecordStatus.UNKNOWN.equals(record.getStatus())) {
			details.put(InvoiceLabel.STATUS, resourceMap
					.getString("unknownStatus.text", new Object[] {}));
			details.put(InvoiceLabel.ERROR_MESSAGE,
					record.getErrorMessage());
			details.put(
					InvoiceLabel.CLIENT_ERROR,
					record.getClientError() == null
							|| ClientErrorType.OK.equals(record
									.getClientError()) ? null : record
							.getClientError().getLabel());
			details.put(InvoiceLabel.SEND_DATE,
					record.getSendDate(), 
					dateTimeFormat);
		}
		return details;
	}

	/**
	 * Formats one line per recording from the localized pattern, filled with its creation date and
	 * time, creator and error message. Every line ends with a newline, and all lines go under the
	 * send date label; a null recording list gives an empty map.
	 */
	public Map<String, String> getRecordingEntries(InvoiceRecord record) {
		final LocalizingMap details = new LocalizingMap(Locale.getDefault());
		if (record.getInvoiceRecordings() != null) {
			StringBuilder buf = new StringBuilder();
			for (InvoiceRecording recording : record.getInvoiceRecordings()) {
				buf.append(StringTools.formatMessage(resourceMap
						.getString("invoiceRecording.text", new Object[] {}),
						new Object[] {
								dateTimeFormat.format(recording.getCreatedOn().getTime()),
								recording.getCreatedBy(),
								recording.getErrorMessage() }));
				buf.append("\n");
			}
			details.put(InvoiceLabel.SEND_DATE, buf.toString());
		}
		return details;
	}

}
