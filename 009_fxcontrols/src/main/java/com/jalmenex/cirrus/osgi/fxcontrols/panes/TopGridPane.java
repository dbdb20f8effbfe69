/*
 * Lays out a screen head: a header label top left, a header pane in the second to last column, and
 * a menu in the last column. Both of those span the first two rows. Subclasses fill the header in
 * createHeader, which init calls. A view can then go in row 1 through addToCenter. createMenu is
 * not called from here.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.panes;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.jalmenex.cirrus.osgi.fxcontrols.ISubView;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.VBox;

/**
 * Grid pane with a header label, a header pane in the second to last column and a menu in the last column.
 *
 */
public abstract class TopGridPane extends SGridPane{

	public Label controlHeader;
	public VBox menu;
	public SGridPane headerPane;
	/**
	 * Stays -1 until init records the column count; addToCenter depends on it.
	 */
	public int columncount = -1;

	
	public void init(int [] columnProcent, int[] rowProcent ) {
		controlHeader = new Label();
		menu = new VBox();
		headerPane = new SGridPane();
		columncount = columnProcent.length;
	
		menu.setId("popupBackground");
		headerPane.setId("patientheader");
			
		// Runs after the label, menu and header pane exist but before constraints are added and
		// the nodes are placed in the grid.
		createHeader();

		for (int i=0;i<columnProcent.length;i++) {
			ColumnConstraints column = new ColumnConstraints();
			getColumnConstraints().add(column);
			column.setPercentWidth(columnProcent[i]);
		}

		for (int i=0;i<rowProcent.length;i++) {
			RowConstraints row = new RowConstraints();
			getRowConstraints().add(row);
			row.setPercentHeight(rowProcent[i]);
		}


		add(controlHeader, 0, 0);
		// With five columns the header pane sits in column 3 and the menu in column 4; fewer than
		// two columns gives a negative index.
		add(headerPane,  columnProcent.length-2, 0, 1, 2);
		add(menu, columnProcent.length-1, 0, 1,  2);
	}
	
	public abstract void createHeader();

	public abstract void createMenu(List<ISubView> availablePages);

	public void addToCenter(IView view) {
		// The view must itself be a Node, or the cast throws ClassCastException.
		Node n = (Node)view;
		// Uses the column third from the end: with five columns this is column 2. Before init,
		// columncount is -1 and the index is -4.
		add(n, this.columncount-3, 1);
	}

	
}
