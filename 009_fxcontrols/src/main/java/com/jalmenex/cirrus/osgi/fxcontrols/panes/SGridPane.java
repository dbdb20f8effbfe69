/*
 * Grid pane with preset gaps: 15 horizontal and 9 vertical by default. init turns arrays of
 * percentages into column and row constraints.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.panes;

import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;

public class SGridPane extends GridPane{

	boolean showGrid = false;
	
	public SGridPane() {
		setGridLinesVisible(showGrid);
		setHgap(15); // Spaltenabstand
		setVgap(9); // Zeilenabstand
	}
	
	public SGridPane(double hgap, double vgap) {
		setGridLinesVisible(showGrid);
		setHgap(hgap); // Spaltenabstand
		setVgap(vgap); // Zeilenabstand
	}
	
	/**
	 * Each value becomes one constraint with that percentage, appended to any that already exist,
	 * so a second call adds more. For columns {30, 70} the grid gets two columns at 30% and 70%. A
	 * null array is skipped.
	 */
	public void init(double[] columns, double[] rows) {

		if (columns != null) {
			for (int i = 0; i < columns.length; i++) {
				ColumnConstraints column = new ColumnConstraints(Double.NEGATIVE_INFINITY);
				getColumnConstraints().add(column);
				column.setPercentWidth(columns[i]);
			}
		}
		if (rows != null) {
			for (int i = 0; i < rows.length; i++) {
				RowConstraints row = new RowConstraints();
				getRowConstraints().add(row);
				row.setPercentHeight(rows[i]);
			}
		}
	}

}
