/*
 * Stacks a toolbar, an optional filter field and a ListView of menu entries in a VBox. Single
 * clicks on the list and Enter in the filter send one ActionEvent handler an event whose source is
 * actionCommand. A double click also sends doubleClickCommand when one is set. The list's size is
 * derived from the scroll pane's preferred size.
 */
package com.jalmenex.cirrus.osgi.fxcontrols;

import com.jalmenex.cirrus.osgi.fx.IMenuEntry;
import com.jalmenex.cirrus.osgi.fxcontrols.image.IconLoader;

import javafx.beans.property.BooleanProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmartList extends VBox {

	Logger LOG = LoggerFactory.getLogger(getClass());
	
	private Toolbar toolbar;
	private ICellRenderer listCell;
	private ObservableList<IMenuEntry> items;
	private ListView<IMenuEntry> listView;
	private EventHandler<ActionEvent> actionEvent;
	private TextField filter;
	private String header;
	private String actionCommand;
	private ScrollPane scrollpane;
	private boolean withFilter;
	private String doubleClickCommand;

	/**
	 * Leaves items, renderer and handler null and the filter hidden; setActionEvent must be called
	 * before the list is clicked, because the click handler calls the handler directly.
	 */
	public SmartList() {
		init();
	}

	public SmartList(ObservableList<IMenuEntry> items, ICellRenderer listCell, EventHandler<ActionEvent> actionEvent,
			String header, String actionCommand, boolean withFilter) {
		this.items = items;
		this.listCell = listCell;
		this.actionEvent = actionEvent;
		this.header = header;
		this.actionCommand = actionCommand;
		this.withFilter = withFilter;
		init();
		
	}
	
	public SmartList(ObservableList<IMenuEntry> items, ICellRenderer listCell, EventHandler<ActionEvent> actionEvent,
			String header, String actionCommand) {
		// Shows the filter field by default.
		this(items, listCell, actionEvent, header, actionCommand, true);
	}

	private void init() {
		scrollpane = new ScrollPane();
		listView = new ListView<IMenuEntry>();
		toolbar = new Toolbar(header);
		filter = new TextField();
		
		if (items != null)
			listView.setItems(items);
		if (listCell != null)
			listView.setCellFactory(new Callback<ListView<IMenuEntry>, ListCell<IMenuEntry>>() {
				@Override
				public ListCell<IMenuEntry> call(ListView<IMenuEntry> param) {
					// Each cell comes from the supplied renderer, so that renderer alone decides
					// how entries are drawn.
					return listCell.createNewRenderer();
				}
			});
		
		if (items != null)
			items.addListener(new ListChangeListener<IMenuEntry>() {
				@Override
				public void onChanged(javafx.collections.ListChangeListener.Change<? extends IMenuEntry> c) {
				}
			});
			
		
		listView.setOnMouseClicked(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				
				// A double click first fires a click with count 1, so actionCommand is sent before
				// doubleClickCommand. A third click has count 3 and sends actionCommand again.
				if (event.getClickCount() == 2) {
					if (doubleClickCommand != null && !doubleClickCommand.isEmpty())
						actionEvent.handle(new ActionEvent(doubleClickCommand, null));
				} else {
					// The command string is used as the event source, so the handler tells actions
					// apart through getSource.
					actionEvent.handle(new ActionEvent(actionCommand, null));
				}
			}
		});
		
		filter.setOnAction(new EventHandler<ActionEvent>() {
			
			@Override
			public void handle(ActionEvent event) {
				actionEvent.handle(new ActionEvent(actionCommand, null));
				
			}
		});


		getChildren().add(toolbar);
		// The filter is added only when requested; the toolbar and list view are always present.
		if (withFilter) {
			getChildren().add(filter);

		}
		getChildren().add(listView);
		scrollpane.setPrefHeight(875);
		listView.setPrefHeight(875);
		// The list ends up 4 pixels shorter than the scroll pane: 875 - 4 = 871.
		listView.setPrefHeight(scrollpane.getPrefHeight() - 4);
		listView.setPrefWidth(235);
		filter.setMinHeight(25);
		filter.setPrefHeight(25);
		scrollpane.setStyle("-fx-background-color:transparent");
		this.getStyleClass().add("smartlist");
		toolbar.setToolbarStyleClass("toolbar-smartlist");

	}

	public ListView<IMenuEntry> getListView() {
		return listView;
	}

	public void setListView(ListView<IMenuEntry> listView) {
		this.listView = listView;
	}

	public void addToToolBar(IconLoader.ICON_TYPE itemType, EventHandler<ActionEvent> actionEvent, String command) {
		toolbar.addItem(itemType, actionEvent, command);
	}
	
	public void addToToolBar(IconLoader.ICON_TYPE itemType, EventHandler<ActionEvent> actionEvent, String command, BooleanProperty disableProperty) {
		toolbar.addItem(itemType, actionEvent, command, disableProperty);
	}
	
	/**
	 * The list height is the given height minus 10, for example 600 gives 590.
	 */
	public void setSmartlistHeight(double height) {	
		scrollpane.setPrefHeight(height);
		listView.setPrefHeight(scrollpane.getPrefHeight() - 10);
	}

	/**
	 * The list width is the given width minus 4, for example 250 gives 246.
	 */
	public void setSmartlistWeight(double weight) {
		scrollpane.setPrefWidth(weight);
		listView.setPrefWidth(scrollpane.getPrefWidth() - 4);
	}

	public void setToolbarStyleClass(String styleClass) {
		toolbar.setToolbarStyleClass(styleClass);
	}

	public void setActionOnDoubleClick(String doubleClickCommand) {
		this.doubleClickCommand = doubleClickCommand;
	}

	public void setActionEvent(EventHandler<ActionEvent> actionEvent) {
		this.actionEvent = actionEvent;
	}
	
	/**
	 * Shows the new list and keeps it as the current items.
	 */
	public void reFillList(ObservableList<IMenuEntry> items) {
		System.out.println(" ListView items hascode "+items.hashCode());
		listView.setItems(items);
		this.items = items;
	}
}
