/*
 * Shows a list of IVxCheckboxListData items as a table of checkboxes in a scroll pane, with a
 * disabled text field above it that lists the display strings of the checked items. Each item is
 * wrapped in a VxCheckboxListBooleanWrapper holding its checked flag, and the table model is built
 * over that wrapper vector. The bulk check, uncheck and invert actions change the same vector and
 * then make the table reload, while the text field is rebuilt from the vector whenever the table
 * selection settles on a row.
 */
package com.minetro.vitax.client.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class VxCheckboxList extends JPanel {

	private static final long	serialVersionUID	= -3103794891063633151L;

	/**
	 * Holds one wrapper per input item, in input order; getSelectedData and the bulk actions read
	 * and change this vector.
	 */
	private Vector<VxCheckboxListBooleanWrapper>	dataModel	= new Vector<VxCheckboxListBooleanWrapper>();
	private JScrollPane																scrollPane;
	private JTable																		table;
	private int																				columnWidth	= 0;
	private JTextField																colText;
	private JPopupMenu																popupMenu;
	private JMenuItem																	allMenuItem;
	private JMenuItem																	reverseMenuItem;
	private JMenuItem																	notAllMenuItem;
	private boolean																		showPopupMenu = false;
	private Dimension size;
	private Point position;
	private List<IVxCheckboxListData> checkboxListData;
	
	/**
	 * Throws IllegalArgumentException for a null list, but only after it has been stored through
	 * setCheckboxListData; size must be non-null because its width is read before layout.
	 */
	public VxCheckboxList(List<IVxCheckboxListData> checkboxListData, Dimension size, Point position) {
		
		setCheckboxListData(checkboxListData);
		this.size = size;
		this.position = position;
		
		if (checkboxListData != null) {
			for (IVxCheckboxListData d : checkboxListData) {
				VxCheckboxListBooleanWrapper bw = new VxCheckboxListBooleanWrapper(d);
				// setChecked also writes the value back into the item, so the item and the wrapper
				// start with the same flag.
				bw.setChecked(d.isChecked());
				dataModel.add(bw);
			}
		} else {
			throw new IllegalArgumentException("data is null!");
		}
		// Must be set before initComponents, because setTableParam reads it when it fixes the
		// column widths.
		columnWidth = size.width;
		initComponents();
		setPreferredSize(size);
	}

	/**
	 * Only the ids all, notAll and reverse get a label; any other id gives an item with no text.
	 */
	private JMenuItem getMenuItem(String id) {
		JMenuItem item = new JMenuItem();
		if ("all".equals(id)) {
			item.setText("all");
		} else if ("notAll".equals(id)) {
			item.setText("not all");
		} else if ("reverse".equals(id)) {
			item.setText("reverse");
		}
		return item;
	}

	/**
	 * Returns an empty list, never null, when nothing is checked.
	 */
	public List<IVxCheckboxListData> getSelectedData() {
		List<IVxCheckboxListData> selected = new ArrayList<IVxCheckboxListData>();
		for (VxCheckboxListBooleanWrapper bw : dataModel) {
			if (bw.isChecked()) {
				selected.add(bw.getData());
			}
		}
		return selected;
	}

	private TableModel getTableModel() {
		return new VxCheckboxListModel(dataModel);
	}

	private void initComponents() {
		table = new JTable();
		table.setModel(getTableModel());
		// Runs right after the model is set, so the column model already holds the model's columns
		// when their widths are fixed.
		setTableParam();

		if (showPopupMenu) {
			popupMenu = new JPopupMenu();
			allMenuItem = getMenuItem("all");
			notAllMenuItem = getMenuItem("notAll");
			reverseMenuItem = getMenuItem("reverse");

			allMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					allMenuItemActionPerformed(evt);
				}
			});
			popupMenu.add(allMenuItem);
			notAllMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					notAllMenuItemActionPerformed(evt);
				}
			});
			popupMenu.add(notAllMenuItem);
			reverseMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					reverseMenuItemActionPerformed(evt);
				}
			});
			popupMenu.add(reverseMenuItem);
			table.setComponentPopupMenu(popupMenu);
		}
		colText = new JTextField();
		setLayout(new BorderLayout());
		add(colText, BorderLayout.PAGE_START);
		
		
		// Starts with the text for the items already checked on entry, which is null when none
		// are.
		colText.setText(getSelectedDisplayString());
		colText.setEnabled(false);
		colText.setMaximumSize(size);
		
		// The vertical bar is always shown and horizontal scrolling is off, so content wider than
		// the viewport is cut off instead of scrolled.
		scrollPane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Type 1 checks every row, 2 unchecks every row and 3 inverts each row; any other value
	 * changes nothing but still fires the reload, and an empty vector skips the reload as well.
	 */
	private void actionPerformOfButton(int type) {
		if (!dataModel.isEmpty()) {

			for (VxCheckboxListBooleanWrapper bw : dataModel) {
				if (type == 1) {
					bw.setChecked(Boolean.TRUE);
				} else if (type == 2) {
					bw.setChecked(Boolean.FALSE);
				} else if (type == 3) {
					bw.setChecked(!bw.isChecked());
				}
			}
			((AbstractTableModel) table.getModel()).fireTableDataChanged();
		}
	}

	private void allMenuItemActionPerformed(ActionEvent evt) {
		actionPerformOfButton(1);
	}

	private void notAllMenuItemActionPerformed(ActionEvent evt) {
		actionPerformOfButton(2);
	}

	private void reverseMenuItemActionPerformed(ActionEvent evt) {
		actionPerformOfButton(3);
	}

	private void setTableParam() {
		// Auto resize is off, so the fixed widths set below are kept instead of being stretched to
		// fit the viewport.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setShowGrid(false);
		table.getTableHeader().setEnabled(false);
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		// A header renderer with zero preferred size hides the column headers.
		renderer.setPreferredSize(new Dimension(0, 0));
		table.getTableHeader().setDefaultRenderer(renderer);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(final ListSelectionEvent e) {
				// Skips intermediate events while a selection is still being dragged, so the text
				// is rebuilt once per change.
				if (e.getValueIsAdjusting()) {
					return;
				}

				ListSelectionModel sm = (ListSelectionModel) e.getSource();
				int row = sm.getLeadSelectionIndex();
				if (row >= 0) {
					// The text comes from all checked rows, not from the row that was selected.
					String displayString = getSelectedDisplayString();
					colText.setText(displayString);
				}
			}
		});

		DefaultTableColumnModel dtm = ((DefaultTableColumnModel) table.getColumnModel());

		int count = dtm.getColumnCount();

		for (int i = 0; i < count; i++) {
			TableColumn tc = dtm.getColumn(i);
			tc.setResizable(false);
			// For example, with size.width 300 the first column prefers 25 pixels, and every other
			// column prefers 255 with a starting width of 265.
			if (i == 0) {
				tc.setWidth(15);
				tc.setPreferredWidth(25);
			} else {
				tc.setWidth(columnWidth - 35);
				tc.setPreferredWidth(columnWidth - 45);
			}
		}

	}

	public List<IVxCheckboxListData> getCheckboxListData() {
		return checkboxListData;
	}

	public void setCheckboxListData(List<IVxCheckboxListData> checkboxListData) {
		this.checkboxListData = checkboxListData;
	}

	/**
	 * Joins the display strings of the checked items with a comma and a space, as in A, B; returns
	 * null instead of an empty string when nothing is checked.
	 */
	public String getSelectedDisplayString() {
		String result = null;
		List<IVxCheckboxListData> selectedData = getSelectedData();
		for (IVxCheckboxListData item : selectedData) {

			if (result == null) {
				result = new String();
			} else {
				result += ", ";
			}

			result += item.getDisplayString();
		}
		return result;
	}

}
