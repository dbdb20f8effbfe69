/*
 * Configures a JTable with a fixed row height, padding, horizontal grid lines only and row-only
 * selection, and gives both header and body custom renderers. The header renderer wraps each
 * header label in a panel and shows either an icon or text. It draws a separator on the right of
 * every column except the last. setModel reinstalls a shared ComponentRenderer on the columns each
 * time the model is set, which also happens during JTable construction.
 */
package com.minetro.vitax.client.ui;

import com.minetro.vitax.gui.ComponentRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class Table extends JTable {
	
	private static final long serialVersionUID = 8489343430630672596L;
	
	public static final int GAP_WIDTH = 8;
	public static final int GAP_HEIGHT = 3;
	public static final int STD_ROW_HEIGHT = 16;
	/**
	 * 16 + 2 * 3 = 22 pixels per row, so the vertical gap appears above and below standard
	 * content.
	 */
	public static final int DEFAULT_ROW_HEIGHT = STD_ROW_HEIGHT + GAP_HEIGHT * 2;
	public static final int ICON_COL_WIDTH = 26;
	public static final Color TABLE_HEADER_COLOR = new Color(211, 211, 211);
	public static final Color TABLE_GRID_COLOR = new Color(243, 243, 243);
	public static final Border TABLE_VIEW_BORDER = BorderFactory.createEmptyBorder(5, 8, 5, 5);
	
	public static final Border PADDING = BorderFactory.createEmptyBorder(6, 8, 6, 8);
	
	private final MatteBorder MATTE_BORDER = BorderFactory.createMatteBorder(0, 0, 0, 2, Color.lightGray);
	
	public Table() {
		this(null);
	}
	
	public Table(TableModel model) {
		setRowHeight(DEFAULT_ROW_HEIGHT);
		
		setBorder(BorderFactory.createEmptyBorder(GAP_HEIGHT, GAP_WIDTH, GAP_HEIGHT, GAP_WIDTH));
		
		setShowGrid(false);
		setShowVerticalLines(false);
		setShowHorizontalLines(true);
		setGridColor(TABLE_GRID_COLOR);
		
		setCellSelectionEnabled(false);
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);
		
		getTableHeader().setReorderingAllowed(false);
		getTableHeader().setBorder(BorderFactory.createEmptyBorder(GAP_HEIGHT, GAP_WIDTH, GAP_HEIGHT, GAP_WIDTH));
		getTableHeader().setOpaque(false);
		getTableHeader().setBackground(TABLE_HEADER_COLOR);

		// When no model is given, the default model that the JTable superclass installed stays in
		// place.
		if (model != null) {
			setModel(model);
		}
		
		getTableHeader().setDefaultRenderer(new ComponentRenderer(getTableHeader().getDefaultRenderer()) {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// The returned label can be reused for other header cells, so its icon and text
				// are cleared before the new value is applied.
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				
				if (table != null) { // ob table jemals null ist ist gegebenenfalls noch zu klären!!!
					JPanel panel = new JPanel(new BorderLayout());
					
					if (c instanceof JLabel) {
						JLabel label = (JLabel)c;
						
						label.setIcon(null);
						label.setText(null);
						
						// Icon headers are centered in the icon column width; other values are
						// cast to String, left-aligned and sized to the column width.
						if (value instanceof ImageIcon) {
							label.setIcon((ImageIcon)value);
							label.setSize(ICON_COL_WIDTH, DEFAULT_ROW_HEIGHT);
							label.setHorizontalAlignment(JLabel.CENTER);
						} else {
							label.setText((String) value);
							label.setSize(table.getTableHeader().getColumnModel().getColumn(column).getWidth(), DEFAULT_ROW_HEIGHT);
							label.setHorizontalAlignment(JLabel.LEFT);
						}
						
						label.setBackground(table.getTableHeader().getBackground());
						label.setForeground(table.getTableHeader().getForeground());
						label.setVerticalAlignment(JLabel.CENTER);
						
						// With three columns, columns 0 and 1 get the 2-pixel right separator plus
						// padding and column 2 only padding; a single column gets padding only.
						if (getColumnModel().getColumnCount() > 1 && column < getColumnModel().getColumnCount() - 1) {
							label.setBorder(BorderFactory.createCompoundBorder(MATTE_BORDER, PADDING));
						} else if (getColumnModel().getColumnCount() == 1 || column == getColumnModel().getColumnCount() - 1) {
							label.setBorder(PADDING);
						}
						
						panel.setBorder(BorderFactory.createEmptyBorder());
						panel.setSize(table.getTableHeader().getColumnModel().getColumn(column).getWidth(), DEFAULT_ROW_HEIGHT);
						panel.add(label);
					}
					
					// If the delegate returned anything other than a JLabel, an empty panel is
					// shown.
					return panel;
				} else {
					return c;
				}
			}
		});
		
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				repaint();
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				repaint();
			}
		});
	}
	
    @Override
    public void setModel(TableModel model) {
	// With automatic column creation, super.setModel rebuilds the columns, so the renderer is set
	// again afterwards on each one. All columns share one renderer instance.
	super.setModel(model);
	TableColumnModel columnModel = getColumnModel();
	TableCellRenderer renderer = new ComponentRenderer();
	for (int i = 0; i < getColumnCount(); i++) {
	    columnModel.getColumn(i).setCellRenderer(renderer);
	}
    }
	
}
