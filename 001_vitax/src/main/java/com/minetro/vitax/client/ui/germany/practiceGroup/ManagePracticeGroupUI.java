/*
 * Provides a Swing panel for moving institutions between two tables: group members on top and
 * non-members below. The constructor wraps the two given lists as observable lists and sorts them
 * by institution number. It then builds a table over each list and stacks the two tables in a
 * vertical split pane. The add and remove actions take the selected institution out of one list
 * and append it to the other. Both lists are then re-sorted, their models refreshed, and a row
 * reselected so each button's enabled state follows its table. A copy of the members taken at
 * construction lets isChanged compare the current membership against the starting one.
 */
package com.minetro.vitax.client.ui.germany.practiceGroup;

import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.TablePanel;
import com.minetro.vitax.client.ui.VxComponentFactory;
import com.minetro.vitax.client.ui.VxPanel;
import com.minetro.vitax.gui.GUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.table.TableRowSorter;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManagePracticeGroupUI extends VxPanel {
	private static final long serialVersionUID = -1246236570049250901L;
	private final static Logger log = LoggerFactory.getLogger(ManagePracticeGroupUI.class);

	private final ResourceMap resMap;

	/**
	 * Current members. The constructor replaces it with an observable wrapper that is also handed
	 * to the top table. Removal indexes it with model row numbers, so its order must match the
	 * model's rows.
	 */
	private List<Institution> listGpiParticipant = new ArrayList<Institution>();

	private List<Institution> listNoneParticipant = new ArrayList<Institution>();
	private ManagePracticeGroupTable pgiTable;
	private ManagePracticeGroupTable nonePgiTable;

	private final String workingInstitutionId;

	private JButton btnRemove;
	private JButton btnAdd;

	private final String workingPgiId;

	/**
	 * Members as they were at construction, copied before any sorting or moves. Neither add nor
	 * remove touches it, which makes it the baseline for isChanged and getAnyOfPgiInstitution.
	 */
	private List<Institution> pgiInstitutionSnapshot = null;
	/**
	 * Constructor of {@link ManagePracticeGroupUI}
	 * 
	 * @param pgiInstitution
	 * @param bg
	 */
	public ManagePracticeGroupUI(String workingInstitutionId, String workingPgiId, List<Institution> pgiInstitution, List<Institution> nonPgiInstitution, BindingGroup bg) {
		super(bg);

		this.workingInstitutionId = workingInstitutionId;
		this.workingPgiId = workingPgiId;

		resMap = Application.getInstance().getContext().getResourceMap( getClass());

		// A new ArrayList holds its own element references, so later moves between the lists leave
		// this baseline unchanged.
		pgiInstitutionSnapshot = new ArrayList<Institution>(pgiInstitution);
		
		try {
			// init data lists
			// PGI
			setListGpiParticipant(ObservableCollections.observableList(pgiInstitution));
			// NONE PGI
			setListNoneParticipant(ObservableCollections.observableList(nonPgiInstitution));

			// Both lists are ordered by institution number before the tables read them.
			// refreshList repeats the sort after every move.
			sortList(getListGpiParticipant());
			sortList(getListNoneParticipant());

			// Building the PGI table
			setPgiTable(new ManagePracticeGroupTable(getListGpiParticipant(), getResMap()));
			// Adding the sorter to the table
			TableRowSorter<ManagePracticeGroupModel> sorter = new TableRowSorter<ManagePracticeGroupModel>((ManagePracticeGroupModel) getPgiTable().getModel());
			getPgiTable().setRowSorter(sorter);

			// PGI button
			btnAdd = new VxComponentFactory(getBindingGroup()).createButton("addPgiPractice", this, "addPgiPractice");				
			// Both buttons start disabled. btnAdd sits in the top panel but acts on the bottom
			// table's selection, and selectRow below enables each button only if its own table has
			// a row.
			btnAdd.setEnabled(false);
			btnRemove = new VxComponentFactory(getBindingGroup()).createButton("removePgiPractice", this, "removePgiPractice");
			btnRemove.setEnabled(false);

			setNonePgiTable(new ManagePracticeGroupTable(getListNoneParticipant(), getResMap()));
			TableRowSorter<ManagePracticeGroupModel> sorterNonPgi = new TableRowSorter<ManagePracticeGroupModel>((ManagePracticeGroupModel) getNonePgiTable().getModel());
			getNonePgiTable().setRowSorter(sorterNonPgi);

			setLayout(new BorderLayout());

			TablePanel participantsTable = new TablePanel("lblParticipants", getPgiTable(), GroupLayout.Alignment.CENTER, btnAdd, btnRemove);
			participantsTable.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
			// Passing row 0 selects the first row and enables the matching button when the table
			// has rows; an empty table leaves the button disabled.
			selectRow(getPgiTable(), btnRemove, 0);
			
			TablePanel nonParticipantsTable = new TablePanel("lblNonParticipants", getNonePgiTable());
			nonParticipantsTable.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
			selectRow(getNonePgiTable(), btnAdd, 0);

			// Add a split pane
			JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			splitPane.setPreferredSize(new Dimension(800, 500));
			splitPane.setBorder(null);
			splitPane.setTopComponent(participantsTable);
			splitPane.setBottomComponent(nonParticipantsTable);
			// Starts the divider at 250 of the 500 preferred pixels, giving each table half the
			// height.
			splitPane.setDividerLocation(250);
			// Remove the borders of the split pane and its divider
			splitPane.setBorder(null);
			// The divider is a separate child component, so its border has to be cleared apart
			// from the split pane's own.
			for (Component component : splitPane.getComponents()) {
				if (component instanceof BasicSplitPaneDivider)
					((BasicSplitPaneDivider) component).setBorder(null);
			}

			add(splitPane, BorderLayout.CENTER);

			injectResources(null);
		} catch (final Exception exn) {
			log.error(exn.getMessage(), exn);
			throw new Error(exn);
		}
	}

	/**
	 * Removal asks for confirmation first. On yes, it moves the institution to the non-member list
	 * and then re-sorts and refreshes both tables. Whether or not anything moved, the same view
	 * index is reselected; with no selection (-1), row 0 is chosen when rows exist.
	 */
	@Action
	public void removePgiPractice() {

		int selectedRow = getPgiTable().getSelectedRow();

		if (selectedRow != -1) {
			int retVal = JOptionPane.showConfirmDialog(this, getResMap().getString("confirmDelete.text"), getResMap().getString("confirmDelete.title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (retVal == JOptionPane.YES_OPTION) {
				Institution removedObject = removeSelectedInstitution(getPgiTable(), getListGpiParticipant(), btnRemove);
				addSelectedInstitution(getNonePgiTable(), getListNoneParticipant(), removedObject, btnAdd);

				refreshList(getPgiTable(), getListGpiParticipant(), btnRemove, true);
				refreshList(getNonePgiTable(), getListNoneParticipant(), btnAdd, true);
			}
		}
		selectRow(getPgiTable(), btnRemove, selectedRow);
	}

	/**
	 * Unlike removal there is no confirmation. Exceptions are logged and swallowed, and the
	 * finally block restores the default cursor on every path.
	 */
	@Action
	public void addPgiPractice() {
		GUI.setWaitCursor(this);
		try
		{
			int selectedRow = getNonePgiTable().getSelectedRow();

			if (selectedRow != -1) {
				Institution removedObject = removeSelectedInstitution(getNonePgiTable(), getListNoneParticipant(), btnAdd);
				addSelectedInstitution(getPgiTable(), getListGpiParticipant(), removedObject, btnRemove);

				refreshList(getPgiTable(), getListGpiParticipant(), btnRemove, true);
				refreshList(getNonePgiTable(), getListNoneParticipant(), btnAdd, true);
			}
			selectRow(getNonePgiTable(), btnAdd, selectedRow);
		}
		catch (Exception e){		
			log.error(e.getMessage(), e);
		}
		finally 
		{
			GUI.setDefaultCursor(this);
		}
	}

	/**
	 * Appends at the end and fires no table event of its own. The callers' refreshList then sorts
	 * the list and fires the full data change. It always returns true.
	 */
	private boolean addSelectedInstitution(ManagePracticeGroupTable table, List<Institution> list, Institution toAdd, JButton btn) {
		int selectedRow = table.getSelectedRow();
		list.add(toAdd);
		selectRow(table, btn,  selectedRow);
		
		return true;
	}

	/**
	 * On reload, the view index is read before fireTableDataChanged and reapplied after it, so the
	 * selection survives the refresh. Every caller in this class passes true, so the repaint
	 * branch is not reached from here.
	 */
	private void refreshList(ManagePracticeGroupTable table, List<Institution> list, JButton btn, boolean reload) {
		if (reload)	{
			int selectedRow = table.getSelectedRow();			
			sortList(list);
			table.getPgiModel().fireTableDataChanged();
			selectRow(table, btn,  selectedRow);
		}
		else
			table.repaint();
	}

	/**
	 * Requires a selected row; both callers check for -1 on this same table first. The view index
	 * is converted to a model index because the sorter may reorder rows. After the deletion event
	 * the same view index is reselected, clamped by selectRow: removing view row 4 of 5 selects
	 * row 3.
	 */
	private Institution removeSelectedInstitution(ManagePracticeGroupTable table, List<Institution> list, JButton btn) {
		int selectedRow = table.getSelectedRow();
		int modelRow = table.convertRowIndexToModel(selectedRow);
		Institution institution = list.get(modelRow);
		list.remove(modelRow);
		table.getPgiModel().fireTableRowsDeleted(modelRow, modelRow);
		selectRow(table, btn, selectedRow);
		return institution;
	}

	/**
	 * This method will sort list of institutions internally
	 * 
	 * @param institutions
	 *            list of institutions
	 */
	private synchronized void sortList(List<Institution> institutions) {
		Collections.sort(institutions, new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				return (((Institution) o1).getVxInstitutionNumber().compareTo(((Institution) o2).getVxInstitutionNumber()));
			}
		});
	}

	/**
	 * Clamps the index and keeps the button in step with the table. With 3 rows, index 5 becomes
	 * 2, and -1 becomes 0 if the model has data. The button is enabled when a row is selected and
	 * disabled when the table is empty.
	 */
	private void selectRow(ManagePracticeGroupTable table, JButton button, int selectedRow) {
		if (table.getRowCount() > 0) {
			if (selectedRow >= table.getRowCount())
				selectedRow = table.getRowCount() - 1;

			if (selectedRow == -1 && !table.getPgiModel().getData().isEmpty())
				selectedRow = 0;

			if (selectedRow > -1) {
				table.setRowSelectionInterval(selectedRow, selectedRow);
				button.setEnabled(true);
			}
		}
		else
			button.setEnabled(false);
	}

	@Override
	public List<String> validateData() {
		return null;
	}

	public ManagePracticeGroupTable getPgiTable() {
		return pgiTable;
	}

	public void setPgiTable(ManagePracticeGroupTable pgiTable) {
		this.pgiTable = pgiTable;
	}

	public List<Institution> getListGpiParticipant() {
		return listGpiParticipant;
	}

	public void setListGpiParticipant(List<Institution> listGpiParticipant) {
		this.listGpiParticipant = listGpiParticipant;
	}

	public ResourceMap getResMap() {
		return resMap;
	}

	public List<Institution> getListNoneParticipant() {
		return listNoneParticipant;
	}

	public void setListNoneParticipant(List<Institution> listNoneParticipant) {
		this.listNoneParticipant = listNoneParticipant;
	}

	public ManagePracticeGroupTable getNonePgiTable() {
		return nonePgiTable;
	}

	public void setNonePgiTable(ManagePracticeGroupTable nonePgiTable) {
		this.nonePgiTable = nonePgiTable;
	}

	public String getWorkingInstitutionId() {
		return workingInstitutionId;
	}

	public String getWorkingPgiId() {
		return workingPgiId;
	}
	
	/**
	 * Reports a change when the sizes differ or when a current member's UID matches no snapshot
	 * entry by ==, meaning the same UUID object. For example, snapshot [A,B] against current [A,C]
	 * has equal sizes, but C is not found, so the result is true. Moving A out and back in again
	 * gives false.
	 */
	public boolean isChanged() {		
		if (pgiInstitutionSnapshot != null) {
			if (pgiInstitutionSnapshot.size() != getListGpiParticipant().size())
				return true;
			
			for (Institution search: getListGpiParticipant()) {
				boolean find = false;
				for (Institution current: pgiInstitutionSnapshot) {
					if (current.getVxInstitutionUid() == search.getVxInstitutionUid()) {
						find = true;
						break;
					}
				}
				if (!find) 
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the UID of the snapshot's first entry, which is in the caller's original order
	 * because the copy precedes sorting. It returns null when there is no snapshot or the snapshot
	 * is empty.
	 */
	public UUID getAnyOfPgiInstitution() {
		if (pgiInstitutionSnapshot != null && !pgiInstitutionSnapshot.isEmpty())
			return pgiInstitutionSnapshot.get(0).getVxInstitutionUid();
		
		return null;
	}
}
