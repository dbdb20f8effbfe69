/*
 * Base controller for a wizard whose JavaFX scene is hosted inside a Swing view. init creates the
 * Swing view and then builds the FX content on the FX application thread through the subclass
 * hooks. The stage, scene and Swing view are static fields shared by all instances. Commands from
 * the view arrive in handle, which closes the wizard on EXIT, may ask before closing on ABORT, and
 * forwards NEXT to the subclass's main wizard controller. Before closing it always tries to
 * disconnect the smart card.
 */
package com.minetro.vitax.client.fxAssistant;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;
import com.minetro.vitax.client.assistant.RegistrationAbortDialog;
import com.minetro.vitax.client.card.SmartCardInterface;
import com.minetro.vitax.client.fxAssistant.amk.institution.AmkInstitutionRegistration;
import com.minetro.vitax.client.registration.IRegistration;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FxWizard extends Controller {

	private final static Logger log = LoggerFactory.getLogger(FxWizard.class);
	public static SwingMainWizardView swingMVC = null; 
	public static Stage mainStage;
	public static Scene mainScene;
	
	public abstract void start();
	public abstract void buildWizard();
	public abstract void postBuildWizard();
	public abstract IRegistration getRegistration();
	public abstract MainWizardController getMainWizardController();
	
	@Override
	public void handle(final String command, final ActionEvent event) {		
		if(command != null) {
			if(command.equalsIgnoreCase("EXIT")){
				disconnectSmartCard();
				getSwingMVC().dispose();
			}
			else if(command.equalsIgnoreCase("ABORT"))
			{
				// The dialog is shown only when the registration does not allow aborting without
				// asking; the wizard closes when either check yields true.
				if (getRegistration().isAbortWithoutRequestAllowed() || RegistrationAbortDialog.showDialog(null, getRegistration().isPrepareAccountPerformed())) {
					disconnectSmartCard();		
					getSwingMVC().dispose();
				}				
			}
			else if(command.equalsIgnoreCase("NEXT")) {
				getMainWizardController().handle(event);
			}

		}
	}
	
	private void disconnectSmartCard() {
		try{
			// Any Throwable from disconnect is dropped, so the Swing view is still disposed.
			SmartCardInterface.getInstance().disconnect();	
		}catch(Throwable ex){}
	}
	
	public void initCSS()
	{
		// Each sheet is looked up on the classpath and appended in order, so later sheets win over
		// earlier ones at equal specificity; mainScene must already be assigned.
		mainScene.getStylesheets().add(AmkInstitutionRegistration.class.getResource("/style/fxAssistant/default.css").toExternalForm());
		mainScene.getStylesheets().add(AmkInstitutionRegistration.class.getResource("/style/fxAssistant/cirrus_default.css").toExternalForm());
		mainScene.getStylesheets().add(AmkInstitutionRegistration.class.getResource("/style/fxAssistant/fx_controls.css").toExternalForm());
		mainScene.getStylesheets().add(AmkInstitutionRegistration.class.getResource("/style/fxAssistant/listcell.css").toExternalForm());
	}

	public static int getWidth(){
		return 900;
	}

	public static int getHeight(){
		return 700;
	}
	
	public void init(){
	
		swingMVC = new SwingMainWizardView(getRegistration());
   		FxWizard.swingMVC.addActionEvent(this);
   		// Keeps the JavaFX runtime running when its last window closes, because the scene lives
   		// inside a Swing window.
   		Platform.setImplicitExit(false);
   		
   		Platform.runLater(new Runnable() {
			
			@Override
			public void run() {
  				// The hooks run in this order, and mainScene is read after buildWizard, so start
  				// or buildWizard has to assign it.
  				Stage stage = new Stage();
  				try {
  					mainStage = stage;
  					start();
  					buildWizard();
  					FxWizard.swingMVC.addToFXPanel(mainScene);
  					postBuildWizard();
  				} catch(Exception ex) {
  					log.error(ex.getMessage(), ex);
  				} 	
			}
		});
   		
   		// Runs on the thread that called init, after the FX work has been queued.
   		FxWizard.swingMVC.doWait();

	}
	
	public SwingMainWizardView getSwingMVC() {
		return swingMVC;
	}
	

	public void setWindowTitle(String title)
	{
		swingMVC.setTitle(title);
	}
}
