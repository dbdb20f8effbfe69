/*
 * Builds a horizontally sliding workspace of slide panes with a fixed-width menu list on the left.
 * Slides added through addToCenter are wrapped in a StackPane with a grey overlay, and each
 * wrapper carries an IDENTIFIER that menu entry commands are matched against, ignoring case. Menu
 * clicks, nextElement, previousElement, selectIndex and clicks on a slide all follow the same
 * path: findRightPane locates the wrapper, translate animates the workspace so that slide starts
 * previewValue pixels from the left edge, and doOverlayRight unmasks that slide and greys out the
 * others. The menu cells record their boxes in listBoxes, which selectRightBoxInList uses to
 * highlight the entry that matches the shown slide.
 */
package com.jalmenex.cirrus.osgi.fxcontrols;

import com.jalmenex.cirrus.osgi.fx.IMenuEntry;
import com.jalmenex.cirrus.osgi.fxcommon.WeakBinder;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.jalmenex.cirrus.osgi.fxcontrols.image.IconLoader;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.TranslateTransition;
import javafx.beans.Observable;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Paint;
import javafx.stage.Screen;
import javafx.util.Callback;
import javafx.util.Duration;

public class Slider extends StackPane implements IView, UIConst{

	/**
	 * Property key set on each slide and on its wrapper StackPane; its value is the identifier
	 * that menu commands are compared to with equalsIgnoreCase.
	 */
	public static final String IDENTIFIER = "IDENTIFIER";
	/**
	 * Property key under which each cell box stores its entry's command, read back when
	 * highlighting the active entry.
	 */
	public static final String COMMAND = "COMMAND";
	public static final String NAVIGATION_TEXT = "NAVIGATION_TEXT";
	/**
	 * Width in pixels used as both preferred and minimum width for the menu VBox and the list
	 * inside it.
	 */
	public static final int MENU_WEIGHT = 248;
	BorderPane mainPane;
	HBox workSpace;
	VBox menu;
	Toolbar toolbar;
	ListView<IMenuEntry> menuList;
	EventHandler<ActionEvent> actionEvent;
	String toolbarTitle;
	ObservableList<IMenuEntry> menuEntries;
	/**
	 * Starts as the primary screen's usable height minus 72, for example 1040 - 72 = 968;
	 * workSpace's preferred height is bound to it, and the menu list's preferred height follows
	 * that.
	 */
	public DoubleProperty workspaceHeight = new SimpleDoubleProperty(Screen.getPrimary().getVisualBounds().getHeight() - 72);
    boolean noMenu = false;
    /**
     * Every cell made by the cell factory binds its disable state to this property, so setting it
     * to true disables all menu cells at once.
     */
    BooleanProperty disableListCell = new SimpleBooleanProperty(false);
    
	/**
	 * Same as the three-argument constructor with the menu shown.
	 */
	public Slider(ObservableList<IMenuEntry> menuEntries, String toolbarTitle) {
		this(menuEntries,toolbarTitle,false);
	}
	
	public Slider(ObservableList<IMenuEntry> menuEntries, String toolbarTitle, boolean noMenu) {
		this.toolbarTitle = toolbarTitle;
		this.menuEntries = menuEntries;
		this.noMenu = noMenu;
		// initControlls must run first, because init lays out, binds and styles the nodes it
		// creates.
		initControlls();
		init();

	}

	public void initControlls() {
		
		// This listener only prints a message; list changes reach the ListView through setItems in
		// init.
		menuEntries.addListener(new ListChangeListener<IMenuEntry>() {
			
			@Override
			public void onChanged(javafx.collections.ListChangeListener.Change<? extends IMenuEntry> c) {
				System.out.println("Liste hat sich aktualisiert");
			}
		});
		
		this.mainPane = new BorderPane();
		this.workSpace = new HBox();
		this.menu = new VBox();
		this.menuList = new ListView<IMenuEntry>();
		this.toolbar = new Toolbar(toolbarTitle);
		

	}

	public void init() {
		
		System.out.println("HUHUHUHHUHUHUHUHUH");
		
		getChildren().add(mainPane);

		Pane centerPane = new Pane();
		centerPane.getChildren().add(workSpace);
		centerPane.setStyle("-fx-background-color: red");
	
		
		workSpace.prefHeightProperty().bind(workspaceHeight);
		workSpace.setSpacing(4);
		workSpace.setPadding(new Insets(4, 0, 0, 0));
						
		BorderPane.setMargin(centerPane, new Insets(0,0,100,0));
		BorderPane.setAlignment(centerPane, Pos.CENTER_RIGHT);		
		BorderPane.setAlignment(menu, Pos.CENTER_LEFT);		
		mainPane.setLeft(menu);
		mainPane.setCenter(centerPane);

		// With noMenu the menu is only made invisible, so it keeps its reserved width in the
		// BorderPane's left region.
		menu.setVisible(!noMenu);
		menu.toFront();
		menu.setPrefWidth(MENU_WEIGHT);
		menu.setMinWidth(MENU_WEIGHT);
		
		menu.getChildren().addAll(menuList);
		
		// The minHeight binding set further down replaces this fixed value as soon as it is bound.
		menu.setMinHeight(1000);
		menuList.setPrefWidth(MENU_WEIGHT);
		menuList.setMinWidth(MENU_WEIGHT);

		menuList.setItems(menuEntries);

		// The menu list's preferred height follows the workspace's preferred height, while the two
		// bindings below make the menu VBox track the workspace's actual laid-out height.
		menuList.prefHeightProperty().bind(workSpace.prefHeightProperty()) ;	
		DoubleBinding prefMenuHeight = new DoubleBinding() {
			
			{
				super.bind(workSpace.heightProperty());
			}
			
			@Override
			protected double computeValue() {
				return workSpace.heightProperty().get();
			}
		};
		
		DoubleBinding minMenuHeight = new DoubleBinding() {
			
			{
				super.bind(workSpace.heightProperty());
			}
			
			@Override
			protected double computeValue() {
				return workSpace.heightProperty().get();
			}
		};

		
		menu.prefHeightProperty().bind(prefMenuHeight) ;	
		menu.minHeightProperty().bind(minMenuHeight);	
		VBox.setMargin(toolbar, new Insets(4, 4, 0, 4));		
		VBox.setMargin(menuList, new Insets(4, 4, 4, -2));		
		
		// Each cell is a WorkflowListRenderer whose disable state follows disableListCell.
		menuList.setCellFactory(new Callback<ListView<IMenuEntry>, ListCell<IMenuEntry>>() {
			
			@Override
			public ListCell<IMenuEntry> call(ListView<IMenuEntry> param) {
				WorkflowListRenderer workflowListRenderer = new WorkflowListRenderer();
				workflowListRenderer.disableProperty().bind(disableListCell);
				return workflowListRenderer;
			}
		});
		
		
		workSpace.setMinWidth(3000);
		// Removing the default list-view class drops the standard ListView styling, so only the
		// smartlist_list_view rules apply.
		menuList.getStyleClass().remove("list-view");
		menuList.getStyleClass().add("smartlist_list_view");
		
	}

	
	/**
	 * Stores the handler and installs the menu click handling; without this call, clicks on the
	 * menu list do not move the workspace.
	 */
	public void addActionEvent(EventHandler<ActionEvent> actionEvent) {
		this.actionEvent = actionEvent;	
		addMenuListActionEvent();
	}
	
	
	/**
	 * On each click, looks up the wrapper for the selected entry's command. If that slide is not
	 * disabled, the workspace slides to it. Any exception, such as one raised when nothing is
	 * selected or no wrapper matches, is printed and the click is ignored.
	 */
	public void addMenuListActionEvent() {
		menuList.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				try {
					Pane p = findRightPane(menuList.getSelectionModel().getSelectedItem().getCommand());
					boolean disabled = isPaneDisabled(p);
					if(!disabled) {
						if(p.getLayoutX()>0) {
							// A slide at layoutX 1200 with previewValue 45 gives a target of
							// -1155, which leaves 45 pixels of the preceding slide visible; the
							// first slide, at layoutX 0, returns to 0.
							translate((p.getLayoutX() * -1) + previewValue);
						} else {
							translate(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
		});
		
	}

	public ListView<IMenuEntry> getMenuList() {
		return menuList;
	}

	/**
	 * When p itself is not disabled, the result is the disable flag of p's first child. If that
	 * flag is false and p has at most two children, the second child's effective disabled state
	 * decides instead. Which child comes first depends on the toFront and toBack calls in
	 * doOverlayRight.
	 */
	private boolean isPaneDisabled(Pane p) {
		
		boolean disabled = false;
		
		if(!p.disableProperty().get() && p.getChildren().get(0) != null) {
			disabled = p.getChildren().get(0).disableProperty().get();
			if(!disabled
					&& p.getChildren().size() <=2
					&& p.getChildren().get(1) != null) {
				disabled = p.getChildren().get(1).disabledProperty().get();
			}
		}
		return disabled;
	}
	
	/**
	 * If nothing is selected, it selects the first entry and then moves to the next one, so the
	 * first call lands on the second entry. It then slides the workspace and highlights the
	 * matching box. Unlike previousElement, it does not check for a missing selection or pane.
	 */
	public void nextElement() {

		
		if(menuList.getSelectionModel().getSelectedItem()==null) {
			menuList.getSelectionModel().selectFirst();
		} 
		
		menuList.getSelectionModel().selectNext();
		Pane p = findRightPane(menuList.getSelectionModel().getSelectedItem().getCommand());
		if(p.getLayoutX()>0) {
			translate((p.getLayoutX() * -1) + previewValue);
		} else {
			translate(0);
		}
		selectRightIndexInList();
	}

	/**
	 * Moves the selection back one entry and slides to its wrapper. It returns without moving when
	 * there is no selection or no wrapper matches the command.
	 */
	public void previousElement() {
		menuList.getSelectionModel().selectPrevious();	
		IMenuEntry selected = menuList.getSelectionModel().getSelectedItem();
		if(selected==null) {
			return;
		}
		Pane p = findRightPane(selected.getCommand());
		if(p==null) {
			return;
		}
		
		if(p.getLayoutX()>0) {
			translate((p.getLayoutX() * -1)  + previewValue);
		} else {
			translate(0);
		}
		selectRightIndexInList();
	}

	/**
	 * Selects the first entry whose command matches, ignoring case, then slides to its wrapper and
	 * highlights its box. An unknown command changes nothing.
	 */
	public void selectIndex(String command) {
		
		for (IMenuEntry menuEntry : menuEntries) {
			
			if(menuEntry.getCommand().equalsIgnoreCase(command)) {
				menuList.getSelectionModel().select(menuEntry);
				
				Pane p = findRightPane(command);
				// Reports on standard error when the wrapper sits at layoutX 0 although the
				// entry's position is above 0.
				if(p.getLayoutX()==0 && menuList.getSelectionModel().getSelectedItem().getPosition()>0) {
					System.err.println("Aldem das kann doch net sein " + command + " " + p.getTranslateX());
				}
				
				if(p.getLayoutX()>0) {
					translate((p.getLayoutX() * -1) + previewValue);
				} else {
					translate(0);
				}
				
				selectRightBoxInList(menuEntry.getCommand());
				return;
			}
		}
	}
	
	/**
	 * Highlights the box of the currently selected entry, if there is one.
	 */
	public void selectRightIndexInList() {		
		IMenuEntry activeMenuEntry = getActiveMenuEntry();
		if(activeMenuEntry!=null) {
			selectRightBoxInList(activeMenuEntry.getCommand());
		}
	}

	/**
	 * The view must be a Pane, because it is cast and passed to the Pane overload.
	 */
	public void addToCenter(IView view,String identifier) {
		if(mainPane.getCenter()!=null) {
			Pane n = (Pane) view;				
			addToCenter(n,identifier);
		}
		
	}
	
	/**
	 * Wraps n in a StackPane with a semi-transparent grey overlay on top and appends the wrapper
	 * to the workspace. Both n and the wrapper store the identifier, and n also keeps a reference
	 * to its wrapper under "STACK". Nothing happens if the BorderPane has no center, although init
	 * always sets one.
	 */
	public void addToCenter(Pane n, String identifier) {
		if (mainPane.getCenter()!=null) {
			FlowPane.setMargin(n, new Insets(4, 2, 4, 2));		
			n.getStyleClass().add("pane-background");
			n.getProperties().put(IDENTIFIER, identifier);		
			
			final StackPane mainStack = new StackPane();
			StackPane overlayStack = new StackPane();

			// The overlay is added after the slide, so it is drawn on top; a new slide starts
			// greyed out until it becomes active.
			mainStack.getChildren().addAll(n,overlayStack);

			n.getProperties().put("STACK", mainStack);
			mainStack.getProperties().put(IDENTIFIER, identifier);
			
			// The TYPE key is how doOverlayRight tells the overlay apart from the slide, which
			// carries IDENTIFIER instead.
			overlayStack.getProperties().put("TYPE", "OVERLAY");
			overlayStack.toFront();
			overlayStack.setOpacity(0.5);
			overlayStack.setStyle("-fx-background-color: grey");
			
			// The wrapper takes the slide's preferred size, so the HBox spaces wrappers by their
			// slides' widths.
			mainStack.prefWidthProperty().bind(n.prefWidthProperty());
			mainStack.prefHeightProperty().bind(n.prefHeightProperty());
			
			workSpace.getChildren().add(mainStack);
			
			// Clicking an enabled slide slides the workspace to it, unmasks it and selects the
			// matching menu entry, so slide clicks and menu clicks stay in sync.
			mainStack.setOnMouseClicked(new EventHandler<MouseEvent>() {
				@Override
				public void handle(MouseEvent event) {
					if(!n.disableProperty().get()) {
						if(mainStack.getLayoutX()>0) {
							translate((mainStack.getLayoutX() * -1) + previewValue);
						} else {
							translate(0);
						}				
						doOverlayRight(identifier,mainStack);
						selectItemInList(identifier);
					}
				}
			});
		
		}
		
	}
    
	public ObservableList<Node> getWorkspaceChilds() {
		return workSpace.getChildren();
	}
	
	public IMenuEntry getActiveMenuEntry() {
		return menuList.getSelectionModel().getSelectedItem();
	}
	
	public void showMenu() {
		menu.setVisible(true);
		menuList.setVisible(true);
	}

	public void addActionToToolbar(IconLoader.ICON_TYPE type, EventHandler<ActionEvent> actionEvent, String actionCommand) {
		toolbar.addItem(type, actionEvent, actionCommand);
	}
	
	public HBox getWorkspace() {
		return workSpace;
	}
	
	/**
	 * The number of pixels of the previous slide left visible at the left edge after a slide.
	 */
	int previewValue = 45;
	
	public void setShowPreviewSlides(int value) {
		this.previewValue = value;
	}
	
	/**
	 * Each call creates and starts a new transition from the workspace's current translateX to the
	 * target, with the duration given by TRANSLATETRANSITIONTIME.
	 */
	private void translate(double to) {
		TranslateTransition translateTransition  = new TranslateTransition(Duration.millis(TRANSLATETRANSITIONTIME), workSpace);
		translateTransition.setFromX(workSpace.getTranslateX());
		translateTransition.setToX(to);
		translateTransition.setCycleCount(1);
		translateTransition.setAutoReverse(true);
		translateTransition.play();
	}
	
	
	/**
	 * Scans the workspace children in order and returns the first wrapper StackPane whose
	 * IDENTIFIER matches, ignoring case, or null if none does. As a side effect, a match also
	 * updates the overlays for that identifier.
	 */
	public Pane findRightPane(String identifier) {
		StackPane stack = null;
		for (Node n : workSpace.getChildren()) {
			if(n instanceof StackPane) {
				StackPane wrapper = (StackPane) n;
				n = wrapper;
				stack = wrapper;
			}		
			if(n instanceof Pane) {
				
				if(n.getProperties().get(IDENTIFIER)!=null) {
				
					Pane p = (Pane) n;
					if(((String) p.getProperties().get(IDENTIFIER)).equalsIgnoreCase(identifier)) {
						// The lookup also activates the slide, so callers that only navigate get
						// the overlay update without a separate call.
						doOverlayRight(identifier,p);
						System.out.println("Returning stack");
						return stack;
					}
					
				
				}
			}
		}
		return null;
	}
	
	// Puts the grey overlay in front of every slide except the active one.
	private void doOverlayRight(String identifier, Pane aktivPane) {
		System.out.println("doOverlayRight");
		
		// A disabled active slide leaves every overlay unchanged.
		boolean disabled = isPaneDisabled(aktivPane);
		if(disabled) {
			return;
		}
		 
		// Only wrappers with exactly two children (the slide and its overlay) and a different
		// identifier are masked.
		for (Node workspaceNodes : workSpace.getChildren()) {		
			if (workspaceNodes instanceof StackPane) {
				if (workspaceNodes.getProperties().containsKey(IDENTIFIER)) {
					StackPane wrapper = (StackPane) workspaceNodes;
						if (wrapper.getChildren().size() == 2
								&& !((String) wrapper.getProperties().get(IDENTIFIER)).equalsIgnoreCase(identifier)) {
							try {
								// The loop runs over a copy, because toFront and toBack reorder
								// the wrapper's live children list while it is being walked. Any
								// exception is ignored, so one bad wrapper does not stop the
								// others.
								for (Node wrapperChild : new ArrayList<Node>(wrapper.getChildren())) {
									if (wrapperChild.getProperties().containsKey("TYPE")) {
										wrapperChild.toFront();
										wrapperChild.setOpacity(0.5);
										System.out.println("ToFront " + wrapperChild.getProperties().get("TYPE"));
									} else if (wrapperChild.getProperties().containsKey(IDENTIFIER)) {
										wrapperChild.toBack();
										wrapperChild.setOpacity(1);
										System.out.println("toback " + wrapperChild.getProperties().get(IDENTIFIER));
									}
								}
							} catch (Exception e) {

							}
						}
				}
			}
		}

		// For the active wrapper, the overlay is sent back and made fully transparent, and the
		// slide is brought to the front at full opacity.
		if(aktivPane!=null) {
			if(aktivPane instanceof StackPane) {
				StackPane aktivstackPane = (StackPane) aktivPane;
				ObservableList<Node> aktiveStackChildsList = aktivstackPane.getChildrenUnmodifiable();
				for (int i = 0; i < aktiveStackChildsList.size(); i++) {
					Node aktiveStackChilds = aktiveStackChildsList.get(i);							
					if(aktiveStackChilds.getProperties().containsKey("TYPE")) {
						aktiveStackChilds.toBack();
						aktiveStackChilds.setOpacity(0);
						System.out.println("> ToBack "+aktiveStackChilds.getProperties().get("TYPE"));
					} else if (aktiveStackChilds.getProperties().containsKey(IDENTIFIER)) {
						aktiveStackChilds.toFront();
						aktiveStackChilds.setOpacity(1.0);
						System.out.println(">> ToBack "+aktiveStackChilds.getProperties().get(IDENTIFIER));
					}				
				}

			}
		}

	}

	/**
	 * Selects the first entry whose command matches, ignoring case. The box is highlighted even
	 * when no entry matches, in which case every box is cleared.
	 */
	private void selectItemInList(String identifier) {
		for (IMenuEntry ime : menuList.getItems()) {
			if(ime.getCommand().equalsIgnoreCase(identifier)) {
				menuList.getSelectionModel().select(ime);
				break;
			}
		}
		selectRightBoxInList(identifier);
	}
	
	/**
	 * The selected id goes to the box whose COMMAND matches and an empty id to every other box;
	 * these ids act as CSS selectors.
	 */
	private void selectRightBoxInList(String identifier) {
		for (VBox listBox : listBoxes) {
			if(listBox.getProperties().get(COMMAND).toString().equalsIgnoreCase(identifier)) {
				
				listBox.setId("slider_item_background_selected");
			} else {
				listBox.setId("");
			}
		}
	}

	public BooleanProperty getDisableListCell() {
		return disableListCell;
	}

	/**
	 * Holds the box each cell currently shows. Highlighting iterates over all of them.
	 */
	List<VBox> listBoxes = new ArrayList<VBox>();
	/**
	 * A list cell that draws each menu entry as a styled box and keeps listBoxes in step with the
	 * boxes currently shown, because cells are reused for different items.
	 */
	class WorkflowListRenderer extends ListCell<IMenuEntry> {

        private final WeakBinder binder;
        private VBox currentBox;
        
        WorkflowListRenderer() {
            super();
            super.getStyleClass().remove("list-cell");
            super.getStyleClass().add("smartlist_list_cell");
            this.binder = new WeakBinder();
        }

        @Override
        protected void updateItem(IMenuEntry item, boolean empty) {
            super.updateItem(item, empty);
            // Removing the previous box before rebuilding keeps a reused cell from leaving a stale
            // box in listBoxes.
            listBoxes.remove(currentBox);
            currentBox = null;
            setGraphic(null);
            if (item != null) {
            	
            	// Entries with text get a fixed 220 x 40 box that can be highlighted. Entries with
            	// null or empty text get a plain box whose label follows the item's text property,
            	// and that box is not added to listBoxes.
            	if(item.getText()!=null && item.getText().length()>0) {   
            		            		
                    final Label label = new Label(item.getText());
                    
                    final VBox box = new VBox();
                    box.setPrefHeight(40);
                    box.setMinHeight(40);
                    box.setPrefWidth(220);
                    box.setMinWidth(220);
                    
                    box.getChildren().add(label);
                    box.setAlignment(Pos.CENTER_LEFT);
                    label.setTextFill(Paint.valueOf("white"));

                    box.getStyleClass().add("slider_item_background");
                    listBoxes.add(box);
                    currentBox = box;
                    
                    VBox.setMargin(label, new Insets(0,0,0,15));
                    
                    // The command stored here is what selectRightBoxInList compares against to
                    // choose the highlighted box.
                    box.getProperties().put(COMMAND, item.getCommand());
                    HBox color = new HBox();
                    // A 10 pixel color strip whose id follows the item's style id.
                    color.idProperty().bind(item.getStyleId());
                    
                    color.setPrefWidth(10);

                    HBox row = new HBox(0);
                    row.getChildren().addAll(box,color);
                    
                    // A click on an enabled entry resets every box to the normal id before marking
                    // this one selected, so only one box is highlighted at a time.
                    box.setOnMouseClicked(new EventHandler<MouseEvent>() {
						
						@Override
						public void handle(MouseEvent arg0) {
							if(!item.getIsDisabled().get()) {
								for (VBox listBox : listBoxes) {
									listBox.setId("slider_item_background");
								}
								box.setId("slider_item_background_selected");
							}
						}
					});
                    
                    row.disableProperty().bind(item.getIsDisabled());
                    box.disableProperty().bind(item.getIsDisabled());
                    
                    // The strip is shown only when the item's style id is not empty; otherwise the
                    // box is the cell's graphic by itself.
                    if(!item.getStyleId().get().isEmpty()) {
                    	setGraphic(row);
                    } else {
                    	setGraphic(box);
                    }
                    
				} else {
					final Label label = new Label();					
					final VBox box = new VBox();
					box.setId("slider_item_background");
					box.getChildren().add(label);
					label.setTextFill(Paint.valueOf("white"));
					setGraphic(label);
					String style = new String("slider_default");
					box.getStyleClass().add(style);
					

					// The label's text follows the item's text property through the binder; the
					// box, not the label alone, becomes the graphic.
					binder.bind(label.textProperty(), item.getTextProperty());
					setGraphic(box);
				}
            }
        }
    }
}
