/*
 * Provides a single-selection table of questionnaire rows over a QuestionnaireTableModel built
 * from the given list. The constructor installs the model and fixes the column widths. It adds a
 * mouse listener that sets a per-row tooltip and applies one renderer to every column. The
 * renderer shows an attachment icon in the file column. The model's install and uninstall calls
 * follow the table's addNotify and removeNotify, so the model's hooks are only active while the
 * table is displayable. setSpecialRowSorter lets a caller's sorter order Calendar-typed columns by
 * parsed time.
 */
package com.minetro.vitax.client.ui.germany.questionnaire;

import com.jalmenex.life.client.data.questionnaire.Questionnaire;
import com.minetro.vitax.client.ui.Table;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.gui.ComponentRenderer;
import com.minetro.vitax.gui.Images;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.apache.commons.collections.CollectionUtils;

public class QuestionnaireTableList extends Table {
	private static final long serialVersionUID = -3054091687640338894L;
	
	private QuestionnaireTableModel questionnaireModel;
	/**
	 * One shared icon serves as the file column's header and as the cell icon for rows with
	 * attachments.
	 */
	private static final ImageIcon iconFile = Images.load("ic_attach_file_black_18px.png");
	
	public QuestionnaireTableList(List<Object> listQuestionnaires ) {
		
		setData(listQuestionnaires);
		setColumnWidth();
		
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// The tooltip is recomputed on every mouse move from the model entry under the pointer and
		// applied later via invokeLater. A position below the last row yields null, which clears
		// it. Because createToolTip returns null here, tooltips appear only if a subclass
		// overrides it.
		addMouseMotionListener (new MouseMotionAdapter () {
			public void mouseMoved (MouseEvent e) {
				int row = rowAtPoint (e.getPoint ());
				String tooltip = null;
				if (row >= 0) {
					tooltip = createToolTip (getEntry (convertRowIndexToModel (row)));
				}
				final String tooltipf = tooltip;
				SwingUtilities.invokeLater (new Runnable () {
					public void run () {
						setToolTipText (tooltipf);
					}
				});
			}
		});
		
		// custom renderer for all columns
		TableCellRenderer renderer = new QuestionnaireRenderer();
		
		// The columns exist at this point because setData already set the model.
		for (int i = 0; i < getColumnCount(); i++)
		{
			getColumnModel().getColumn(i).setCellRenderer(renderer);
		}	
		
		getTableHeader().setReorderingAllowed( false );
	}

	public void setColumnWidth() {
		// Date column	
		TableColumn td = getColumnModel().getColumn(QuestionnaireTableModel.QuestionnaireTableColumn.date.getIndex());
        td.setMaxWidth(110);
        td.setPreferredWidth(110);
        
		// Appointment column
		TableColumn ta = getColumnModel().getColumn(QuestionnaireTableModel.QuestionnaireTableColumn.appointment.getIndex());
		ta.setMaxWidth(110);
		ta.setPreferredWidth(110);
        
		// Patient column
        getColumnModel().getColumn(QuestionnaireTableModel.QuestionnaireTableColumn.patient.getIndex()).setPreferredWidth(260);
		// Description column
		getColumnModel().getColumn(QuestionnaireTableModel.QuestionnaireTableColumn.description.getIndex()).setPreferredWidth(250);
		// File column
		TableColumn tf = getColumnModel().getColumn(QuestionnaireTableModel.QuestionnaireTableColumn.file.getIndex());
		// Setting min, max and preferred width to the same value, with resizing off, pins the icon
		// column to ICON_COL_WIDTH.
		tf.setPreferredWidth(ICON_COL_WIDTH);
		tf.setMinWidth(tf.getPreferredWidth());
		tf.setMaxWidth(tf.getPreferredWidth());
		tf.setHeaderValue(iconFile);
		tf.setResizable(false);

	}	
	
	/**
	 * Uninstalls the previous model before replacing it, so a replaced model does not stay hooked
	 * up.
	 */
	private void setData(List<Object> list) {
		if (getQuestionnaireModel() != null)
			getQuestionnaireModel().uninstall();

		setQuestionnaireModel(new QuestionnaireTableModel(list));

		// Important: the table events must be bind to current table
		if (getQuestionnaireModel() != null)
			getQuestionnaireModel().install();

		// Setting the questionnaire data model for current table
		setModel(getQuestionnaireModel());
	}
	
	public void setQuestionnaireModel(QuestionnaireTableModel questionnaireModel) {
		this.questionnaireModel = questionnaireModel;
	}

	public QuestionnaireTableModel getQuestionnaireModel() {
		return questionnaireModel;
	}
	
	/**
	 * Installing when the table joins a displayable hierarchy and uninstalling in removeNotify
	 * keeps the model's hooks active only while the table is shown.
	 */
	@Override
	public void addNotify() {
		super.addNotify();

		if (getQuestionnaireModel() != null)
			getQuestionnaireModel().install();
	}

	@Override
	public void removeNotify() {
		super.removeNotify();

		if (getQuestionnaireModel() != null)
			getQuestionnaireModel().uninstall();
	}
	
	public class QuestionnaireRenderer extends ComponentRenderer
	{
		private static final long serialVersionUID = 1357907387901604230L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// The same label paints every cell, so the alignment, border and icon are reset on
			// each call. Without resetting the icon, the attachment icon would carry over into
			// other cells.
			JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			int modelColumn = table.convertColumnIndexToModel(column);
			int modelRow = table.convertRowIndexToModel(row);
			c.setVerticalAlignment(JLabel.TOP);
			c.setHorizontalAlignment(JLabel.LEFT);
			c.setBorder(BorderFactory.createEmptyBorder(3, 8, 3, 8));
			c.setIcon(null);

			Object object = getQuestionnaireModel().getRow(modelRow);

			if (object instanceof Questionnaire) {
				// The text is cleared and the icon centred only in the file column of a
				// Questionnaire row whose attachments are non-null.
				if ((((Questionnaire) object).getAttachments() != null) && (modelColumn == QuestionnaireTableModel.QuestionnaireTableColumn.file.getIndex())) {
					c.setText(null);
					c.setIcon(iconFile);
					c.setHorizontalAlignment(JLabel.CENTER);
					c.setVerticalAlignment(JLabel.CENTER);
				}
			}
			return c;
		}
	} 
	
	@SuppressWarnings("unchecked")
	public void setSpecialRowSorter(TableRowSorter<QuestionnaireTableModel> sorter) {
		Class<?> columnClass;

		// Each column whose class name equals Calendar's, ignoring case, gets a comparator. It
		// parses both values as "dd.MM.yy HH:mm" strings and compares the resulting times rather
		// than the text, where day-first strings would order by day before year. A value that is
		// not a String fails the cast, and a string that does not parse throws
		// BadArgumentException during sorting.
		for (int column = 0; column < getModel().getColumnCount(); column++) {
			columnClass = getModel().getColumnClass(column);

			if (columnClass.getName().compareToIgnoreCase(Calendar.class.getName()) == 0) 
				sorter.setComparator(column, new Comparator() {
					public int compare(Object o1, Object o2) {
						try {
							return new SimpleDateFormat("dd.MM.yy HH:mm").parse((String) o1).compareTo(new SimpleDateFormat("dd.MM.yy HH:mm").parse((String) o2));
						} catch (ParseException e) {
							throw new BadArgumentException(e);
						}
					}
				});
		}
	}
	
	/**
	 * This generates appropriate tooltip text for specified entry. By default no tooltip
	 * is displayed.
	 * 
	 * @param entry
	 *            current entry
	 * @return generated tooltip
	 */
	protected String createToolTip(Object entry) {
		return null;
	}

	/**
	 * This returns the entry at the selected row
	 * 
	 * @param row
	 *            selected row
	 * @return current entry
	 */
	protected Object getEntry(int row) {
		// Returns null when the data is empty or the index is past the end. The mouse listener
		// only calls it for rows at or above 0, after converting them to model indexes.
		if ( CollectionUtils.isNotEmpty( questionnaireModel.getData() ) && row < questionnaireModel.getData().size() )
			return questionnaireModel.getData().get(row);
		else
			return null;
	}

	/**
	 * This select the n'th row
	 * 
	 * @param row number of row
	 */
	public void selectRow(int row) {
		// On an empty table nothing happens. An index past the end is clamped to the last row, so
		// 7 on a 5-row table selects row 4.
		if ( getRowCount() > 0 ) {
			if ( row >= getRowCount() )
				row = getRowCount() - 1;
			setRowSelectionInterval( row, row );
		}
	}
}
