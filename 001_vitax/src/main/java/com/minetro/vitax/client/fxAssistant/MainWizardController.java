/*
 * Drives the page flow of a wizard. Pages are controllers held by the WizardMainController, and
 * each is tied to a menu entry whose position indexes both the menu list and the controller list.
 * A NEXT command starts OnNextService. Its state listener runs the page's beforeNext and, when the
 * page's onNext allows it, restarts DoNextStep. That service prepares the following page, and its
 * listener then moves the view forward or, on an end page, raises EXIT. The flags isNextAllowed,
 * isEndPage and isCtrBeforeNext carry results between these steps.
 */
package com.minetro.vitax.client.fxAssistant;

import com.jalmenex.cirrus.osgi.fx.IMenuEntry;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.concurrent.Worker.State;
import javafx.event.ActionEvent;
import javafx.scene.Node;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainWizardController extends Controller {

	private final static Logger log = LoggerFactory.getLogger(MainWizardController.class);	
	MainWizardModel model; 
	MainWizardView view;
	WizardMainController wizard;
	IMenuEntry lastActiveEntry;
	DoNextStep nextStep;
	OnNextService onNext;
	/**
	 * Written by OnNextService from the page's onNext and read by DoNextStep and its listener;
	 * when onNext is skipped it keeps its previous value.
	 */
	Boolean isNextAllowed = false;
	boolean isEndPage = false;
	/**
	 * Holds the result of the active controller's beforeNext; when true, onNext, the next page's
	 * preparation and the move forward are all skipped.
	 */
	boolean isCtrBeforeNext = false;
	
	public MainWizardController(WizardMainController wizard) {
		model = new MainWizardModel();
		setModel(model);
		view = new MainWizardView(model);
		setView(view);
		this.wizard = wizard;	
}
	/**
	 * Copies the menu entries after the wizard has built its pages, so the menu list and the
	 * controller list share positions. doWizardMode is queued on the FX thread. This method must
	 * run before handle receives NEXT, because handle restarts onNext.
	 */
	public void buildWizard() {
		wizard.buildWizard();
		model.getMenuEntries().clear();
		model.getMenuEntries().addAll(((WizardMainModel)wizard.getModel()).getMenuEntries());
		view.rebuildSlider();
		Platform.runLater(new Runnable() {		
			@Override
			public void run() {
				doWizardMode();
			}
		});
		nextStep = new DoNextStep();
		onNext = new OnNextService();
		// The busy indicator shows while either service runs, which covers both the onNext call
		// and the preparation of the next page.
		model.getShowProcessIndikator().bind(onNext.runningProperty().or(nextStep.runningProperty()));
		doNextStepListener();
		onNextChangeListener();
	}
	
	public void initWizard() {
		
	}
	
	
	private void onNextChangeListener() {
	
		onNext.stateProperty().addListener(new ChangeListener<Worker.State>() {

			@Override
			public void changed(
					ObservableValue<? extends State> observable,
					State oldValue, State newValue) {
				switch (newValue)
				{
				// Service state changes are reported on the FX thread, so the message is cleared
				// and beforeNext runs before the background task reads isCtrBeforeNext.
				case SCHEDULED:
					getActiceWizardModel().getErrorMessage().set("");
					isCtrBeforeNext = getActiveController().beforeNext();
					break;
				case SUCCEEDED:
					try {
						// Sampled while the current page is still active, and read later by
						// DoNextStep and its listener.
						isEndPage = isEndPage();
						if (!isCtrBeforeNext)
						{
							WizardPageController wizardPageController = getNextController();
							if(wizardPageController != null) {
								wizardPageController.beforeShow();
							}
							// This local shadows the field and holds the task's result. For
							// example, a page whose model is not completed returns false, so
							// nextStep is not restarted and the wizard stays on that page.
							Boolean isNextAllowed = onNext.getValue();
							if(isNextAllowed) {
								nextStep.restart();
							}
						}
					}catch(Exception e) {
						log.error(e.getMessage(), e);
						onNext.cancel();
						// On an exception the message is shown on the page.
						getActiceWizardModel().getErrorMessage().set(e.getLocalizedMessage());
					}
					break;
				case FAILED:
					// An exception rethrown from onNext in the task is shown on the current page.
					getActiceWizardModel().getErrorMessage().set(onNext.getException().getLocalizedMessage());
					onNext.cancel();	
					break;
				default:
					break;
				}
			}
		});
	}


	private void doNextStepListener() {
		
		nextStep.stateProperty().addListener(new ChangeListener<State>() {

			@Override
			public void changed(ObservableValue<? extends State> observable,
					State oldValue, State newValue) {
				switch(newValue) {
					case RUNNING:
						if(log.isTraceEnabled()) {
							log.trace("running");		
						}
						break;
					case SUCCEEDED:
						// The wizard moves only when the field allows it; on an end page it raises
						// EXIT through the controller handler instead of advancing.
						if(isNextAllowed) {
							if(!isEndPage) {
								if (isCtrBeforeNext) {
									return;
								}
								// enableNextForm must run before nextForm, because it finds the
								// next entry from the entry that is still selected; after the
								// switch, the slider, description, active model and button
								// bindings follow the new page.
								enableNextForm();
								view.nextForm();
								IMenuEntry acticeMenuEntry = view.getSelectedMenuEntry();
								view.selectIndexInSlider(acticeMenuEntry.getCommand());
								updateDescription();
								model.setActiveWizardModel(getActiceWizardModel());
								view.rebindButtonConditions();
								if (getActiveController().getView() instanceof WizardPageView)
								{
									WizardPageView wizardpageView = (WizardPageView) getActiveController().getView();
									wizardpageView.doRequestFocus();
								} 
							} else {	
								if(getCtrHandler() != null) {
									getCtrHandler().handle(new ActionEvent("EXIT", null));	
								}
							}
						}
						break;
					case FAILED:
						if(nextStep.getException() != null) {
							getActiceWizardModel().getErrorMessage().set(nextStep.getException().getLocalizedMessage());
						}
						nextStep.cancel();	
						break;
					default:
						break;
				}				
			}
		});
	}
		
	@Override
	public void handle(final String command, final ActionEvent actionEvent) {
		
		if(command != null) {
			if(command.equalsIgnoreCase("NEXT")) {
				// restart resets any earlier run of the service and starts it again; focus is
				// requested at once, while the task is still running.
				onNext.restart();
				//Setzt den Focus auf die Seite
				if (getActiveController().getView() instanceof WizardPageView)
				{
					WizardPageView wizardpageView = (WizardPageView) getActiveController().getView();
					wizardpageView.doRequestFocus();
				}	
			}
			else if(command.equalsIgnoreCase("BACK")) {
				previousForm();
			}
			else if(command.equalsIgnoreCase("ABORT")) {
				if(getCtrHandler() != null) {					
					getCtrHandler().handle(new ActionEvent("ABORT", null));
				}
				
			}else if(command.equalsIgnoreCase("EXIT")) {
				if(getCtrHandler() != null) {
					getCtrHandler().handle(new ActionEvent("EXIT", null));			
				}
			}
		}
	
	}
	
	private void previousForm() {
		// Runs only if the active model allows a step back; doBackOperation runs before the view
		// moves, so it acts on the page being left, and button rebinding is queued on the FX
		// thread.
		if(isBackAllowed()) {
			getActiveController().doBackOperation();
			view.previousForm();		
			enablePages();
			updateDescription();
			model.setActiveWizardModel(getActiceWizardModel());
			Platform.runLater(new Runnable() {	
				@Override
				public void run() {
					view.rebindButtonConditions();
				}
			});
			
		}
	}
	
	public void selectedView(final String viewCommand) {		
		// The slider is selected now and again on the FX queue; a failure in beforeShow is logged
		// and shown as the page's error message instead of being propagated.
		view.selectIndexInSlider(viewCommand);
		enableActiveMenuEntry();
		Platform.runLater(new Runnable() {
			
			@Override
			public void run() {
				view.selectIndexInSlider(viewCommand);
				WizardModel wizardModel = getActiceWizardModel();	
				try {
					wizardModel.beforeShow();
					model.setActiveWizardModel(wizardModel);
					view.rebindButtonConditions();
				}catch(Exception e){
					log.error(e.getMessage(), e);
					wizardModel.getErrorMessage().setValue(e.getLocalizedMessage());
				}
			}
		});	
	}
	
	public void clearWizardPages() {
		view.clearSliderWorkspace();
	}

	/**
	 * Same copy as in buildWizard, but doWizardMode runs at once instead of being queued.
	 */
	public void rebuildSlider() {

		model.getMenuEntries().clear();
		model.getMenuEntries().addAll(((WizardMainModel)wizard.getModel()).getMenuEntries());
		view.rebuildSlider();
		doWizardMode();
	}
	
	private boolean isEndPage() {
		WizardModel m = getActiceWizardModel();
		if(m != null) {
			return m.getIsEndPage().get();		
		}
		return false;
	}
	private boolean isBackAllowed() {
		WizardModel m = getActiceWizardModel();
		if(m != null) {
			return m.isStepBackEnable.get();		
		}
		
		return false;
	}
	
	private WizardModel getActiceWizardModel() {
		IMenuEntry activeMenuEntry = view.getSelectedMenuEntry();
		// The entry's position indexes the controller list directly, so position 2 gives the third
		// controller; when no entry is selected the result is null.
		if(activeMenuEntry != null && wizard.getControls().size() >= activeMenuEntry.getPosition()) {
			Controller ctr = wizard.getControls().get(activeMenuEntry.getPosition());
			return (WizardModel) ctr.getModel();
		}	
		return null;
	}
	
	private WizardModel getNextWizardModel() {
		IMenuEntry acticeMenuEntry = view.getSelectedMenuEntry();
		// Takes the entry after the selected one, so a following entry has to exist; DoNextStep
		// calls this only when the page is not an end page.
		IMenuEntry nextMenuEntry = model.getMenuEntries().get(acticeMenuEntry.getPosition() + 1);
		return getWizardModel(nextMenuEntry);
	}

	
	private WizardPageController getActiveController()
	{
		IMenuEntry activeMenuEntry = view.getSelectedMenuEntry();
		if (activeMenuEntry != null && wizard.getControls().size() >= activeMenuEntry.getPosition())
		{
			return (WizardPageController) wizard.getControls().get(activeMenuEntry.getPosition());
		}
		return null;
	}
	
	private WizardPageController getNextController() throws Exception
	{
		IMenuEntry activeMenuEntry = view.getSelectedMenuEntry();
		// Returns null when the active entry is the last one: with four controllers and position
		// 3, the test 4 - 1 > 3 is false.
		if (activeMenuEntry != null && wizard.getControls().size() - 1 > activeMenuEntry.getPosition())
		{
			return (WizardPageController) wizard.getControls().get(activeMenuEntry.getPosition() + 1);
		}
		return null;
	}

	
	private void updateDescription() {
		// Copies the selected page's description and pane title into the main model, so the header
		// follows the page.
		IMenuEntry startMenuEntry = view.getSelectedMenuEntry();
		if(startMenuEntry != null) {
			WizardModel startWizardModel = getWizardModel(startMenuEntry);	
			view.selectIndexInSlider(startMenuEntry.getCommand());
			model.getDescription().set(startWizardModel.getDescription().get());
			model.getSliderTitle().set(startWizardModel.getPaneTitle().get());						
		}
	}
	
	private WizardModel getWizardModel(final IMenuEntry menuEntry) {
		if(menuEntry != null && wizard.getControls().size() >= menuEntry.getPosition()) {
			Controller ctr = wizard.getControls().get(menuEntry.getPosition());
			return (WizardModel) ctr.getModel();
		}
		return null;
	}
	
	private void doWizardMode() {
	
		// The loop starts at 1, so the first entry is never disabled here; later entries whose
		// model is not a welcome page are disabled, and welcome pages are prepared with
		// beforeShow.
		for(int i = 1;i < (model.getMenuEntries().size()); i++) {
			IMenuEntry menuEntry = model.getMenuEntries().get(i);
			WizardModel wizardModel = getWizardModel(menuEntry);
			if(wizardModel.isWelcomePage.not().get()) {
				menuEntry.getIsDisabled().set(true);
				if(menuEntry.getObject() != null) {
					((Node)menuEntry.getObject()).disableProperty().set(true);
				}
			} else {
				try {
					wizardModel.beforeShow();
				}catch(Exception e) {
					log.error(e.getMessage(), e);
					wizardModel.getErrorMessage().set(e.getLocalizedMessage());
				}
			}
		}
		// The first entry is prepared and made the active page; a beforeShow failure is shown on
		// that page, but selection and binding still go ahead.
		if(model.getMenuEntries().size() > 0) {
			IMenuEntry startMenuEntry = model.getMenuEntries().get(0);
			WizardModel startWizardModel = getWizardModel(startMenuEntry);	
			try {
				startWizardModel.beforeShow();
			}catch(Exception e) {
				log.error(e.getMessage(), e);
				startWizardModel.getErrorMessage().set(e.getLocalizedMessage());
			}
			try {
				view.selectIndexInSlider(startMenuEntry.getCommand());
				model.getDescription().set(startWizardModel.getDescription().get());
				model.getSliderTitle().set(startWizardModel.getPaneTitle().get());
				model.setActiveWizardModel(startWizardModel);
				view.rebindButtonConditions();				
			}catch(Exception e) {
				log.error(e.getMessage(), e);
			}
		}
	}
	
	private void enablePages() {
		IMenuEntry acticeMenuEntry = view.getSelectedMenuEntry();
		// Only enables entries: completed pages and the current page are enabled, and every other
		// entry keeps its state.
		for(IMenuEntry menuEntry : model.getMenuEntries()) {
			WizardModel wizardModel = getWizardModel(menuEntry);
			if(wizardModel != null) {
				if(wizardModel.getIsCompleted().get()) {
					enableMenuEntry(menuEntry);
				} else if(acticeMenuEntry.getCommand().equalsIgnoreCase(menuEntry.getCommand())) {
					enableMenuEntry(menuEntry);	
				}
			}
		}
	}
	
	private void enableMenuEntry(final IMenuEntry menuEntry) {
		menuEntry.getIsDisabled().set(false);
		((Node)menuEntry.getObject()).disableProperty().set(false);		
	}
	private void enableActiveMenuEntry() {
		IMenuEntry acticeMenuEntry = view.getSelectedMenuEntry();
		enableMenuEntry(acticeMenuEntry);
	}
	private void enableNextForm() {
		IMenuEntry acticeMenuEntry = view.getSelectedMenuEntry();
		IMenuEntry nextMenuEntry = model.getMenuEntries().get(acticeMenuEntry.getPosition() + 1);
		enableMenuEntry(nextMenuEntry);
	}
	
	private void handleEnableDisable(final IMenuEntry menuEntry) {
		menuEntry.getIsDisabled().set(true);
		if(menuEntry.getObject() != null) {
			((Node)menuEntry.getObject()).disableProperty().set(true);			
		}
	}
	
	class DoNextStep extends Service<Boolean> {

		@Override
		protected Task<Boolean> createTask() {
			return new Task<Boolean>() {

				@Override
				protected Boolean call() throws Exception {
					// Runs off the FX thread and reads the flags set by OnNextService and its
					// listener; a rethrown exception makes the service fail, and the listener
					// shows it on the page.
					if(isNextAllowed) {
						if(!isEndPage && !isCtrBeforeNext) {
							try {
								getNextWizardModel().beforeShow();
							}catch (Exception e){
								log.error(e.getMessage(), e);
								throw e;
							}
						}
					} 
					return true;
				}
			};
		}		
	}
	
	class OnNextService extends Service<Boolean> {

		@Override
		protected Task<Boolean> createTask() {
			return new Task<Boolean>() {
				@Override
				protected Boolean call() throws Exception {			
					
					// Returns false when the page is not completed or onNext refuses, and true
					// when there is no active model; exceptions from onNext are rethrown, so the
					// service ends FAILED.
					WizardModel m = getActiceWizardModel();
					if(m != null) {
						boolean isCompleted = m.isCompleted.get();
						if(isCompleted) {
							try {
								if (!isCtrBeforeNext)
								{
									isNextAllowed = m.onNext();
									//Was it all ok with onNext?
									if (!isNextAllowed)
										return isNextAllowed;
								}
							}catch(Exception e) {
								log.error(e.getMessage(), e);
								throw e;
							}
						}
						// When isCtrBeforeNext is set, onNext is skipped and the completion flag
						// is returned unchanged.
						return isCompleted;	
					}					
					return true;
				}
				
			};
		}
		
	}

}
