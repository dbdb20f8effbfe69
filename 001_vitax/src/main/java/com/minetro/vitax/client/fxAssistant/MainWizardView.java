/*
 * Lays out the wizard frame: a slider holding one view per menu entry, inside a grid pane with
 * Back, Next and Abort buttons and a progress indicator. The constructor creates the slider and
 * pane from the model. addActionEvent must come before init, because init hands the stored handler
 * to every button. init binds heights to the main stage, adds the buttons and fills the slider
 * with the entries' views. The navigation methods move the slider. rebindButtonConditions must run
 * once the active wizard model is set, to recompute the state of the buttons.
 */
package com.minetro.vitax.client.fxAssistant;

import com.jalmenex.cirrus.osgi.fx.IMenuEntry;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.MainSGridPane;

import java.util.ResourceBundle;

import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainWizardView extends BorderPane implements IView
{
	private static final Logger log = LoggerFactory.getLogger(MainWizardView.class);
	private ResourceBundle commonMsg = WizardPageView.getCommonResources();
	private MainWizardModel model;
	private MainSGridPane mainPane;
	private Slider slider;
	private Button backButton;
	private Button nextButton;
	private Button abortExitButton;
	private EventHandler<ActionEvent> actionEvent;
	
	public Slider getSlider()
	{
		return slider;
	}

	public MainWizardView(final MainWizardModel model)
	{
		super();
		this.model = model;
		initControlls();
	}
	
	public void addActionEvent(final EventHandler<ActionEvent> actionEvent )
	{
		this.actionEvent = actionEvent;
		slider.addActionEvent(actionEvent);
	}

	/**
	 * Pixels taken off the stage height; for example, a 700 px stage gives a 630 px pane.
	 */
	int minusSize = 70;

	public void init()
	{
		// Height follows the stage height, reduced by a fixed offset
		DoubleBinding mainPanePrefHeight = new DoubleBinding()
		{
			{
				// Registers the stage height as a dependency so the value is recomputed on resize;
				// FxWizard.mainStage must exist before init runs.
				super.bind(FxWizard.mainStage.heightProperty());
			}

			@Override
			protected double computeValue()
			{
				return FxWizard.mainStage.heightProperty().get() - minusSize;
			}
		};

		slider.workspaceHeight.bind(mainPanePrefHeight);
		mainPane.heightProperty.bind(mainPanePrefHeight);

		mainPane.init(slider);
		mainPane.setTop(new Pane());
		// Each button gets the shared handler and its command string; if addActionEvent was not
		// called first, null is passed as the handler.
		backButton = mainPane.addButtons(commonMsg.getString("BTN.BACK"), actionEvent, "BACK", new SimpleBooleanProperty());
		nextButton = mainPane.addButtons(commonMsg.getString("BTN.NEXT"), actionEvent, "NEXT", new SimpleBooleanProperty());
		abortExitButton  = mainPane.addButtons(commonMsg.getString("BTN.ABORT"), actionEvent, "ABORT", new SimpleBooleanProperty()); 
		ProgressIndicator createProcessIndicator = mainPane.createProcessIndicator(model.getShowProcessIndikator());
		createProcessIndicator.setPrefSize(10, 10);
		createProcessIndicator.setMaxSize(10, 10);
		setCenter(mainPane);
		ObservableList<IMenuEntry> menuEntries = model.getMenuEntries();
		// Adds each entry's object as a view under its command, in list order; an object that is
		// not an IView makes the cast throw ClassCastException.
		for (IMenuEntry iMenuEntry : menuEntries)
		{
			slider.addToCenter((IView) iMenuEntry.getObject(), iMenuEntry.getCommand());
		}
		// Pressing Enter fires Next.
		nextButton.setDefaultButton(true);
	}

	public void initControlls()
	{
		slider = new Slider(model.getMenuEntries(), model.getSliderTitle().get(), false);
		slider.setShowPreviewSlides(0);
		slider.getDisableListCell().set(true);
		mainPane   = new MainSGridPane(model.getSliderTitle().get());
	}

	public IMenuEntry getSelectedMenuEntry()
	{
		return slider.getActiveMenuEntry();
	}

	public void nextForm()
	{
		slider.nextElement();
	}

	public void previousForm()
	{
		slider.previousElement();
	}

	/**
	 * If the workspace has panes and the target pane still sits at x 0, it is moved to its slot
	 * before selection; the second lookup only logs the resulting x.
	 */
	public void selectIndexInSlider(String id)
	{
		if (slider.getWorkspace().getChildren().size() > 0)
		{
			Pane p = slider.findRightPane(id);
			if (p != null)
			{
				if (p.getLayoutX() == 0)
				{
					calculateRightLayaout(id);
				}
			}
		}
		Pane p = slider.findRightPane(id);
		if (p != null)
		{
			log.trace("Pane {} layout {}", id, p.getLayoutX());
		}
		slider.selectIndex(id);
	}

	/**
	 * Matches commands case-insensitively and sets layoutX to prefWidth times position; for
	 * example, prefWidth 400 at position 2 gives 800. Position 0 is skipped, since that slot is
	 * already x 0.
	 */
	private void calculateRightLayaout(String id)
	{
		for (IMenuEntry menuEntry : model.getMenuEntries())
		{
			String command = menuEntry.getCommand();
			if (command.equalsIgnoreCase(id))
			{
				int pos = menuEntry.getPosition();
				if (pos > 0)
				{
					Pane p = slider.findRightPane(id);
					if (p != null)
					{
						double layoutX = p.getPrefWidth() * pos;
						p.setLayoutX(layoutX);
					}
				}
			}
		}
	}

	public void addDescription(String txt)
	{
		mainPane.getToolbarDescription().setValue(txt);
	}

	/**
	 * Does not clear the workspace; pair it with clearSliderWorkspace when replacing the pages.
	 */
	public void rebuildSlider()
	{
		ObservableList<IMenuEntry> menuEntries = model.getMenuEntries();
		for (IMenuEntry iMenuEntry : menuEntries)
		{
			slider.addToCenter((IView) iMenuEntry.getObject(), iMenuEntry.getCommand());
		}
	}

	public void clearSliderWorkspace()
	{
		slider.getWorkspaceChilds().clear();
	}
	
	public void rebindButtonConditions()
	{
		// True only when the active entry has position 0; with no active entry it stays false.
		boolean isStart = false;
		if( slider.getActiveMenuEntry() != null )
			isStart = slider.getActiveMenuEntry().getPosition() == 0;

		model.getActiveWizardModel().isStepBackEnable.unbind();
		
		// Back is disabled when stepping back is not allowed or while the progress flag is true.
		backButton.disableProperty().bind(model.getActiveWizardModel().isStepBackEnable.not().or(model.getShowProcessIndikator()));
		
		nextButton.disableProperty().bind(model.getShowProcessIndikator());
		abortExitButton.disableProperty().bind(model.getShowProcessIndikator());
		
		// A one-time read rather than a binding, so visibility only changes when this method runs
		// again.
		backButton.setVisible( model.getActiveWizardModel().isStepBackEnable.get() && !isStart );
		// On the end page, Next reads Ready and the abort button leaves the pane tagged EXIT; that
		// tag tells the else branch to add a fresh Abort button once the wizard leaves the end
		// page.
		if(  model.getActiveWizardModel().getIsEndPage().get() )
		{
			nextButton.setText(commonMsg.getString("BTN.READY"));
			mainPane.removeButtons(abortExitButton);
			abortExitButton.getProperties().put("COMMAND", "EXIT");
			// Always false here, because this branch runs only while the end flag is true.
			abortExitButton.setVisible(model.getActiveWizardModel().getIsEndPage().not().get());			
		}
		else
		{
			nextButton.setText(commonMsg.getString("BTN.NEXT"));
			if( "EXIT".equals(abortExitButton.getProperties().get("COMMAND")) )
			{
				// The new button replaces the removed one and gets the same disable binding as the
				// one set above.
				abortExitButton = mainPane.addButtons(commonMsg.getString("BTN.ABORT"), actionEvent, "ABORT", new SimpleBooleanProperty());
				abortExitButton.disableProperty().bind(model.getShowProcessIndikator());
			}
		}
	}
}
