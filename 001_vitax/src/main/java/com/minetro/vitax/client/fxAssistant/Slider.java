/*
 * Lays out a wizard screen with a fixed-width menu list on the left and, in the center, a
 * horizontal strip of pages that slides sideways so the chosen page sits near the left edge. Pages
 * come in through addToCenter, which wraps each one in a StackPane with a grey overlay and tags
 * both with an identifier. Menu entries are matched to pages by comparing their command with that
 * identifier, ignoring case. List clicks, nextElement, previousElement, selectIndex and clicks on
 * a page all find the wrapper, animate the strip with translate, dim the other pages through
 * doOverlayRight and highlight the matching cell through listBoxes.
 */
package com.minetro.vitax.client.fxAssistant;

import com.jalmenex.cirrus.osgi.fx.IMenuEntry;
import com.jalmenex.cirrus.osgi.fxcommon.WeakBinder;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.jalmenex.cirrus.osgi.fxcontrols.Toolbar;
import com.jalmenex.cirrus.osgi.fxcontrols.UIConst;
import com.jalmenex.cirrus.osgi.fxcontrols.image.IconLoader;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.TranslateTransition;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * This slider is a view to show a menu and the active controllers.
 * 
 */
public class Slider extends StackPane implements IView, UIConst
{
   private static final Logger log = LoggerFactory.getLogger(Slider.class);


   /**
    * Key under which addToCenter stores the page identifier in the properties map of both the page
    * and its wrapper; findRightPane and doOverlayRight read it from there.
    */
   public static final String IDENTIFIER = "IDENTIFIER";
   /**
    * Key for the menu entry command stored on each rendered list box; selectRightBoxInList
    * compares it with a page identifier.
    */
   public static final String COMMAND = "COMMAND";
   public static final String NAVIGATION_TEXT = "NAVIGATION_TEXT";
   /**
    * Preferred width of the menu column in pixels.
    */
   public static final int MENU_WEIGHT = 248;

   public BorderPane getMainPane()
   {
      return mainPane;
   }


   public VBox getMenu()
   {
      return menu;
   }

   private BorderPane mainPane;
   HBox workSpace;
   VBox menu;

   Toolbar toolbar;
   ListView<IMenuEntry> menuList;

   EventHandler<ActionEvent> actionEvent;
   String toolbarTitle;
   ObservableList<IMenuEntry> menuEntries;
   /**
    * Height the strip's preferred height is bound to: the primary screen's usable height minus 72,
    * e.g. 1040 - 72 = 968 when the visual bounds are 1040 high.
    */
   public DoubleProperty workspaceHeight = new SimpleDoubleProperty(Screen.getPrimary().getVisualBounds().getHeight() - 72.0);
   /**
    * When true the menu is still built but made invisible.
    */
   boolean noMenu = false;

   public Slider(ObservableList<IMenuEntry> menuEntries, String toolbarTitle)
   {
      this(menuEntries, toolbarTitle, false);
   }

   /**
    * Fields must be set before initControlls, because the toolbar takes the title, and
    * initControlls must run before init, which uses every control it creates.
    */
   public Slider(ObservableList<IMenuEntry> menuEntries, String toolbarTitle, boolean noMenu)
   {
      this.toolbarTitle = toolbarTitle;
      this.menuEntries = menuEntries;
      this.noMenu = noMenu;
      initControlls();
      init();
   }


   public void initControlls()
   {
      mainPane = new BorderPane();
      workSpace = new HBox();
      menu = new VBox();
      menuList = new ListView<IMenuEntry>();
      toolbar = new Toolbar(toolbarTitle);
   }

   public void init()
   {
      getChildren().add(mainPane);

      // The strip sits inside a plain Pane, which sizes children to their preferred size without
      // fitting them, so the HBox keeps its own width and can be shifted with translateX.
      Pane workSpacePane = new Pane();
      workSpacePane.getChildren().add(workSpace);
      workSpace.prefHeightProperty().bind(workspaceHeight);
      workSpace.setSpacing(4);
      workSpace.setPadding(new Insets(4, 0, 0, 0));

      menuList.setItems(menuEntries);

      // Menulist mit Scrollbar liegt auf gesamte Höhe des Workspace
      menuList.prefHeightProperty().bind(workSpace.prefHeightProperty());

      // Both menu bindings follow the strip's actual height, so the menu column's preferred and
      // minimum height always equal the height the pages get.
      DoubleBinding prefMenuHeight = new DoubleBinding(){
         {
            super.bind(workSpace.heightProperty());
         }

         @Override
         protected double computeValue()
         {
            return workSpace.heightProperty().get();
         }
      };
      DoubleBinding minMenuHeight = new DoubleBinding(){
         {
            super.bind(workSpace.heightProperty());
         }

         @Override
         protected double computeValue()
         {
            return workSpace.heightProperty().get();
         }
      };
      menu.prefHeightProperty().bind(prefMenuHeight);
      menu.minHeightProperty().bind(minMenuHeight);

      VBox.setMargin(toolbar, new Insets(4, 4, 0, 4));
      VBox.setMargin(menuList, new Insets(4, 4, 4, -2));

      // Each new cell's disable state is bound to disableListCell, so setting that one property
      // disables or enables every list cell at once.
      menuList.setCellFactory(new Callback<ListView<IMenuEntry>, ListCell<IMenuEntry>>(){
         @Override
         public ListCell<IMenuEntry> call(ListView<IMenuEntry> param)
         {
            WorkflowListRenderer workflowListRenderer = new WorkflowListRenderer();
            workflowListRenderer.disableProperty().bind(disableListCell);
            return workflowListRenderer;
         }
      });

      workSpace.setMinWidth(3000);

      menuList.getStyleClass().remove("list-view");
      menuList.getStyleClass().add("smartlist_list_view");
      menu.setPrefWidth(MENU_WEIGHT);
      menu.getChildren().addAll(menuList);
      menu.setVisible(!noMenu);
      showMenu();

      mainPane.setLeft(menu);
      mainPane.setCenter(workSpacePane);
   }

   /**
    * Stores the handler and installs the list click handler; each call replaces the click handler
    * set before.
    */
   public void addActionEvent(EventHandler<ActionEvent> actionEvent)
   {
      this.actionEvent = actionEvent;
      addMenuListActionEvent();
   }

   public void addMenuListActionEvent()
   {
      // Reads the selection at click time; a click with no selection or without a matching page
      // throws inside the try, the exception is only printed and nothing moves.
      menuList.setOnMouseClicked(new EventHandler<MouseEvent>(){

         @Override
         public void handle(MouseEvent event)
         {
            try
            {
               Pane p = findRightPane(menuList.getSelectionModel().getSelectedItem().getCommand());
               boolean disabled = isPaneDisabled(p);
               if(!disabled)
               {
                  // A page right of the start slides so its left edge lands previewValue pixels
                  // from the origin, e.g. layoutX 760 with previewValue 45 gives translate(-715);
                  // the first page at layoutX 0 resets the strip to 0.
                  if(p.getLayoutX() > 0)
                     translate(p.getLayoutX() * -1d + previewValue);
                  else
                     translate(0d);
               }
            } catch (Exception e)
            {
               e.printStackTrace();
            }
         }
      });
   }

   public ListView<IMenuEntry> getMenuList()
   {
      return menuList;
   }

   /**
    * Decides from the children, not the pane: while the pane's own disable flag is false it
    * returns the first child's disable flag, and if that is false and there are at most two
    * children, the second child's effective disabled state, which also counts disabled ancestors.
    * For a wrapper from addToCenter these children are the page and its overlay.
    */
   private boolean isPaneDisabled(Pane p)
   {
      boolean disabled = false;
      if(!p.disableProperty().get())
      {
         if(p.getChildren().get(0) != null)
         {
            disabled = p.getChildren().get(0).disableProperty().get();
            if(!disabled && p.getChildren().size() <= 2)
               if(p.getChildren().get(1) != null)
               {
                  disabled = p.getChildren().get(1).disabledProperty().get();
               }
         }
      }
      return disabled;
   }

   /**
    * With nothing selected it first selects entry 0 and then advances, so the result is entry 1;
    * on the last entry selectNext keeps the selection and that page is re-centered. A page must
    * exist for the new command, otherwise this throws a NullPointerException.
    */
   public void nextElement()
   {
	   if(menuList.getSelectionModel().getSelectedItem() == null) {
		   menuList.getSelectionModel().selectFirst();
	   }
      menuList.getSelectionModel().selectNext();
      Pane p = findRightPane(menuList.getSelectionModel().getSelectedItem().getCommand());
      if(p.getLayoutX() > 0)
         translate(p.getLayoutX() * -1d + previewValue);
      else
         translate(0d);
      selectRightIndexInList();

   }

   /**
    * Unlike nextElement, returns quietly when nothing is selected afterwards or no page matches
    * the command.
    */
   public void previousElement()
   {
      menuList.getSelectionModel().selectPrevious();
      IMenuEntry selected = menuList.getSelectionModel().getSelectedItem();
      Pane p = selected != null ? findRightPane(selected.getCommand()) : null;
      if(p == null)
         return;
      if(p.getLayoutX() > 0)
         translate(p.getLayoutX() * -1d + previewValue);
      else
         translate(0d);
      selectRightIndexInList();
   }

   /**
    * Selects the first entry whose command matches ignoring case, then slides and highlights it;
    * an unknown command changes nothing.
    */
   public void selectIndex(String command)
   {
      for(IMenuEntry menuEntry : menuEntries)
      {
         if(menuEntry.getCommand().equalsIgnoreCase(command))
         {
            menuList.getSelectionModel().select(menuEntry);
            Pane p = findRightPane(command);
            // A page still at layoutX 0 although its entry's position is above 0 is only logged as
            // a warning with the command and the page's translateX; the strip then slides to 0.
            if(p.getLayoutX() == 0 && menuList.getSelectionModel().getSelectedItem().getPosition() > 0)
               log.warn("Aldem das kann doch net sein {} {}", command, p.getTranslateX());
            if(p.getLayoutX() > 0)
               translate(p.getLayoutX() * -1d + previewValue);
            else
               translate(0d);
            selectRightBoxInList(menuEntry.getCommand());
            break;
         }
      }

   }

   /**
    * Re-applies the cell highlight for the current selection; nothing happens when no entry is
    * selected.
    */
   public void selectRightIndexInList()
   {
      IMenuEntry activeMenuEntry = getActiveMenuEntry();
      if(activeMenuEntry != null)
      {
         selectRightBoxInList(activeMenuEntry.getCommand());
      }
   }

   /**
    * The view is cast directly, so it must be a Pane.
    */
   public void addToCenter(IView view, String identifier)
   {
      if(mainPane.getCenter() != null)
      {
         Pane n = (Pane)view;
         addToCenter(n, identifier);
      }
   }

   /**
    * Wraps the page in a StackPane together with a grey half-transparent overlay and appends the
    * wrapper at the right end of the strip; the page keeps a link to its wrapper under STACK. Does
    * nothing while mainPane has no center.
    */
   public void addToCenter(Pane n, String identifier)
   {
      if(mainPane.getCenter() != null)
      {
         FlowPane.setMargin(n, new Insets(4, 2, 4, 2));
         n.getStyleClass().add("pane-background");
         n.getProperties().put(IDENTIFIER, identifier);

         StackPane mainStack = new StackPane();
         StackPane overlayStack = new StackPane();
         mainStack.getProperties().put(IDENTIFIER, identifier);
         // Only the overlay carries the TYPE key; doOverlayRight tells overlay and page apart by
         // which key a child holds.
         overlayStack.getProperties().put("TYPE", "OVERLAY");
         overlayStack.toFront();
         overlayStack.setOpacity(0.5);
         overlayStack.setStyle("-fx-background-color: grey");
         // Page first, overlay second, so every new page starts covered and dimmed until it
         // becomes the active one.
         mainStack.getChildren().addAll(n, overlayStack);
         n.getProperties().put("STACK", mainStack);
         // The wrapper follows the page's preferred size so the overlay covers exactly the page.
         mainStack.prefWidthProperty().bind(n.prefWidthProperty());
         mainStack.prefHeightProperty().bind(n.prefHeightProperty());
         workSpace.getChildren().add(mainStack);

         // Clicking a page that isn't disabled makes it the active page: the strip slides, its
         // overlay clears and its menu entry is selected.
         mainStack.setOnMouseClicked(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event)
            {
               if(!n.disableProperty().get())
               {
                  if(mainStack.getLayoutX() > 0)
                     translate(mainStack.getLayoutX() * -1d + previewValue);
                  else
                     translate(0d);
                  doOverlayRight(identifier, mainStack);
                  selectItemInList(identifier);
               }
            }
         });
      }
   }

   public ObservableList<Node> getWorkspaceChilds()
   {
      return workSpace.getChildren();
   }


   public IMenuEntry getActiveMenuEntry()
   {
      return menuList.getSelectionModel().getSelectedItem();
   }

   /**
    * Raises the menu above the BorderPane's other children so the strip, which can be translated
    * into the menu's area, is drawn beneath it.
    */
   public void showMenu()
   {
      menu.toFront();
   }

   /**
    * Add a Iconn / Iconevent
    * 
    * @param iconName
    * @param actionEvent
    * @param actionCommand
    */
   public void addActionToToolbar(IconLoader.ICON_TYPE iconName, EventHandler<ActionEvent> actionEvent, String actionCommand)
   {
      toolbar.addItem(iconName, actionEvent, actionCommand);
   }

   public HBox getWorkspace()
   {
      return workSpace;
   }

   /**
    * Offset in pixels from the strip's origin at which the active page's left edge is placed,
    * leaving that much of whatever precedes it visible.
    */
   int previewValue = 45;

   public void setShowPreviewSlides(int value)
   {
      previewValue = value;
   }

   /**
    * Animates the strip's translateX from its current value to the target over
    * TRANSLATETRANSITIONTIME milliseconds, then keeps the menu on top. Example: a page at layoutX
    * 1000 with previewValue 45 gives -955, and with a java.version such as "17.0.1" 248 is added,
    * giving -707. With a single cycle autoReverse has no effect.
    */
   private void translate(double to)
   {
      // on Java versions above 1.8 the menu width is added to the target offset
      to += !System.getProperty("java.version").startsWith("1.") ? 248d : 0;

      TranslateTransition translateTransition = new TranslateTransition(Duration.millis(TRANSLATETRANSITIONTIME), workSpace);
      translateTransition.setFromX(workSpace.getTranslateX());
      translateTransition.setToX(to);
      translateTransition.setCycleCount(1);
      translateTransition.setAutoReverse(true);
      translateTransition.play();

      showMenu();
   }

   /**
    * Scans the strip from left to right and returns the first wrapper whose IDENTIFIER equals the
    * given one ignoring case, or null. For a match it also calls doOverlayRight, so looking a page
    * up also makes it the undimmed one.
    */
   public Pane findRightPane(String identifier)
   {
      Pane p = null;
      StackPane stack = null;

      for(Node n : workSpace.getChildren())
      {
         if(n instanceof StackPane)
         {

            StackPane wrapper = (StackPane)n;
            n = wrapper;
            stack = wrapper;
         }

         if(n instanceof Pane)
         {
            if(n.getProperties().get(IDENTIFIER) != null)
            {
               p = (Pane)n;
               if(((String)p.getProperties().get(IDENTIFIER)).equalsIgnoreCase(identifier))
               {
                  doOverlayRight(identifier, p);
                  return stack;
               }
            }
         }
      }
      return null;
   }

   /**
    * Does nothing when the active pane counts as disabled. Otherwise every other wrapper with
    * exactly two children gets its overlay in front at half opacity, and the active wrapper gets
    * its page in front with the overlay fully transparent.
    */
   private void doOverlayRight(String identifier, Pane aktivPane)
   {
      boolean disabled = isPaneDisabled(aktivPane);
      if(disabled)
         return;

      for(Node workspaceNodes : workSpace.getChildren())
      {
         if(workspaceNodes instanceof StackPane)
         {
            if(workspaceNodes.getProperties().containsKey(IDENTIFIER))
            {
               StackPane wrapper = (StackPane)workspaceNodes;
               if(wrapper.getChildren().size() == 2)
               {
                  if(!((String)wrapper.getProperties().get(IDENTIFIER)).equalsIgnoreCase(identifier))
                  {
                     try
                     {
                        // Iterates a copy because toFront and toBack reorder the wrapper's
                        // children list while the loop runs.
                        for(Node wrapperChild : new ArrayList<Node>(wrapper.getChildren()))
                        {
                           if(wrapperChild.getProperties().containsKey("TYPE"))
                           {
                              wrapperChild.toFront();
                              wrapperChild.setOpacity(0.5);
                           } else if(wrapperChild.getProperties().containsKey(IDENTIFIER))
                           {
                              wrapperChild.toBack();
                              wrapperChild.setOpacity(1);
                           }
                        }
                     } catch (Exception e)
                     {
                     }
                  }
               }
            }
         }
      }

      if(aktivPane != null)
      {
         // Only a StackPane wrapper is undimmed here; any other pane leaves the active page as it
         // was.
         if(aktivPane instanceof StackPane)
         {
            StackPane aktivstackPane = (StackPane)aktivPane;
            ObservableList<Node> aktiveStackChildsList = aktivstackPane.getChildrenUnmodifiable();
            for(Node aktiveStackChilds : aktiveStackChildsList)
            {
               if(aktiveStackChilds.getProperties().containsKey("TYPE"))
               {
                  aktiveStackChilds.toBack();
                  aktiveStackChilds.setOpacity(0);
               } else if(aktiveStackChilds.getProperties().containsKey(IDENTIFIER))
               {
                  aktiveStackChilds.toFront();
                  aktiveStackChilds.setOpacity(1);
               }
            }

         }

      }
   }

   /**
    * Selects the first entry whose command matches ignoring case and then marks its box; with no
    * match the selection stays and every box loses its highlight.
    */
   private void selectItemInList(String identifier)
   {
      for(IMenuEntry ime : menuList.getItems())
      {
         if(ime.getCommand().equalsIgnoreCase(identifier))
         {
            menuList.getSelectionModel().select(ime);
            break;
         }
      }
      selectRightBoxInList(identifier);

   }

   /**
    * Gives the selected id to each box whose stored command matches ignoring case and clears the
    * id on all others. Every box in listBoxes must carry a COMMAND property, which the renderer
    * sets on each box it adds.
    */
   private void selectRightBoxInList(String identifier)
   {
      for(VBox listBox : listBoxes)
      {
         if(listBox.getProperties().get(COMMAND).toString().equalsIgnoreCase(identifier))
         {
            listBox.setId("slider_item_background_selected");
         } else
         {
            listBox.setId("");
         }
      }
   }



   public BooleanProperty getDisableListCell()
   {
      return disableListCell;
   }

   /**
    * Boxes of the text cells currently rendered; each cell drops its previous box on every update,
    * so recycled cells leave no stale entries.
    */
   List<VBox> listBoxes = new ArrayList<VBox>();
   /**
    * Shared disable flag every list cell is bound to; exposed through getDisableListCell.
    */
   BooleanProperty disableListCell = new SimpleBooleanProperty(false);

   /**
    * Draws each menu entry as a white label in a fixed 220 by 40 box, followed by a 10-pixel
    * colour strip when the entry has a style id.
    */
   class WorkflowListRenderer extends ListCell<IMenuEntry>
   {
      private final WeakBinder binder;
      private VBox trackedBox;

      WorkflowListRenderer()
      {
         super.getStyleClass().remove("list-cell");
         super.getStyleClass().add("smartlist_list_cell");
         binder = new WeakBinder();

      }

      @Override
      protected void updateItem(IMenuEntry item, boolean empty)
      {
         super.updateItem(item, empty);
         // Cells are reused for other items, so the box from the last update is removed from
         // listBoxes first; removing a null trackedBox changes nothing.
         listBoxes.remove(trackedBox);
         trackedBox = null;
         if(!empty && item != null)
         {
            if(item.getText() != null && item.getText().length() > 0)
            {
               Label label = new Label(item.getText());

               VBox box = new VBox();
               box.setPrefHeight(40);
               box.setMinHeight(40);
               box.setPrefWidth(220);
               box.setMinWidth(220);

               box.getChildren().add(label);

               box.setAlignment(Pos.CENTER_LEFT);
               label.setTextFill(Paint.valueOf("white"));
               box.getStyleClass().add("slider_item_background");
               listBoxes.add(box);
               trackedBox = box;
               VBox.setMargin(label, new Insets(0, 0, 0, 15));

               box.getProperties().put(COMMAND, item.getCommand());

               HBox color = new HBox();
               // The strip's id is bound to the entry's style id, so a change such as slider_red
               // to slider_green restyles it without a new update.
               color.idProperty().bind(item.getStyleId());
               color.setPrefWidth(10);
               HBox row = new HBox(0);
               row.getChildren().addAll(box, color);

               box.setOnMouseClicked(new EventHandler<MouseEvent>(){

                  @Override
                  public void handle(MouseEvent arg0)
                  {
                     // Disabled entries ignore clicks; otherwise every tracked box gets the normal
                     // id and this one the selected id, whereas selectRightBoxInList clears the
                     // others to an empty id.
                     if(!item.getIsDisabled().get())
                     {
                        for(VBox listBox : listBoxes)
                        {
                           listBox.setId("slider_item_background");
                        }
                        box.setId("slider_item_background_selected");
                     }

                  }

               });

               row.disableProperty().bind(item.getIsDisabled());

               // The colour strip is shown only for a non-empty style id, which must not be null
               // here.
               if(!item.getStyleId().get().isEmpty())
                  setGraphic(row);
               else
                  setGraphic(box);
            } else
            {
               // An entry without text at render time gets an empty label whose text follows the
               // entry's text property through the cell's binder, so text set later still shows;
               // the box ends up as the graphic.
               Label label = new Label();
               VBox box = new VBox();
               box.setId("slider_item_background");
               box.getChildren().add(label);
               label.setTextFill(Paint.valueOf("white"));
               setGraphic(label);

               binder.bind(label.textProperty(), item.getTextProperty());
               setGraphic(box);
            }
         } else
         {
            // Empty cells show neither graphic nor text.
            setGraphic(null);
            setText(null);
         }
      }
   }
}
