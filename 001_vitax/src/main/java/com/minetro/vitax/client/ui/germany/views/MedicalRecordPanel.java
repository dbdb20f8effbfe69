/*
 * Abstract Swing panel that lays out a filter area, a date-period filter, an
 * include-patient-entries checkbox and a search box above a table, and keeps the period and search
 * state that subclasses use when filtering. createHealthRecordFrame must be called by a subclass
 * to build the layout; it calls the abstract createFilters, getMdoTable (through addRowButtons)
 * and finally startViewInitializer. Period choices and a history of up to ten search terms are
 * stored in java.util.prefs. Each change to the period, the checkbox or the search term ends in
 * the subclass's updateFilter, which can use checkDate to test row dates against the current
 * period.
 */
package com.minetro.vitax.client.ui.germany.views;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.ui.LatentTable;
import com.minetro.vitax.client.ui.Table;
import com.minetro.vitax.client.ui.VxComponentFactory;
import com.minetro.vitax.client.ui.VxIconButton;
import com.minetro.vitax.client.ui.VxPanel;
import com.minetro.vitax.client.ui.germany.TreatmentPeriodUI.PeriodPreselector;
import com.minetro.vitax.client.ui.germany.TreatmentPeriodUIDialog;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.Images;
import com.minetro.vitax.util.Platform;
import com.minetro.vitax.util.StringTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The common ancestor of tabs that need the period filter and the patient agreement filter.
 *
 *
 */
public abstract class MedicalRecordPanel extends VxPanel {
	private static final long serialVersionUID = -5120401748534676275L;

	private static final Logger log = LoggerFactory.getLogger(MedicalRecordPanel.class);

	/**
	 * Node for the package of the runtime subclass, so subclasses in different packages keep
	 * separate search histories and period settings.
	 */
	private Preferences prefs;

	private static final ImageIcon checkedIcon = Images.load("check.png");

	private static final ImageIcon uncheckedIcon = Images.load("unchecked.png");

	private PeriodPreselector periodPreselection;

	/**
	 * Zero means no single day is selected, so the period filter works on whole months.
	 */
	private int day;

	/**
	 * Zero-based month (0 is January), the convention of Date.setMonth and Calendar.MONTH.
	 */
	private int month;

	/**
	 * Overwritten with the default period in createHealthRecordFrame before the label is first
	 * built.
	 */
	private int year = 1960;

	private boolean includePatientEntries = true;

	private String searchKey = "";

	/**
	 * Number of SEARCH_KEY_n preference slots, numbered 0 to 9.
	 */
	private static final int MAX_SEARCH_KEYS = 10;

	private final boolean useSearchTermInFilter = false;

	private ResourceMap resMap = Application.getInstance().getContext().getResourceMap(MedicalRecordPanel.class);
	/**
	 * Created in showFilterPeriod; createTreatmentPeriodLabelText writes to it, so that method
	 * needs showFilterPeriod to have run first.
	 */
	private JLabel filterPeriodLabel;

	private JComboBox searchBox;

	/**
	 * Stays null until createRowToolbar runs, so the getters below return null before that.
	 */
	private JButton deleteButton = null;

	private JButton previewButton = null;

	private final DssProject selectedDssProject;

	private final UUID institutionUid;

	/**
	 * Constructs a new instance of this panel.
	 * 
	 * @param bindingGroup
	 *            the <code>BindingGroup</code> to use for all bindings created by this panel.
	 * @param selectedDssProject
	 * 			  Selected patient
	 * @param institutionUid
	 * 			  Selected Institution
	 */
	public MedicalRecordPanel(BindingGroup bindingGroup, DssProject selectedDssProject, UUID institutionUid) {
		super(bindingGroup);
		this.selectedDssProject = selectedDssProject;
		this.institutionUid = institutionUid;
		this.prefs = Preferences.userNodeForPackage(getClass());

	}

	/**
	 * The default period is set before showFilterPeriod because the label text is built from month
	 * and year. The two halves of the bottom row share its width equally through the one-row,
	 * two-column GridLayout. The divider sits at 110 plus the 44-pixel row height, that is 154
	 * pixels, so the whole filter area shows above the table. startViewInitializer runs last,
	 * after every component exists.
	 */
	protected void createHealthRecordFrame() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder());
		{
			JPanel filterPanel = new JPanel(new BorderLayout());

			filterPanel.add(createFilters(), BorderLayout.CENTER);

			filterPanel.setBorder(BorderFactory.createEmptyBorder());
			Box box = Box.createHorizontalBox();
			box.setBorder(BorderFactory.createEmptyBorder());
			JPanel g = new JPanel(new GridLayout(1, 2));
			{
				// left side
				Box lb = Box.createHorizontalBox();
				lb.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 120));
				{
					setTreatmentPeriodPreferences();
					showFilterPeriod(lb);
					lb.add(Box.createHorizontalGlue());
					lb.add(addPatientEntries(), 1.0f);
				}
				g.add(lb, 0);
			}
			{
				// right side
				Box rb = Box.createHorizontalBox();
				rb.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
				addSearchComponent(rb);
				g.add(rb, 1);
			}
			box.add(g);
			box.setPreferredSize(new Dimension(-1, 44));
			filterPanel.add(box, BorderLayout.SOUTH);

			final JSplitPane filteredContent = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			filteredContent.setTopComponent(filterPanel);
			filteredContent.setDividerLocation(110 + (int) (box.getPreferredSize().getHeight()));
			addRowButtons(filteredContent);

			filteredContent.setBorder(BorderFactory.createEmptyBorder());
			add(filteredContent, BorderLayout.CENTER);
		}

		injectResources(getSelectedDssProject());

		startViewInitializer();
	}

	/**
	 * By default, the table will be directly included
	 * 
	 * @param filteredContent
	 */
	protected void addRowButtons(final JSplitPane filteredContent) {
		// Subclasses may override this to put a toolbar or buttons next to the table.
		filteredContent.setBottomComponent(new LatentTable(getMdoTable(), false));
	}

	protected void addSearchComponent(Box box) {
		// The button is created with the action name filterMdoTable, and pressing Enter in the
		// editor clicks it too.
		final JButton searchBtn = VxIconButton.createImageButton(Images.load("magnifier.png"), this, "filterMdoTable");
		box.add(searchBtn);

		searchBox = new JComboBox() {
			@Override
			public Dimension getMaximumSize() {
				// Caps the height at the preferred height so the horizontal Box does not stretch
				// the combo box vertically.
				return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
			}

			@Override
			public void setBorder(Border border) {
				// Ignores the border passed in and always sets a one-pixel white border, so
				// look-and-feel border updates cannot replace it.
				super.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.WHITE));
			}
		};

		searchBox.setEditable(true);
		populateSearchBox(searchBox, false, "");
		box.add(Box.createHorizontalStrut(8));
		box.add(searchBox);

		searchBox.getEditor().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchBtn.doClick();
			}
		});
	}

	protected JToolBar createRowToolbar() {
		final JToolBar toolBar = new JToolBar();
		toolBar.setRollover(true);
		toolBar.setFloatable(false);

		// The button names must match @Action methods, here the abstract delete and preview.
		deleteButton = createToolbarButton("delete");
		toolBar.add(deleteButton);
		toolBar.add(Box.createHorizontalStrut(12));
		previewButton = createToolbarButton("preview");
		toolBar.add(previewButton);

		return toolBar;
	}

	private JButton createToolbarButton(String action) {
		final JButton button = new JButton(getAction(action));
		button.setMargin(new Insets(5, 5, 5, 5));
		// Keeps the action's text next to its icon, with the text placed after the icon.
		button.setHideActionText(false);
		button.setVerticalTextPosition(SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.TRAILING);

		return button;
	}

	@Action
	public void filterMdoTable() {
		if (searchBox != null) {
			// The editor text replaces the selected item when available, because typed text may
			// not yet be committed as the selection.
			searchKey = (searchBox.getSelectedItem() == null) ? null : searchBox.getSelectedItem().toString();

			if (searchBox.isEditable() && searchBox.getEditor() != null) {
				final Component editorComponent = searchBox.getEditor().getEditorComponent();
				if (editorComponent instanceof JTextComponent) {
					searchKey = ((JTextComponent) editorComponent).getText();
				}
			}
		}
		updateFilter();
		jumpToFirstMatchInTable();

		// The term is saved and the list rebuilt after filtering; passing the term as the current
		// value keeps it in the editor after removeAllItems.
		organiseSearchKeys();
		populateSearchBox(searchBox, true, getSearchKey());
	}

	protected JCheckBox addPatientEntries() {
		// The checkbox is bound to this panel's includePatientEntries property through a new
		// BindingGroup, not the one given to the constructor.
		final JCheckBox includePatientEntries = new VxComponentFactory(new BindingGroup()).createCheckBox(
				"includePatientEntries", this, "includePatientEntries", uncheckedIcon, checkedIcon);
		includePatientEntries.setIconTextGap(8);
		includePatientEntries.setHorizontalAlignment(SwingConstants.CENTER);

		return includePatientEntries;
	}

	/**
	 * Stores the search keys persistently. A new key takes the first free slot;
	 * when all slots are used, the entries are shifted back, the last one is
	 * dropped and the new key goes to the front.
	 */
	protected void organiseSearchKeys() {
		log.trace("Organise, Key: {}", getSearchKey());
		// Empty terms are never stored, so an empty slot never matches the term.
		if (StringTools.isEmpty(getSearchKey())) {
			return;
		}

		// Example: with slots 0 to 2 holding a, b, c, the term d goes to slot 3. With all ten
		// slots full of a to j, the term k drops j, moves a to i to slots 1 to 9 and goes to slot
		// 0. A term already in any slot stops the loop and changes nothing.
		for (int i = 0; i < MAX_SEARCH_KEYS; i++) {
			if ((prefs.get("SEARCH_KEY_" + i, "")).equals(getSearchKey())) {
				log.trace("Organise: break");
				break;
			} else if (i == (MAX_SEARCH_KEYS - 1) && !prefs.get("SEARCH_KEY_" + i, "").isEmpty()) {
				// Shift
				for (int j = MAX_SEARCH_KEYS - 1; j > 0; j--) {
					prefs.put("SEARCH_KEY_" + j, prefs.get("SEARCH_KEY_" + (j - 1), ""));
					log.trace("Organise: shift");
				}
				prefs.put("SEARCH_KEY_" + 0, getSearchKey());

			} else if (prefs.get("SEARCH_KEY_" + i, "").isEmpty()) {
				prefs.put("SEARCH_KEY_" + i, getSearchKey());
				break;
			}
		}
	}

	protected void populateSearchBox(final JComboBox box, final boolean clear, final String currentValue) {
		if (clear) {
			box.removeAllItems();
		}
		for (int i = 0; i < MAX_SEARCH_KEYS; i++) {
			// Stops at the first missing slot; organiseSearchKeys fills slots in order without
			// gaps, so every stored term is read.
			if (prefs.get("SEARCH_KEY_" + i, null) == null) {
				break;
			}
			box.addItem(prefs.get("SEARCH_KEY_" + i, ""));
		}
		box.setSelectedItem(currentValue);
	}

	protected boolean checkDate(Calendar date) {
		// Starts from the current date and time, so the time of day is kept in the comparisons
		// below.
		Date _date = new Date();

		if (getDay() == 0) {
			_date.setDate(1);
		} else {
			_date.setDate(getDay());
		}
		_date.setMonth(month);
		_date.setYear(year - 1900);

		// Example: after setPeriod(15, 2, 2021) only 15 March 2021 matches. With day 0, AFTER,
		// month 0 and year 2000, dates after 1 January 2000 at the current time of day match, and
		// IN matches any date in that month and year.
		if (getDay() > 0 && date.getTime().getDate() == getDay() && date.getTime().getMonth() == _date.getMonth()
				&& date.getTime().getYear() == _date.getYear()) {
			return true;
		} else if (getDay() == 0
				&& (periodPreselection == PeriodPreselector.BEFORE && date.getTime().before(_date)
						|| periodPreselection == PeriodPreselector.AFTER && date.getTime().after(_date)
						|| periodPreselection == PeriodPreselector.IN
						&& date.getTime().getMonth() == _date.getMonth()
						&& date.getTime().getYear() == _date.getYear())) {
			return true;
		} else {
			return false;
		}
	}

	protected void setPeriodFilter(PeriodPreselector _periodPreselection, int month, int year) {
		periodPreselection = _periodPreselection;
		this.month = month;
		this.year = year;
		// Resetting the day makes checkDate and the label work on the whole month again.
		setDay(0);

		prefs.put("LAST_PERIOD_PRESELECTION", periodPreselection.toString());
		prefs.putInt("LAST_MONTH", this.month);
		prefs.putInt("LAST_YEAR", this.year);

	}

	public void setPeriod(int day, int month, int year) {
		// A period with a given day is always of kind IN; checkDate then compares the exact day
		// because day is non-zero.
		periodPreselection = PeriodPreselector.IN;
		this.month = month;
		this.year = year;
		setDay(day);

		log.debug("Setting period filter: {} /{} / {} / {}", periodPreselection, day, month, year);

		prefs.put("LAST_PERIOD_PRESELECTION", periodPreselection.toString());
		prefs.putInt("LAST_MONTH", this.month);
		prefs.putInt("LAST_YEAR", this.year);

		createTreatmentPeriodLabelText(day, month, year);
		updateFilter();
	}

	protected void showFilterPeriod(final Box box) {
		final JButton filterPeriodBtn = VxIconButton.createImageButton(Images.load("ic_today_blue_18px.png"), this,
				"showDatePeriod");
		box.add(filterPeriodBtn);

		filterPeriodLabel = new JLabel();
		filterPeriodLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				filterPeriodBtn.doClick();
			}
		});
		createTreatmentPeriodLabelText(day, month, year);
		box.add(Box.createHorizontalStrut(8));
		box.add(filterPeriodLabel);
	}

	@Action
	public void showDatePeriod() {
		final BindingGroup bg = new BindingGroup();

		final TreatmentPeriodUIDialog dialog = new TreatmentPeriodUIDialog(GUI.getWindowForComponent(this), bg,
				periodPreselection, month, year);
		dialog.setVisible(true);

		// 0 means the dialog was confirmed
		if (dialog.getResult() == TreatmentPeriodUIDialog.RESULT_OK) {
			setPeriodFilter(dialog.getPeriodPreselection(), dialog.getMonth(), dialog.getYear());
			// Day 0 matches the reset done by setPeriodFilter, so the label shows month and year
			// only.
			createTreatmentPeriodLabelText(0, dialog.getMonth(), dialog.getYear());
			updateFilter();
		}
	}

	protected void setTreatmentPeriodPreferences() {
		// Defaults to dates after January 2000; the stored LAST_ preferences are not read here.
		final PeriodPreselector defaultPreSelection = PeriodPreselector.AFTER;
		final int defaultMonth = 00;
		final int defaultYear = 2000;

		periodPreselection = defaultPreSelection;
		month = defaultMonth;
		year = defaultYear;
	}

	protected void createTreatmentPeriodLabelText(int day, int month, int year) {
		String labelText = "";
		labelText += resMap.getString("label.prefix.text");
		labelText += ": ";
		// The wording and format follow the stored day, while the date shown is built from the
		// parameters.
		if (getDay() > 0) {
			labelText += resMap.getString("label.at.text");
		} else if (periodPreselection == PeriodPreselector.BEFORE) {
			labelText += resMap.getString("label.before.text");
		} else if (periodPreselection == PeriodPreselector.IN) {
			labelText += resMap.getString("label.in.text");
		} else if (periodPreselection == PeriodPreselector.AFTER) {
			labelText += resMap.getString("label.after.text");
		}
		labelText += " ";

		final Date date = new Date();

		// Day 1 first, so setting month and year cannot roll over; the day is applied last.
		date.setDate(1);
		date.setMonth(month);
		date.setYear(year - 1900);
		if (day > 0) {
			date.setDate(day);
		}

		if (getDay() == 0) {
			// Month names follow the default locale, for example a prefix, the after text and then
			// January 2000.
			labelText += new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(date);
		} else {
			labelText += new SimpleDateFormat("dd. MMMM yyyy", Locale.getDefault()).format(date);
		}
		filterPeriodLabel.setText(labelText);
		filterPeriodLabel.repaint();

	}

	public boolean isIncludePatientEntries() {
		return includePatientEntries;
	}

	public void setIncludePatientEntries(boolean includePatientEntries) {
		boolean oldValue = this.includePatientEntries;
		this.includePatientEntries = includePatientEntries;

		// The event and the refilter happen only when the value actually changes, which keeps the
		// bound checkbox and the filter in step without repeated work.
		if (this.includePatientEntries != oldValue) {
			firePropertyChange("includePatientEntries", oldValue, this.includePatientEntries);
			updateFilter();
		}
	}

	abstract void updateFilter();

	abstract void jumpToFirstMatchInTable();

	/**
	 * Opens the file with the operating system's default handler and returns without waiting for
	 * the started process; Runtime.exec throws IOException if the command cannot be started.
	 */
	public static void openFile(final File file) throws IOException {
		if (Platform.isWindows()) {
			Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", file.getAbsolutePath() });
		} else if (Platform.isMac()) {
			Runtime.getRuntime().exec(new String[] { "open", file.getAbsolutePath() });
		} else {
			Runtime.getRuntime().exec(new String[] { "xdg-open", file.getAbsolutePath() });
		}
	}

	private static int getCurrentMonth() {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Zero-based, like the month field.
		return cal.get(Calendar.MONTH);
	}

	private static int getCurrentYear() {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		return cal.get(Calendar.YEAR);
	}

	public boolean isUseSearchTermInFilter() {
		return false;
	}

	public DssProject getSelectedDssProject() {
		return selectedDssProject;
	}

	public UUID getInstitutionUid() {
		return institutionUid;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getDay() {
		return day;
	}

	public JButton getDeleteButton() {
		return deleteButton;
	}

	public JButton getPreviewButton() {
		return previewButton;
	}

	private javax.swing.Action getAction(final String name) {
		// Looks up the action by the name of an @Action method in the application context's action
		// map for this panel.
		return Application.getInstance().getContext().getActionMap(this).get(name);
	}

	@Action
	abstract void delete();

	@Action
	abstract void preview();

	abstract void enablePreviewButton(boolean enabled);

	abstract void enableDeleteButton(boolean enabled);

	/**
	 * The table placed in the bottom of the split pane by the default addRowButtons.
	 */
	abstract Table getMdoTable();

	/**
	 * During this method the child of a sub-class should add the sub-tab components
	 */
	abstract void startViewInitializer();

	/**
	 *
	 * @return the sub-panel with the filter
	 */
	abstract Component createFilters();

	@Override
	public List<String> validateData() {
		// Returns null rather than a list of messages.
		return null;
	}
}
