/*
 * Base controller for a wizard page. buildFromObject casts the model to WizardModel and delegates
 * to it, so getModel must return a WizardModel or a ClassCastException follows. doBackOperation
 * fires up to two ActionEvents through the controller handler, using command strings as event
 * sources; the defaults return null, so nothing fires unless a subclass overrides them.
 */
package com.minetro.vitax.client.fxAssistant;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;

import javafx.event.ActionEvent;

public abstract class WizardPageController extends Controller {
	
	public abstract void buildMVC();
	public abstract void buildModel();
	public void buildFromObject(){
		((WizardModel)getModel()).buildFromObject();
	}
	public void doBackOperation(){
		if(getBackOperationCommand()!=null && !getBackOperationCommand().isEmpty()){
			getCtrHandler().handle(new ActionEvent(getBackOperationCommand(),null));
			// The select-view event is only sent after a non-empty back command has been handled.
			if(getSelectView() !=null && !getSelectView().isEmpty()){
				getCtrHandler().handle(new ActionEvent(getSelectView(),null));
			}
		}
	}
	public String getBackOperationCommand() {
		return null;
	}
	public String getSelectView() {
		return null;
	}
	
	/**
	 * Both hooks return false unless a subclass overrides them.
	 */
	public boolean beforeNext() {
		return false;
	}
	public boolean beforeShow() {
		return false;
	}
	public void initController() {
		if(getModel() !=null){
			setModel(getModel());
		}
		if(getView() !=null){
			setView(getView());
		}
	}
}
