package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.ui.VxPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;

/**
 * This class sets up the TreatmentPeriodUI for a TreatmentPeriod selectable via three combo boxes
 */
public class TreatmentPeriodUI extends VxPanel {

  private static final long serialVersionUID = -4666204637799594203L;

  private ResourceMap resMap;

  /**
   * month is 0-based as in Calendar.MONTH and doubles as the index into the month box.
   */
  private PeriodPreselector periodPreselection;
  private int month;
  private int year;

  private JComboBox periodPreselectionBox;
  private JComboBox monthSelectionBox;
  private JComboBox yearSelectionBox;

  /**
   * Earliest year in the year list; a typed year below it fails validation.
   */
  private static final int START_YEAR = 1960;

  /** PeriodPreselector with possible values [BEFORE, IN, AFTER] */
  public enum PeriodPreselector {
    BEFORE, IN, AFTER
  }

  /** Used Properties */
  public final static String PROPERTY_PERIOD_PRESELECTION = "periodPreselection";
  public final static String PROPERTY_MONTH = "month";
  public final static String PROPERTY_YEAR = "year";

  /** Default Values */
  private final PeriodPreselector defaultPreSelection = PeriodPreselector.AFTER;
  /**
   * Computed once per instance: the current month of the previous year. For example, if the
   * current month index is 2, the default is month 2 of the current year minus one.
   */
  private final int defaultMonth = getCurrentMonth();
  private final int defaultYear = getCurrentYear() - 1;

  /**
   * Initiates instances of this class with the default values
   * 
   * @param bindingGroup
   *          The BindingGroup for this class
   */
  public TreatmentPeriodUI(BindingGroup bindingGroup) {
    super(bindingGroup);

    // Set Default Values
    setPeriodPreselection(getDefaultPreSelection());
    setMonth(getDefaultMonth());
    setYear(getDefaultYear());

    // Must be set before createPeriodPanel, which reads the item labels from it.
    resMap = Application.getInstance().getContext().getResourceMap(this.getClass());

    createPeriodPanel();
  }

  /**
   * Initiates instances of this class
   * 
   * @param bindingGroup
   *          The BindingGroup for this class
   * @param periodPreselection
   *          The predetermined PreSelection
   * @param month
   *          The predetermined month
   * @param year
   *          The predetermined year
   * @throws IllegalArgumentException
   *           If month or year is not an valid expression
   * @see #TreatmentPeriodUI(BindingGroup)
   */
  public TreatmentPeriodUI(BindingGroup bindingGroup, PeriodPreselector periodPreselection,
      int month, int year) throws IllegalArgumentException {
    super(bindingGroup);

    // Assigned without a change event. It must not be null, because createPeriodPanel calls equals
    // on it.
    this.periodPreselection = periodPreselection;

    // 0-based month, so 11 is the last valid value.
    if (month < 0 || month > 11) {
      throw new IllegalArgumentException(getResources().getString(
          "TreatmentPeriodUI.IllegalMonth.Text")
          + month);
    }
    setMonth(month);

    int currentYear = getCurrentYear();
    // Years from 1 to START_YEAR - 1 pass this check, but they are not in the year list and
    // validateData reports them.
    if (year < 1 || year > currentYear) {
      throw new IllegalArgumentException(getResources().getString(
          "TreatmentPeriodUI.IllegalYear.Text")
          + year);
    }
    setYear(year);

    resMap = Application.getInstance().getContext().getResourceMap(this.getClass());

    createPeriodPanel();
  }

  /**
   * @return periodPreselection
   */
  public PeriodPreselector getPeriodPreselection() {
    return periodPreselection;
  }

  /**
   * Sets the PreSelection to period corresponding to the chosen period in the PreSelectionBox. If
   * something is changed it fires an Event that the property is changed
   * 
   * @param periodPreselection
   */
  public void setPeriodPreselection(PeriodPreselector periodPreselection) {
    PeriodPreselector oldValue = this.periodPreselection;
    this.periodPreselection = periodPreselection;
    // No event is delivered when old and new values are equal.
    firePropertyChange(PROPERTY_PERIOD_PRESELECTION, oldValue, this.periodPreselection);
  }

  /**
   * @return The chosen month as an Integer
   */
  public int getMonth() {
    return month;
  }

  /**
   * Changes the month parameter to the chosen month in the combo box. If something is changed it
   * fires an Event that the property is changed
   * 
   * @param month
   */
  public void setMonth(int month) {
    // No range check here, yet createPeriodPanel uses this value as the month box index.
    int oldValue = this.month;
    this.month = month;
    firePropertyChange(PROPERTY_MONTH, oldValue, this.month);
  }

  /**
   * @return The chosen year as an Integer
   */
  public int getYear() {
    return year;
  }

  /**
   * Changes the year parameter to the chosen year in the combo box. If something is changed it
   * fires an Event that the property is changed
   * 
   * @param year
   */
  public void setYear(int year) {
    int oldValue = this.year;
    this.year = year;
    firePropertyChange(PROPERTY_YEAR, oldValue, this.year);
  }

  /**
   * Gets the default PreSelection
   * 
   * @return
   */
  public PeriodPreselector getDefaultPreSelection() {
    return defaultPreSelection;
  }

  /**
   * Gets the default month
   * 
   * @return
   */
  public int getDefaultMonth() {
    return defaultMonth;
  }

  /**
   * Gets the default year
   * 
   * @return
   */
  public int getDefaultYear() {
    return defaultYear;
  }

  /**
   * Gets current month
   * 
   * @return An Integer ranging between 0 and 11 representing current month
   */
  private int getCurrentMonth() {
    // Uses the JVM's default time zone and locale.
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date());
    return cal.get(Calendar.MONTH);
  }

  /**
   * Gets current year
   * 
   * @return
   */
  private int getCurrentYear() {
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date());
    return cal.get(Calendar.YEAR);
  }

  /**
   * Creates the Panel for the TreatmentPeriodUI
   */
  private void createPeriodPanel() {

    // Layout & Design Stuff
    GroupLayout periodLayout = new GroupLayout(this);
    this.setLayout(periodLayout);
    periodLayout.setAutoCreateContainerGaps(false);
    periodLayout.setAutoCreateGaps(true);

    GroupLayout.Group horizontal = periodLayout.createSequentialGroup();
    GroupLayout.Group vertical = periodLayout.createParallelGroup();

    // Init the PeriodPreselectionBox
    String[] periodPreselectionItems = { resMap.getString("before.listitem.text"),
        resMap.getString("in.listitem.text"), resMap.getString("after.listitem.text") };
    periodPreselectionBox = new JComboBox(periodPreselectionItems);
    // Indices 0 to 2 follow the item order above and the mapping in getPreselector. Any value
    // other than BEFORE or IN selects index 2.
    if (periodPreselection.equals(PeriodPreselector.BEFORE)) {
      periodPreselectionBox.setSelectedIndex(0);
    } else if (periodPreselection.equals(PeriodPreselector.IN)) {
      periodPreselectionBox.setSelectedIndex(1);
    } else {
      periodPreselectionBox.setSelectedIndex(2);
    }
    periodPreselectionBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        PeriodPreselector selectedItem = getPreselector(periodPreselectionBox.getSelectedIndex());

        setPeriodPreselection(selectedItem);
      }
    });

    // Init the MonthSelectionBox
    String[] monthItems = createMonthSelectionList();
    monthSelectionBox = new JComboBox(monthItems);
    // A month outside 0..11 would make setSelectedIndex throw IllegalArgumentException.
    monthSelectionBox.setSelectedIndex(month);
    monthSelectionBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setMonth(monthSelectionBox.getSelectedIndex());
      }
    });

    // Init the YearSelectionBox
    yearSelectionBox = new JComboBox();
    int currentYear = getCurrentYear();
    // Items are Integers from START_YEAR to the current year, so selection and validYear compare
    // Integers.
    for (int i = START_YEAR; i <= currentYear; i++) {
      yearSelectionBox.addItem(i);
    }
    // Editable, so a typed year that is not in the list still becomes the selected item.
    yearSelectionBox.setEditable(true);
    // year is autoboxed to Integer so it matches the list items.
    yearSelectionBox.setSelectedItem(year);
    yearSelectionBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // An invalid entry leaves the last valid year stored.
        if (validYear(yearSelectionBox.getSelectedItem())) {
          setYear((Integer) yearSelectionBox.getSelectedItem());
        }
        // Fired after every year action, valid or not. Old and new values differ, so the event is
        // never suppressed, and the dialog re-evaluates its OK button from it.
        firePropertyChange("validData", false, true);
      }
    });

    // Add components to the panel
    horizontal.addComponent(periodPreselectionBox);
    horizontal.addComponent(monthSelectionBox);
    horizontal.addComponent(yearSelectionBox);

    vertical.addComponent(periodPreselectionBox);
    vertical.addComponent(monthSelectionBox);
    vertical.addComponent(yearSelectionBox);

    periodLayout.setHorizontalGroup(horizontal);
    periodLayout.setVerticalGroup(vertical);
  }

  /**
   * Creates a sorted list for the items in the MonthSelectionBox. The returned months are
   * dependent from the currently chosen locale.
   * 
   * @return Sorted list of months.
   */
  private String[] createMonthSelectionList() {
    // Month names follow the default locale; index i is month i in Calendar.MONTH numbering.
    DateFormatSymbols dfs = new DateFormatSymbols();
    String[] longMonthList = dfs.getMonths();
    // If there is an empty string at the end of the array take it out
    if (longMonthList[longMonthList.length - 1].equals("")) {
      String[] monthList = new String[longMonthList.length - 1];
      // Only go to length - 2 because of the empty string
      for (int i = 0; i < longMonthList.length - 1; i++) {
        monthList[i] = longMonthList[i];
      }
      return monthList;
    }
    return longMonthList;
  }

  /**
   * Checks if the entered year is valid. That means the year has to fit in a range from START_YEAR
   * to the current year
   * 
   * @param selectedItem
   *          The entered or chosen year
   * @return if the year is valid
   */
  private boolean validYear(Object selectedItem) {
    // Typed text that is not a number stays a String in the editable box
    if (selectedItem instanceof Integer) {
      int value = (Integer) selectedItem;
      if (value != 0 && value >= START_YEAR && value <= getCurrentYear()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Takes the selected item in the PeriodPreselectionBox and returns an appropriate
   * PeriodPreselector
   * 
   * @param selectedIndex
   *          of the combobox
   * @return
   * @throws IllegalArgumentException
   *           If the index is not between 0 and 2
   */
  private PeriodPreselector getPreselector(int selectedIndex) {
    PeriodPreselector item;

    // The cases must match the item order in createPeriodPanel. An index of -1 (nothing selected)
    // falls to the default and throws.
    switch (selectedIndex) {
    case 0:
      item = PeriodPreselector.BEFORE;
      break;
    case 1:
      item = PeriodPreselector.IN;
      break;
    case 2:
      item = PeriodPreselector.AFTER;
      break;
    default:
      throw new IllegalArgumentException(getResources().getString(
          "TreatmentPeriodUI.IllegalArgument.Text"));
    }
    return item;
  }

  /**
   * Validates the data of the TreatmentPeriodUI. Checks if the chosen year is appropriate.
   * 
   * @return List of Errormessages
   */
  public List<String> validateData() {
    // Only the year is checked, because month and preselection come from fixed lists.
    List<String> errorMessageList = new ArrayList<String>();
    if (!validYear(yearSelectionBox.getSelectedItem())) {
      errorMessageList.add(getResources().getString("TreatmentPeriodUI.NoValidYear.Text"));
    }
    return errorMessageList;
  }
}
