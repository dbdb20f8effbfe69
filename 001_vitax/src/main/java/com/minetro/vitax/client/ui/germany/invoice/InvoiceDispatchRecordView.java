/*
 * Shows a history of invoices and their local dispatch recordings for one or more institutions,
 * narrowed by a dispatch period, by sender and recipient selections and by a search key. The
 * constructor builds the date and search controls, the two filter tables and the record table,
 * then initView loads the data; contentChanged reloads it and keeps the filter selections by
 * value. Loading merges invoices from each institution's invoice service with recording rows from
 * the local database, fills in patient names, and marks dispatched records that have no matching
 * upload task as errors. All filtering of visible rows goes through one InvoiceRecordRowFilter,
 * which reads the shared period strings, the filter-table selections and searchKey.
 */
package com.minetro.vitax.client.ui.germany.invoice;

import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.client.data.invoice.Invoice;
import com.jalmenex.life.client.data.invoice.InvoiceDocument;
import com.jalmenex.life.invoice.dto.InvoiceFilter;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.BackgroundTask;
import com.minetro.vitax.client.data.FileRecord;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.InstitutionKey;
import com.minetro.vitax.client.data.InvoiceRecord;
import com.minetro.vitax.client.data.InvoiceRecordStatus;
import com.minetro.vitax.client.data.InvoiceRecording;
import com.minetro.vitax.client.data.RecordingLog;
import com.minetro.vitax.client.db.BackgroundTaskDao;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.filter.InvoiceRecordFilter;
import com.minetro.vitax.client.filter.RecipientRecordFilter;
import com.minetro.vitax.client.filter.SenderRecordFilter;
import com.minetro.vitax.client.tasks.TaskType;
import com.minetro.vitax.client.tasks.UploadEsInvoiceTask;
import com.minetro.vitax.client.ui.LatentTable;
import com.minetro.vitax.client.ui.Table;
import com.minetro.vitax.client.ui.VxIconButton;
import com.minetro.vitax.client.ui.VxPanel;
import com.minetro.vitax.client.ui.germany.FileSelectorDialog;
import com.minetro.vitax.client.ui.germany.views.ViewInitializer;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.Images;
import com.minetro.vitax.gui.JCalendar;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.inventory.dto.api.IParticipant;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.util.ProcessTools;
import com.minetro.vitax.util.StringTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InvoiceDispatchRecordView extends VxPanel implements InvoiceRecordView {

	private static final Logger					log							= LoggerFactory
																					.getLogger(InvoiceDispatchRecordView.class);
	private static final long					serialVersionUID			= 8535960755475290259L;
	private ResourceMap							resMap						= Application
																					.getInstance()
																					.getContext()
																					.getResourceMap(getClass());
	/**
	 * Institution used for the OfficeModel that reads participants; if this institution is missing
	 * from the cache, loading throws instead of skipping it.
	 */
	private final UUID							vxInstitutionUid;
	private final String						primarySystem;
	/**
	 * Maps each filter model to the table showing it; the LinkedHashMap keeps sender before
	 * recipient, the order the row filter checks them in.
	 */
	private final Map<InvoiceRecordFilter<?>, JTable>	filters	= new LinkedHashMap<InvoiceRecordFilter<?>, JTable>();
	private Preferences							prefs;
	/**
	 * Single format for the period strings: dispatchDateFrom and dispatchDateUntil are stored in
	 * this format, and every parse in this class uses it, so both sides must stay on this one
	 * instance.
	 */
	private final DateFormat					dateFormat					= DateFormat.getDateInstance(
																					DateFormat.MEDIUM,
																					Locale.getDefault());

	/**
	 * Lower period bound as formatted text; parsed again wherever a date is needed, and a parse
	 * failure drops or shifts the bound depending on the caller.
	 */
	private String								dispatchDateFrom;
	private String								dispatchDateUntil;
	/**
	 * Shared row filter instance; created in createPanel before initView so the first updateFilter
	 * call has something to install.
	 */
	private InvoiceRecordRowFilter						invoiceRecordRowFilter;
	public InvoiceRecordList							invoiceRecordTable;
	private JButton								reportButton				= null;
	private JButton								previewButton				= null;
	/**
	 * Starts empty, which matchesSearch treats as matching every record.
	 */
	private String								searchKey					= "";
	/**
	 * Number of preference slots, SEARCH_KEY_0 to SEARCH_KEY_9, that make up the search history.
	 */
	private final static int					MAX_SEARCH_KEYS				= 10;

	/**
	 * Recordings by uid and patients by uid; both are cleared and refilled on each load and handed
	 * to the record table after loading.
	 */
	Map<String, InvoiceRecording>				recordingMap				= new HashMap<String, InvoiceRecording>();
	Map<UUID, IPatient>							patientMap					= new HashMap<UUID, IPatient>();

	// Automatically collect all entries for all institutions or by selected institution only?
	private final boolean						collectAllInstitution		= false;
	/**
	 * Institution uid strings to load; each must parse as a UUID or loading fails in
	 * UUID.fromString.
	 */
	private final List<String>					useInstitutionIds;
	/**
	 * Optional patient restriction; an empty or null list means all patients, and only the first
	 * id is used when querying local recordings.
	 */
	private final List<String>					selectedPatientIds;

	private JComboBox							searchBox;

	private JTextField							filterPeriodFrom;

	private JTextField							filterPeriodUntil;

	/**
	 * A null from or until leaves that bound unset so setPeriodDefault fills it; both are
	 * formatted with dateFormat before any control reads them.
	 */
	public InvoiceDispatchRecordView(final UUID vxInstitutionUid,
			final String primarySystem,
			final List<String> institutionIds,
			final List<String> selectedPatientIds,
			Calendar from,
			Calendar until) {
		super(new BindingGroup());
		this.vxInstitutionUid = vxInstitutionUid;
		this.primarySystem = primarySystem;
		this.useInstitutionIds = institutionIds;
		this.selectedPatientIds = selectedPatientIds;

		if (from != null) {
			setDispatchDateFrom(dateFormat.format(from.getTime()));
		}
		if (until != null) {
			setDispatchDateUntil(dateFormat.format(until.getTime()));
		}

		createPanel();
	}

	/**
	 * The steps run in a fixed order: defaults for the period are set before createFilterPanel
	 * copies them into the text fields, and the row filter exists before initView triggers
	 * updateFilter.
	 */
	private void createPanel() {

		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder());
		prefs = Preferences.userNodeForPackage(getClass());
		setPeriodDefault();

		invoiceRecordTable = initTable();

        JPanel filterPanel = createFilterPanel();

		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.add(new LatentTable(invoiceRecordTable, false), BorderLayout.CENTER);
		listPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 8));

		JSplitPane filteredContent = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		filteredContent.setTopComponent(filterPanel);
		filteredContent.setBottomComponent(listPanel);
		filteredContent.setBorder(BorderFactory.createEmptyBorder());
		filteredContent.setDividerLocation(176);

		add(filteredContent, BorderLayout.CENTER);

        invoiceRecordRowFilter = new InvoiceRecordRowFilter();
		setBorder(Table.TABLE_VIEW_BORDER);

		injectResources();

		initView();

	}

    /**
     * Builds the filter tables on top and a control row below, with the two date pickers on the
     * left and the search box on the right.
     */
    protected JPanel createFilterPanel() {
        JPanel filterPanel = new JPanel(new BorderLayout());

        filterPanel.add(createFilters(), BorderLayout.CENTER);
        filterPanel.setBorder(BorderFactory.createEmptyBorder());

        JPanel controlPanel = new JPanel(new GridLayout(1, 2));

        Box filterLeft = Box.createHorizontalBox();
        filterLeft.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 120));

        JLabel filterPeriodFromLabel = new JLabel(resMap.getString("dispatchDateFrom.Label.text") + ":");
        JButton filterPeriodBtnFrom = VxIconButton.createImageButton(Images.load(
                "ic_today_blue_18px.png"), this, "showDatePeriodFrom");
        filterPeriodFrom = createFilterPeriod(getDispatchDateFrom());
        addDateFilter(filterLeft, filterPeriodFromLabel, filterPeriodBtnFrom, filterPeriodFrom);

        filterLeft.add(Box.createHorizontalStrut(15));

        JLabel filterPeriodUntilLabel = new JLabel(resMap.getString("dispatchDateUntil.Label.text") + ":");
        JButton filterPeriodBtnUntil = VxIconButton.createImageButton(Images.load(
                "ic_today_blue_18px.png"), this, "showDatePeriodUntil");
        filterPeriodUntil = createFilterPeriod(getDispatchDateUntil());
        addDateFilter(filterLeft, filterPeriodUntilLabel, filterPeriodBtnUntil, filterPeriodUntil);

        filterLeft.add(Box.createHorizontalGlue());

        controlPanel.add(filterLeft, 0);


        Box filterRight = Box.createHorizontalBox();

        JLabel searchLabel = new JLabel(resMap.getString("search.text") + ":");
        filterRight.add(searchLabel);

        // Height is capped at the preferred height so the horizontal Box does not stretch the
        // combo box vertically, and any border the look and feel sets is replaced by a white matte
        // line.
        searchBox = new JComboBox() {

            @Override
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
            }

            @Override
            public void setBorder(Border border) {
                super.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.WHITE));
            }
        };
        // Editable, so typed text can be a new search key; filterInvoiceRecordTable reads the
        // editor text for that reason.
        searchBox.setEditable(true);
        populateSearchBox(searchBox, false, "");

        filterRight.add(Box.createHorizontalStrut(5));
        filterRight.add(searchBox);

        JButton searchBtn = VxIconButton.createImageButton(Images.load(
                "magnifier.png"), this, "filterInvoiceRecordTable");

        filterRight.add(Box.createHorizontalStrut(5));
        	filterRight.add(searchBtn);

        filterRight.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 24));
        controlPanel.add(filterRight, 1);

        controlPanel.setPreferredSize(new Dimension(-1, 44));
        filterPanel.add(controlPanel, BorderLayout.SOUTH);
        return filterPanel;
    }

    /**
     * Width and height are capped at the preferred size so the Box layout keeps the field about
     * ten columns wide; any border passed in is again replaced by a white matte line.
     */
    private JTextField createFilterPeriod(String dispatchDate) {
        return new JTextField(dispatchDate, 10){

            @Override
            public Dimension getMaximumSize() {
                return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height);
            }

            @Override
            public void setBorder(Border border) {
                super.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.WHITE));
            }
        };
    }

    /**
     * The field is read-only and a click on it presses the calendar button, so the date can only
     * change through the calendar dialog.
     */
    private void addDateFilter(Box filterBox, JLabel filterPeriodLabel, final JButton filterPeriodBtn,
            JTextField filterPeriod) {
        filterPeriod.setEditable(false);
        filterPeriod.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                filterPeriodBtn.doClick();
            }
        });

        filterBox.add(filterPeriodLabel);
        filterBox.add(Box.createHorizontalStrut(5));
        filterBox.add(filterPeriodBtn);
        filterBox.add(Box.createHorizontalStrut(5));
        filterBox.add(filterPeriod);
    }

	/**
	 * Reloads from the services only when the period was widened, that is when the from date moved
	 * earlier, or when it now lies after the until date; narrowing only reapplies the row filter
	 * to records already loaded. Example: moving from 01.03 to 01.02 reloads, moving it to 01.04
	 * just filters.
	 */
	@Action
	public void showDatePeriodFrom() {

		Calendar dateFromBefore = str2Cal(getDispatchDateFrom());
		setDispatchDateFrom(dateActionPerformed(filterPeriodFrom, getDispatchDateFrom(),
				resMap.getString("calendarFrom.Title.text")));
		
		Calendar dateFromNow = str2Cal(getDispatchDateFrom());

		if(dateFromNow.before(dateFromBefore) || 
                dateFromNow.after(str2Cal(getDispatchDateUntil()))) {
            contentChanged();
        } else {
            updateFilter();
        }
	}

	/**
	 * Mirrors showDatePeriodFrom: a later until date widens the period and reloads, as does an
	 * until date before the from date; an earlier until date only reapplies the row filter.
	 */
	@Action
	public void showDatePeriodUntil() {

		Calendar dateUntilBefore = str2Cal(getDispatchDateUntil());
		setDispatchDateUntil(dateActionPerformed(filterPeriodUntil, getDispatchDateUntil(),
				resMap.getString("calendarUntil.Title.text")));
		Calendar dateUntilNow = str2Cal(getDispatchDateUntil());

		if(dateUntilNow.after(dateUntilBefore) || 
                dateUntilNow.before(str2Cal(getDispatchDateFrom()))) {
            contentChanged();
        } else {
            updateFilter();
        }
	}

	/**
	 * Takes the search key from the combo box, reapplies the row filter, scrolls to the first
	 * visible matching row and beeps if there is none, then stores the key in the history and
	 * rebuilds the box.
	 */
	@Action
	public void filterInvoiceRecordTable() {

		if (searchBox.getSelectedItem() == null) {
			searchKey = null;
			log.debug("Search key ist NULL!");
			log.debug("index: {}", searchBox.getSelectedIndex());

		}
		else {
			searchKey = searchBox.getSelectedItem().toString();
		}

		if (searchBox.isEditable()
				&& searchBox.getEditor() != null) {
			// The editor text wins over the selected item, so a freshly typed key is used even
			// before the combo box commits it.
			Component editorComponent = searchBox.getEditor().getEditorComponent();
			if (editorComponent instanceof JTextComponent) {
			
				searchKey = ((JTextComponent) editorComponent).getText();
			}
		}

		updateFilter();

		if (searchKey != null && searchKey.length() > 0) {
			boolean found = false;
			int rowCount = invoiceRecordTable.getRowCount();
			// The row filter already hides records that fail matchesSearch, so this loop stops at
			// the first visible row whenever any row is left, and the beep means no visible record
			// matches.
			for (int i = 0; !found && (i < rowCount); ++i) {
				// View indexes are converted to model indexes because the table can be sorted and
				// filtered.
				InvoiceRecord record = invoiceRecordTable.getEntry(invoiceRecordTable.convertRowIndexToModel(i));
				if (matchesSearch(record)) {
					invoiceRecordTable.scrollRectToVisible(invoiceRecordTable.getCellRect(i, 0, true));
					found = true;
				}
			}
			if (!found) {
				getToolkit().beep();
			}
		}

		organiseSearchKeys();
		populateSearchBox(searchBox, true, searchKey);
	}

	/**
	 * Keeps a most-recent-first history in preferences. An existing key leaves the history
	 * unchanged; otherwise the key fills the first empty slot, and when all ten slots are full
	 * every key shifts down one slot, the oldest in slot 9 is dropped and the new key goes into
	 * slot 0. Example: with "a" and "b" stored, searching "c" writes slot 2.
	 */
	private void organiseSearchKeys() {
		log.debug("Organise, Key: {}", searchKey);
		if (searchKey != null && !searchKey.isEmpty()) {

			for (int i = 0; i < MAX_SEARCH_KEYS; i++) {

				// The search stops at the first empty slot, so a duplicate is only found among the
				// slots filled before it.
				if (prefs.get("SEARCH_KEY_" + i, "").equals(searchKey)) {
					log.debug("Organise: break");
					break;
				}
				else if (i == MAX_SEARCH_KEYS - 1 && !prefs.get("SEARCH_KEY_" + i, "").isEmpty()) {
					for (int j = MAX_SEARCH_KEYS - 1; j > 0; j--) {
						prefs.put("SEARCH_KEY_" + j, prefs.get("SEARCH_KEY_" + (j - 1), ""));
						log.debug("Organise: shift");
					}
					prefs.put("SEARCH_KEY_" + 0, searchKey);
					break;
				}
				else if (prefs.get("SEARCH_KEY_" + i, "").isEmpty()) {
					prefs.put("SEARCH_KEY_" + i, searchKey);
					break;
				}

			}
		}
	}

	/**
	 * Parses a period string; on a parse error the calendar keeps the current date and time
	 * instead of failing.
	 */
	protected Calendar str2Cal(String dateStr){
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(dateFormat.parse(dateStr));
        } catch (ParseException e) {
        }
        return cal;
    }

	/**
	 * initData loads records and passes records, patients and recordings to the table; updateUI
	 * then fills each filter table and selects its first row before the row filter is applied, so
	 * that the first view already reflects a selection.
	 */
	protected void initView() {

		new ViewInitializer(this) {

			private Collection<InvoiceRecord> records;

			@Override
			protected void initData() {

				GUI.setWaitCursor(InvoiceDispatchRecordView.this);
				this.records = getInvoiceRecords(getVxInstitutionUid(), getUseInstitutionIds(), collectAllInstitution);
				invoiceRecordTable.setInvoiceRecords(records);
				invoiceRecordTable.setPatients(patientMap);
				invoiceRecordTable.setRecording(recordingMap);
				GUI.setDefaultCursor(InvoiceDispatchRecordView.this);
			}

			@Override
			protected void updateUI() {

				for (Map.Entry<InvoiceRecordFilter<?>, JTable> filter : filters.entrySet()) {
					filter.getKey().addAll(records);

					// select first sender or recipient by default
					filters.get(filter.getKey()).getSelectionModel()
					.setSelectionInterval(0, 0);
				}
				// schedule calculation of row filter after selections are
				// done
				updateFilter();
			}
		}.start();
	}

	/**
	 * Reloads records for the current period and patients; unlike initView, updateUI refills each
	 * filter while keeping its selection by value instead of selecting the first row.
	 */
	public void contentChanged() {

		new ViewInitializer(this) {

			private Collection<InvoiceRecord> records;

			@Override
			protected void initData() throws Exception {

				this.records = getInvoiceRecords(getVxInstitutionUid(), getUseInstitutionIds(), collectAllInstitution);
				invoiceRecordTable.setInvoiceRecords(records);
				invoiceRecordTable.setPatients(patientMap);
				invoiceRecordTable.setRecording(recordingMap);
			}

			@Override
			protected void updateUI() {

				for (InvoiceRecordFilter<?> filter : filters.keySet()) {
					resetFilter(filter, records);
				}
			}

		}.start();
	}

	/**
	 * Selected values are captured before clearing because row indexes change after refilling;
	 * values no longer present after the reload end up unselected.
	 */
	private void resetFilter(InvoiceRecordFilter<?> filter, Collection<InvoiceRecord> records) {

		Object[] selectedValues = getSelection(filter);
		filter.clear();
		filter.addAll(records);
		restoreSelection(filter, selectedValues);
	}

	/**
	 * Reselects every row whose entry equals a previously selected value; equal duplicates are all
	 * selected.
	 */
	private void restoreSelection(InvoiceRecordFilter<?> filter, Object[] selectedValues) {

		JTable table = filters.get(filter);
		for (Object value : selectedValues) {
			for (int i = 0; i < filter.getRowCount(); i++) {
				if (filter.getEntry(i).equals(value)) {
					table.getSelectionModel().addSelectionInterval(i, i);
				}
			}
		}
	}

	/**
	 * Uses the table's selected row indexes directly as entry indexes of the filter model, with no
	 * view-to-model conversion.
	 */
	private Object[] getSelection(InvoiceRecordFilter<?> filter) {

		JTable table = filters.get(filter);
		int[] selection = table.getSelectedRows();

		Object[] selectedValues = new Object[selection.length];
		for (int i = 0; i < selection.length; i++) {
			selectedValues[i] = filter.getEntry(selection[i]);
		}
		return selectedValues;
	}

	/**
	 * Opens a calendar dialog at the given date, or at today when the string is empty. On OK the
	 * chosen day is formatted with dateFormat, written to the text field and returned; on cancel
	 * the input string, or today when it was empty, is returned unchanged.
	 */
	protected String dateActionPerformed(JTextField label, String periodDateStr, String dialogText) {

		if (StringTools.isEmpty(periodDateStr)) {
			periodDateStr = dateFormat.format(Calendar.getInstance().getTime());
		}
        Calendar date = Calendar.getInstance();
        try {
            date.setTime(dateFormat.parse(periodDateStr));
        } catch (ParseException e1) {
            // A date that fails to parse is only printed; the calendar then starts at the current
            // date.
            e1.printStackTrace();
        }
        final JCalendar dateChooser = new JCalendar((Calendar)date.clone(), new SimpleDateFormat(), true);

        dateChooser.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Clicking a day makes it the calendar's current date, so getSelectedDay returns
                // it after the dialog closes.
                dateChooser.setDate(dateChooser.getSelectedDay());
            }
        });

        ProcessTools.bringToFront();
        int result = OptionPane.confirm(this, dateChooser, dialogText,
                JOptionPane.OK_CANCEL_OPTION);
        date = dateChooser.getSelectedDay();
        if (result == JOptionPane.OK_OPTION && periodDateStr != null) {
            periodDateStr = dateFormat.format(date.getTime());
            label.setText(periodDateStr);
         }

        return periodDateStr;
    }

	/**
	 * Adds the stored keys in slot order up to the first missing slot, then shows currentValue in
	 * the box; clear is false only on first build, when the box is still empty.
	 */
	private void populateSearchBox(JComboBox box, boolean clear, String currentValue) {

		if (clear) {
			box.removeAllItems();
		}

		for (int i = 0; i < MAX_SEARCH_KEYS; i++) {

			if (prefs.get("SEARCH_KEY_" + i, null) != null) {
				box.addItem(prefs.get("SEARCH_KEY_" + i, ""));
			}
			else {
				break;
			}
		}
		box.setSelectedItem(currentValue);
	}


	/**
	 * Called from the record table's selection listener with whether a row is selected.
	 */
	private void enableToolbarButtons(boolean enabled) {

		enableReportButton(enabled);
		enablePreviewButton(enabled);
	}

	public void enableReportButton(boolean enabled) {

		if (reportButton != null && enabled != reportButton.isEnabled()) {
			reportButton.setEnabled(enabled);
		}
	}

	/**
	 * An enable request becomes a disable unless the selected record has an invoice with an
	 * invoice document, the same condition preview checks before opening files.
	 */
	public void enablePreviewButton(boolean enabled) {

		if (previewButton != null) {
			if (enabled) {

				boolean ok = false;
				InvoiceRecord selectedInvoiceRecord = getSelectedInvoiceRecord();
				if (selectedInvoiceRecord != null &&
						selectedInvoiceRecord.getInvoice() != null &&
						selectedInvoiceRecord.getInvoice().getInvoiceDocument() != null) {
					ok = true;
				}

				enabled = ok;
			}

			if (enabled != previewButton.isEnabled()) {
				previewButton.setEnabled(enabled);
			}
		}
	}

	/**
	 * Collects the recording logs of all recordings of the selected record, skipping recordings
	 * whose log list is null, and shows them in a dialog titled with the record header.
	 */
	@Action
	public void report() {

		InvoiceRecord selectedInvoiceRecord = getSelectedInvoiceRecord();
		if (selectedInvoiceRecord != null && selectedInvoiceRecord.getInvoiceRecordings() != null) {

			List<RecordingLog> logs = new ArrayList<>();
			for (InvoiceRecording recording : selectedInvoiceRecord.getInvoiceRecordings()) {
				if (recording.getRecordingLog() != null) {
					logs.addAll(recording.getRecordingLog());
				}
			}

			String title = resMap.getString("protokoll.text") + " " + selectedInvoiceRecord.createInvoiceRecordHeader();
			RecordingLogDialog recordingLogDialog = new RecordingLogDialog(GUI.getWindowForComponent(getParent()),
					title,
					selectedInvoiceRecord,
					logs);
			recordingLogDialog.setVisible(true);
		}
	}

	public JButton getReportButton() {

		return reportButton;
	}

	public void setReportButton(JButton reportButton) {

		this.reportButton = reportButton;
	}

	public JButton getPreviewButton() {

		return previewButton;
	}

	public void setPreviewButton(JButton previewButton) {

		this.previewButton = previewButton;
	}

	/**
	 * Opens attachments only for a selected record whose invoice has a document; the same check
	 * drives enablePreviewButton.
	 */
	@Action
	public void preview() {

		InvoiceRecord selectedInvoiceRecord = getSelectedInvoiceRecord();
		if (selectedInvoiceRecord != null && selectedInvoiceRecord.getInvoice() != null
				&& selectedInvoiceRecord.getInvoice().getInvoiceDocument() != null) {
			openEntry(selectedInvoiceRecord);
		}
	}

	/**
	 * The loop breaks after its first pass, so attachments are shown at most once, and only when
	 * the invoice document has at least one file; exceptions are printed and swallowed.
	 */
	private void openEntry(final InvoiceRecord invoiceRecord) {

		Invoice invoice = invoiceRecord.getInvoice();
		for (Iterator iterator = invoice.getInvoiceDocument().getInvoiceFiles().iterator(); iterator.hasNext();) {
			AttachmentFile invoiceFile = (AttachmentFile) iterator.next();

			try {
				showAttachments(invoiceRecord, invoice, invoice.getInvoiceDocument(), invoiceFile);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
	}

	/**
	 * Gathers files from the request message, the main invoice document and each additional
	 * document, in that order, and shows them in one file selector dialog with the wait cursor set
	 * while it is built.
	 */
	private void showAttachments(final InvoiceRecord invoiceRecord, Invoice invoice, InvoiceDocument invoiceDocument,
			AttachmentFile invoiceFile)
			throws Exception
	{
		GUI.setWaitCursor(this);

		final List<FileRecord> fileRecords = new ArrayList<>();
		fileRecords.addAll(getInvoiceFiles(invoice, invoice.getInvoiceRequestMessage()));
		fileRecords.addAll(getInvoiceFiles(invoice, invoice.getInvoiceDocument()));
		if (invoice.getAdditionalDocuments() != null) {
			for (InvoiceDocument additional : invoice.getAdditionalDocuments()) {
				fileRecords.addAll(getInvoiceFiles(invoice, additional));
			}
		}

		final String title = resMap.getString("attachment.text") + " " + invoiceRecord.createInvoiceRecordHeader();
		FileSelectorDialog fileSelectorDialog = new FileSelectorDialog(GUI.getWindowForComponent(getParent()),
				title,
				fileRecords);
		fileSelectorDialog.setVisible(true);

		GUI.setDefaultCursor(this);
	}

	/**
	 * Returns an empty list for a null document or null file list, so callers can add the result
	 * without checks.
	 */
	private Collection<? extends FileRecord> getInvoiceFiles(Invoice invoice, InvoiceDocument invoiceDocument) {

		List<FileRecord> fileRecords = new ArrayList<>();
		if (invoiceDocument != null && invoiceDocument.getInvoiceFiles() != null) {
			
			for (AttachmentFile invoiceFile : invoiceDocument.getInvoiceFiles()) {
				final FileRecord record = new FileRecord();
				record.mapInvoiceFile(invoice, invoiceDocument, invoiceFile);
				fileRecords.add(record);
			}
		}
		return fileRecords;
	}

	private javax.swing.Action getAction(String name) {

		return Application.getInstance().getContext().getActionMap(this).get(name);
	}

	/**
	 * Builds the record table with single selection; settled selection changes toggle the toolbar
	 * buttons, and a double click on a row calls preview.
	 */
	private InvoiceRecordList initTable() {

	    final InvoiceRecordList table = new InvoiceRecordList(true);
	    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent evt) {

                // Adjusting events are skipped so the buttons update once per settled selection.
                if (!evt.getValueIsAdjusting()) {
                    if (table.getSelectedInvoiceRecordCount() > 0) {
                        enableToolbarButtons(true);
                    }
                    else {
                        enableToolbarButtons(false);
                    }
                }
            }
        });

	    table.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {

                int row = table.rowAtPoint(evt.getPoint());
                if (evt.getClickCount() == 2 && row >= 0) {
                    InvoiceRecord entry = table.getEntry(table.convertRowIndexToModel(row));
                    if (entry != null) {
                        preview();
                    }
                }
            }
        });

	    // Each column's current renderer is captured before it is replaced so the wrapper can
	    // delegate to it without calling itself; the wrapper returns the delegate's component.
	    for (int i = 0; i < table.getColumnModel().getColumnCount(); ++i) {
	        final TableCellRenderer cellRenderer = table.getColumnModel().getColumn(i).getCellRenderer();

	        table.getColumnModel().getColumn(i).setCellRenderer(new TableCellRenderer() {

                @Override
                public Component getTableCellRendererComponent(JTable table,
                        Object value, boolean isSelected, boolean hasFocus,
                        int row, int column) {

                    Component c = cellRenderer.getTableCellRendererComponent(
                            table, value, isSelected, hasFocus, row, column);

                    if (searchKey != null && searchKey.length() > 0) {
                        InvoiceRecord record = ((InvoiceRecordList)table).getEntry(table.convertRowIndexToModel(row));
                        if (matchesSearch(record)) {
                        }
                    }

                    return c;
                }
            });
	    }

	    return table;
	}

	/**
	 * Defaults the period to one year back from today up to today. Example: opened on 15.06 of a
	 * year, the range runs from 15.06 of the year before to 15.06.
	 */
	private void setPeriodDefault() {

		if (StringTools.isEmpty(getDispatchDateFrom())) {
			Calendar date = Calendar.getInstance();
			date.add(Calendar.YEAR, -1);
			setDispatchDateFrom(dateFormat.format(date.getTime()));
		}

		if (StringTools.isEmpty(getDispatchDateUntil())) {
			setDispatchDateUntil(dateFormat.format(Calendar.getInstance().getTime()));
		}
	}

	/**
	 * The from date is inclusive at midnight; the until date is moved one day forward so records
	 * sent at any time on the until day pass. Example: until 10.05 gives a limit of 11.05 00:00,
	 * so a send time of 10.05 18:30 is kept. A bound that fails to parse is printed and not
	 * applied.
	 */
	private boolean checkDate(Calendar date) {

		Calendar dateFrom = Calendar.getInstance();
		try {
			dateFrom.setTime(dateFormat.parse(getDispatchDateFrom()));
			if (dateFrom.after(date)) {
				return false;
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		Calendar dateUntil = Calendar.getInstance();
		try {
			dateUntil.setTime(dateFormat.parse(getDispatchDateUntil()));
			dateUntil.add(Calendar.DAY_OF_YEAR, 1);
			if (dateUntil.before(date)) {
				return false;
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		return true;
	}

	/**
	 * Creates the sender and recipient filter tables side by side in a grid with one row,
	 * registers each in filters, and reapplies the row filter whenever a selection settles.
	 */
	private JComponent createFilters() {

		final InvoiceRecordFilter<?> senderFilter = new SenderRecordFilter();
		final InvoiceRecordFilter<?> recipientFilter = new RecipientRecordFilter();

		final JPanel filterContainer = new JPanel(new GridLayout(1, 0));
		// create a table for every filter
		for (InvoiceRecordFilter<?> filter : new InvoiceRecordFilter<?>[] { senderFilter, recipientFilter }) {

			final Table table = new Table(filter);
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// Row 0 is selected before the listener is attached, so this selection does not call
			// updateFilter.
			table.getSelectionModel().setSelectionInterval(0, 0);
            JScrollPane scrollPane = new JScrollPane(table);
            scrollPane.getViewport().setBackground(table.getBackground());
            scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 8));
			filterContainer.add(scrollPane);
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {

					if (!e.getValueIsAdjusting()) {
						updateFilter();
					}
				}
			});

			filters.put(filter, table);
		}

		return filterContainer;
	}

	/**
	 * Case-insensitive substring match of the key against the recipient display text only; a null
	 * or empty key matches every record.
	 */
	private boolean matchesSearch(InvoiceRecord record) {

		if (searchKey != null && searchKey.length() > 0) {

			boolean found = false;

				if ((record.getRecipient().toLowerCase().contains(searchKey.toLowerCase()))) {
					found = true;

			}
			if (!found) {
				return false;
			}
		}

		return true;
	}

	/**
	 * The same filter instance is installed again each time; this is how date, selection and
	 * search changes reach the record table.
	 */
	private void updateFilter() {

		invoiceRecordTable.setFilter(invoiceRecordRowFilter);
	}

	/**
	 * Builds all records in two passes. First, invoices from each institution's service are keyed
	 * by creator id and invoice number; then, for each institution, local recordings are merged
	 * into the map found under the institution uid string, so invoices merge with recordings only
	 * when the creator id equals that string. A later invoice with the same creator id and number
	 * replaces an earlier one.
	 */
	private Collection<InvoiceRecord> getInvoiceRecords(final UUID defaultUid,
			final List<String> searchForIds,
			final boolean collectAllInstitution) {

		// The maps shared with the table are cleared first, so a reload never keeps recordings or
		// patients from the previous period.
		recordingMap.clear();
		patientMap.clear();
		Map<String, Map<String, InvoiceRecord>> invoiceRecordMap = new HashMap<String, Map<String, InvoiceRecord>>();
		List<String> institutionUids = new ArrayList<>();
		Set<UUID> patientsToRead = new HashSet<>();
		
		// Collect all entries for all institutions or by selected one only?
		if (collectAllInstitution) {
			// With collectAllInstitution fixed to false, the institution list comes from
			// searchForIds.
			List<InstitutionKey> institutionKeys = CacheManager.getInstitutionKeyCache().findAll();
			for (InstitutionKey key : institutionKeys) {
				institutionUids.add(key.getVxInstitutionUid().toString());
			}
		} else {

		    for (String institutionId : searchForIds) {
		        institutionUids.add(institutionId);
		    }
		}

		InvoiceFilter filterToSelectInvoices = getFilterToSelectInvoices();

        List<Invoice> invoices = new ArrayList<>();
        for (String institutionUid : institutionUids) {
            Collection<Invoice> invoicesForInstitution = getInvoicesForInstitution(
                    UUID.fromString(institutionUid), filterToSelectInvoices);
            if(invoicesForInstitution != null){
                invoices.addAll(invoicesForInstitution);
            }
        }
        
        if(invoices != null){
            log.debug("Found {} invoices for institution(s) {}", invoices.size(), institutionUids);
            for(Invoice invoice : invoices){
                Map<String, InvoiceRecord> innerMap = invoiceRecordMap.get(invoice.getCreatorId());
                if(innerMap == null){
                    innerMap = new HashMap<>();
                }
                innerMap.put(invoice.getInvoiceNumber(), new InvoiceRecord().mapInvoice(invoice));
                invoiceRecordMap.put(invoice.getCreatorId(), innerMap);
                // An owner id that is not a UUID throws here and ends the whole load.
                patientsToRead.add(UUID.fromString(invoice.getOwnerId()));
            }
        }else{
            log.debug("No invoices for institution(s) {} and patient(s) {} in period found", 
                    institutionUids, getSelectedPatientIds(), getDispatchDateFrom(), getDispatchDateUntil());
        }
		
		// Participants for every institution are read through the office of the default
		// institution.
		OfficeModel office = OfficeModel.getInstance(defaultUid, false);

		for (String institutionUid : institutionUids) {
			log.debug("Select institution {} for invoice history...", institutionUid);
			Institution institution = null;
			try {
				// Read institution data
                institution = CacheManager.getInstitutionCache().retrieve(  UUID.fromString(institutionUid) );
            } catch (ElementNotFoundException e) {
                log.warn("Couldn't determine institution data for institutionUid {}", institutionUid);
				// A missing institution is skipped with a warning, except the default one, which
				// ends loading with an INVALID_INSTITUTION_ID error; records of a skipped
				// institution stay in the map but get no names and no dispatch check.
				if (UUID.fromString(institutionUid).equals(defaultUid)) {
					throw new ClientRuntimeException(ClientErrorType.INVALID_INSTITUTION_ID,
							defaultUid.toString());
				}
			}
			
			Map<String, InvoiceRecord> invoiceInstitutionMap = 
			        invoiceRecordMap.get(institutionUid);
			if(invoiceInstitutionMap == null){
			    invoiceInstitutionMap = new HashMap<>();
			}
			if (institution != null) {
				invoiceInstitutionMap = getInvoiceRecordsForInstitution(office,
						institution,
						invoiceInstitutionMap,
						patientsToRead);
			}
			// Records for an institution with neither invoices nor recordings add no map entry.
			if(!invoiceInstitutionMap.isEmpty()){
			    invoiceRecordMap.put(institutionUid, invoiceInstitutionMap);
			}
		}
		
        List<InvoiceRecord> results = new ArrayList<>();
		for(Map<String,InvoiceRecord> invoiceInstitutionMap : invoiceRecordMap.values()){
		    results.addAll(invoiceInstitutionMap.values());
		}
		return results;
	}

    /**
     * Period bounds follow the same rule as checkDate: from at midnight, until moved one day
     * forward. If the from date fails to parse, neither bound is set because both share one try
     * block. Owner ids are set only when patients are selected.
     */
    private InvoiceFilter getFilterToSelectInvoices() {

        InvoiceFilter filter = new InvoiceFilter();
        try {
            filter.setFrom(new DateTime(dateFormat.parse(getDispatchDateFrom())));
            filter.setUntil(new DateTime(dateFormat.parse(getDispatchDateUntil())).plusDays(1));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (getSelectedPatientIds() != null && !getSelectedPatientIds().isEmpty()) {
            filter.setOwnerIds(getSelectedPatientIds());
        }
        return filter;
    }

    /**
     * Returns null when no OfficeModel can be obtained for the institution, which the caller
     * skips; otherwise returns whatever the invoice service finds for the filter.
     */
    private Collection<Invoice> getInvoicesForInstitution(UUID institutionUid, InvoiceFilter filter) {
        log.debug("Get invoice records for institution {}", institutionUid.toString());
        OfficeModel office = null;
        try {
            office = OfficeModel.getInstance(institutionUid, false);
        }
        catch (Exception exn) {
            log.error("getInvoiceRecordsForInstitution", exn);
            return null;
        }

        Collection<Invoice> invoices = office.getInvoiceService().findInvoicesByFilter(
                filter, null);
        if (invoices != null) {
            log.debug("Found {} invoices for institution {}", invoices.size(), institutionUid.toString());
        }else{
            log.debug("No invoices for institution {} found", institutionUid.toString());
        }
        return invoices;
    }

	/**
	 * Merges local recordings into the institution's invoice records, fills sender and recipient
	 * names from participant data, and then checks dispatched records against upload tasks. The
	 * map passed in is filled in place and returned.
	 */
	private Map<String, InvoiceRecord> getInvoiceRecordsForInstitution(OfficeModel office,
			Institution institution,
			Map<String, InvoiceRecord> invoiceInstitutionMap,
			Set<UUID> patientsToRead) {

		String institutionId = institution.getVxInstitutionUid().toString();
		log.debug("Get recording records (invoice) for institution {}", institutionId);

		String selectPatient = null;
        if (getSelectedPatientIds() != null && !getSelectedPatientIds().isEmpty()) {
            // Only the first selected patient restricts the recording query.
            selectPatient = getSelectedPatientIds().get(0);
        }

		List<InvoiceRecording> recordingRecs = Database.getInstance()
				.getInvoiceRecordingDao()
				.findByFilter(institutionId,
				        selectPatient,
						null);
		if (recordingRecs != null) {
			try {
				log.debug("Found {} recording records for institution {}", recordingRecs.size(), institutionId);

				for (InvoiceRecording rec : recordingRecs) {

					// add record to invoice
					if (!StringTools.isEmpty(rec.getInvoiceNumber())) {

					    // A recording joins the invoice record with the same number; with no match
					    // it becomes a record of its own built from the recording.
					    InvoiceRecord invoiceRecord = invoiceInstitutionMap.get(rec.getInvoiceNumber());
						if (invoiceRecord != null) {

							invoiceRecord.getInvoiceRecordings().add(rec);
							// invoice dispatched?
							if (!StringTools.isEmpty(rec.getInvoiceUid())) {
								// A recording with an invoice uid marks the dispatch, so its
								// creator and creation time become the record's user and send
								// date; when several qualify, the last one in the list wins.
								invoiceRecord.setUserName(rec.getCreatedBy());
								invoiceRecord.setSendDate(rec.getCreatedOn());
							}
						}
						else {
							// just a recording record without an invoice
							invoiceInstitutionMap.put(rec.getInvoiceNumber(),
									new InvoiceRecord().mapInvoiceRecording(rec));
						}
					}

					// read participant for patient of invoice record
					try {
						if (!StringTools.isEmpty(rec.getVxPatientUid())) {
							// An invalid patient uid skips this recording's recordingMap entry as
							// well, because the put follows the parse inside the same try.
							patientsToRead.add(UUID.fromString(rec.getVxPatientUid()));
						}
						recordingMap.put(rec.getUid(), rec);
					}
					catch (IllegalArgumentException e) {
						log.error("Illegal uid of patient: {} in invoice with number {}!", rec.getVxPatientUid(),
								rec.getInvoiceNumber());
						continue;
					}
				}
			}
			catch (Exception exn) {
				// An unexpected exception stops processing of the remaining recordings of this
				// institution but keeps those already merged.
				log.error("Error while collecting records", exn);
			}
		}

		log.debug("{} patient data to read for invoice records ", patientsToRead.size());
		if (patientsToRead.size() > 0) {
			// patientsToRead accumulates across institutions, so each call reads participants
			// collected so far, not just this institution's.
			Map<UUID,IParticipant> participants = office.getParticipants(patientsToRead);

			if (participants != null) {

				log.debug("{} patient entries could be found ", participants.size());
				for (InvoiceRecord invoiceRecord : invoiceInstitutionMap.values()) {
					// Sender and recipient are set only when there were patients to read and
					// participants came back; otherwise records keep the values from mapInvoice or
					// mapInvoiceRecording.
					invoiceRecord.setSender(institution.getLongName());

					if (!StringTools.isEmpty(invoiceRecord.getRecipientId())) {
						
						IParticipant participant = participants.get(UUID.fromString(invoiceRecord.getRecipientId()));

						if (participant instanceof IPatient) {
							IPatient iPatient = (IPatient) participant;
							if (iPatient != null) {
								// Name is built as last name with a comma, title, first name,
								// middle name and, when known, the birthday in parentheses with an
								// asterisk; the patient is also stored in patientMap for the
								// table.
								StringBuilder name = new StringBuilder();
								StringTools.appendWord(name, iPatient.getLastName() + ",");
								StringTools.appendWord(name, iPatient.getTitle());
								StringTools.appendWord(name, iPatient.getFirstName());
								StringTools.appendWord(name, iPatient.getMiddleName());
								if (iPatient.getBirthday() != null) {
									StringTools.appendWord(name,
											"(*" + DateFormat.getDateInstance(DateFormat.MEDIUM)
													.format(iPatient.getBirthday()) + ")");
								}
								invoiceRecord.setRecipient(name.toString());
								patientMap.put(iPatient.getVxPatientUid(), iPatient);
							}
							else {
								// Recipients without a patient entry show as Unknown followed by
								// the recipient id.
								invoiceRecord.setRecipient("Unknown (" + invoiceRecord.getRecipientId() + ")");
							}
						}
						else {
							invoiceRecord.setRecipient("Unknown (" + invoiceRecord.getRecipientId() + ")");
						}
					}
					else {
						invoiceRecord.setRecipient("Unknown (" + invoiceRecord.getRecipientId() + ")");
					}
				}
			}
		}

		log.trace("Match invoice records with existing entries in dispatch order");
		int count = matchInvoiceAndDispatchOrders(institutionId, invoiceInstitutionMap);
		if (count > 0) {
			log.debug("{} invoice records with status DISPATCH were not found in dispatch order -> set status to error for them!",
					count);
		}

		log.debug("{} invoice records could be determined for institution {} to show in history",
				invoiceInstitutionMap.values().size(),
				institutionId);

		return invoiceInstitutionMap;
	}

	/**
	 * Loads this institution's UPLOAD_ESINVOICE background tasks once and sets every record with
	 * status DISPATCH that has no matching task to ERROR; returns how many were changed, and 0 for
	 * a null or empty map.
	 */
	private int matchInvoiceAndDispatchOrders(String institutionId, Map<String, InvoiceRecord> invoiceRecords) {

		int counter = 0;
		if (invoiceRecords != null && invoiceRecords.size() > 0) {

			BackgroundTaskDao dao = Database.getInstance().getCentralBackgroundTaskDao();
			List<BackgroundTask> backgroundTasks = dao.findBackgroundTasksByType(UUID.fromString(institutionId),
					TaskType.UPLOAD_ESINVOICE);

            for (InvoiceRecord value : invoiceRecords.values()) {

                if (InvoiceRecordStatus.DISPATCH.equals(value.getStatus())) {
                    BackgroundTask backgroundTask = findInDispatchList(backgroundTasks, value);
                    if (backgroundTask == null) {
                        value.setStatus(InvoiceRecordStatus.ERROR);
                        ++counter;
                    }
                }
            }
		}

		return counter;
	}

	/**
	 * A task matches when it is an UploadEsInvoiceTask whose institution uid equals the record's
	 * sender id and whose invoice number equals the record's number, both ignoring case, and whose
	 * patient uid equals the record's recipient id parsed as a UUID. The first match is returned,
	 * null when none or when the task list is null.
	 */
	private BackgroundTask findInDispatchList(List<BackgroundTask> backgroundTasks, InvoiceRecord invoiceRecord) {

		if (backgroundTasks != null) {
			for (BackgroundTask backgroundTask : backgroundTasks) {
				
				// Take only invoices, no other requests
				if (backgroundTask.getTask() instanceof UploadEsInvoiceTask) {
					if (invoiceRecord.getSenderId()
							.equalsIgnoreCase(backgroundTask.getInstitutionUid().toString())) {
						if (invoiceRecord.getInvoiceNumber().equalsIgnoreCase(
								((UploadEsInvoiceTask) backgroundTask.getTask()).getInvoice().getInvoiceNumber())) {
							if (UUID.fromString(invoiceRecord.getRecipientId()).equals(
									((UploadEsInvoiceTask) backgroundTask.getTask()).getVxPatientUid())) {

								return backgroundTask;
							}
						}
					}
				}
			}
		}

		return null;
	}

	@Override
	public List<String> validateData() {
	    return null; // no input validation
	}

	/**
	 * Counts selected rows of the record table; with single selection this is 0 or 1.
	 */
	@Override
	public int getSelectedInvoiceRecordCount() {

		return invoiceRecordTable.getSelectedRowCount();
	}

	@Override
	public InvoiceRecord getSelectedInvoiceRecord() {

		return invoiceRecordTable.getSelectedInvoiceRecord();
	}

	@Override
	public void addSelectionListener(ListSelectionListener listener) {

		invoiceRecordTable.getSelectionModel()
				.addListSelectionListener(listener);
	}

	@Override
	public void removeSelectionListener(ListSelectionListener listener) {

		invoiceRecordTable.getSelectionModel()
				.removeListSelectionListener(listener);
	}

	public String getDispatchDateFrom() {

		return dispatchDateFrom;
	}

	public void setDispatchDateFrom(String dispatchDateFrom) {

		this.dispatchDateFrom = dispatchDateFrom;
	}

	public String getDispatchDateUntil() {

		return dispatchDateUntil;
	}

	public void setDispatchDateUntil(String dispatchDateUntil) {

		this.dispatchDateUntil = dispatchDateUntil;
	}

	public UUID getVxInstitutionUid() {

		return vxInstitutionUid;
	}

	public String getPrimarySystem() {

		return primarySystem;
	}

	public List<String> getUseInstitutionIds() {

		return useInstitutionIds;
	}

	/**
	 * Reloads the data exactly as contentChanged does, keeping filter selections.
	 */
	public void refresh() {

		contentChanged();
	}

    public List<String> getSelectedPatientIds() {
        return selectedPatientIds;
    }

	/***********************************************************************************************
	 * Filter class
	 ***********************************************************************************************/

	private class InvoiceRecordRowFilter extends RowFilter<InvoiceRecordList.InvoiceRecordModel, Integer> {

		/**
		 * Keeps a row only if its send date lies in the period, every filter accepts it for the
		 * selected rows of its table, and it matches the search key; the entry identifier is the
		 * model index. A record with no send date cannot pass, since setTime needs a date.
		 */
		@Override
		public boolean include(javax.swing.RowFilter.Entry<? extends InvoiceRecordList.InvoiceRecordModel, ? extends Integer> entry) {

			InvoiceRecord record = entry.getModel()
					.getEntry(entry.getIdentifier());

			Calendar cal = Calendar.getInstance();
			cal.setTime(record.getSendDate());
			if (!checkDate(cal)) {
				return false;
			}

			for (Map.Entry<InvoiceRecordFilter<?>, JTable> filter : filters.entrySet()) {

				int[] selection = filter.getValue()
						.getSelectedRows();
				if (!filter.getKey()
						.accept(record, selection)) {
					return false;
				}
			}

			if (!matchesSearch(record)) {
				return false;
			}

			return true;
		}
	}

}
