/*
 * Shows the COLORS values as a grid of colored buttons in an overlay pane; pressing one writes its
 * hex string into the shared color property and fires a close event through the handler that
 * addActionEvent registers along with a cancel item. The constructor builds the grid before init
 * hands it to the parent pane.
 */
package com.jalmenex.cirrus.osgi.fxcontrols;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.jalmenex.cirrus.osgi.fxcontrols.image.IconLoader;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.MainSGridPane;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;

import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.paint.Paint;

public class ColorSelectionView extends MainSGridPane implements IView {

	SGridPane innerPane;
	StringProperty colorProperty;
	private EventHandler<ActionEvent> actionEvent;
	
	public ColorSelectionView(String title,StringProperty colorProperty) {		
		super(title);
		this.colorProperty=colorProperty;
		initControlls();
	}
	
	@Override
	public void initControlls() {
		
		innerPane=new SGridPane(1.,1.);
		
		COLORS[] values=COLORS.values();
		double max=100.;		
		// With four values: columns = 4/2 = 2 by integer division and rows = 4/2.0 = 2, so each
		// column and row gets 50 percent and the grid is 2 by 2.
		double columns=values.length/2;
		double rows=values.length/columns;
		double oneColumn=max/columns;
		double oneRow=max/rows;
		double[] columnsArr=new double[Double.valueOf(columns).intValue()];
		
		for (int i = 0; i < columns; i++) {			
			columnsArr[i]=oneColumn;
		}
		int sizeOfRow=(int) Math.ceil(rows);
		double[] rowsArr=new double[sizeOfRow];
		for (int i = 0; i < sizeOfRow; i++) {			
			rowsArr[i]=oneRow;
		}
		
		innerPane.init(columnsArr, rowsArr);
		
		this.getStyleClass().add("innerOverlay");
		int count=0;
		
		for (int i = 0; i < sizeOfRow; i++) {
			for (int j = 0; j < columns; j++) {
				Button b=new Button(" "+values[count]);				
				
				// count fills each row left to right before moving down, so values 0 to 3 land at
				// column/row (0,0), (1,0), (0,1), (1,1).
				b.setStyle("-fx-background-color: "+values[count].getColor());
				b.setTextFill(Paint.valueOf("white"));
				
				innerPane.add(b,j ,i);
				
				final String color=values[count].getColor();
				
				b.setOnAction(new EventHandler<ActionEvent>() {
					
					@Override
					public void handle(ActionEvent event) {
						System.out.println("Color "+color);
						ColorSelectionView.this.colorProperty.set(color);
						// addActionEvent must have been called before any color button is pressed,
						// since this reads actionEvent directly.
						ColorSelectionView.this.actionEvent.handle(new ActionEvent("CLOSE_SELECT_COLOR", null));
						
					}
				});
				
				count++;
			}
		}
		
		
	}
	


	@Override
	public void init() {
		 init(innerPane,150.);
	}


	

	public void addActionEvent(EventHandler<ActionEvent> actionEvent) {
		this.actionEvent=actionEvent;
		addItem(IconLoader.ICON_TYPE.cancel, actionEvent,"CLOSE_SELECT_COLOR");
	}

	

}
