package com.minetro.vitax.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that shows a cell value that is itself a component, painted in the colours
 * of the row's selection state. Other values go to the wrapped renderer, or are shown as a label
 * like the default renderer does.
 */
public class ComponentRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -2905337016862406131L;

	private final TableCellRenderer renderer;

	public ComponentRenderer() {
		this(null);
	}

	/**
	 * @param renderer the renderer for values that are not components, or null for a label
	 */
	public ComponentRenderer(TableCellRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		if (value instanceof Component) {
			Component c = (Component) value;
			if (table != null) {
				c.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
				c.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
			}
			return c;
		}
		if (renderer != null) {
			return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
