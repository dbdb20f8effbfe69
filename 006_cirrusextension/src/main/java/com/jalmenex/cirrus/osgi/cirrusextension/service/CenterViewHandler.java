/*
 * Forwards center and top view requests to the main application view of the
 * IFXCommunicationService that the Activator supplies at construction.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.service;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;

import fx_osgi_common.Activator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CenterViewHandler implements ICenterViewHandler{

	Logger LOG = LoggerFactory.getLogger(this.getClass());
	
	IFXCommunicationService fxService;
	public CenterViewHandler(){
		intFXService();
	}
	private void intFXService(){
	// Fetched once, so every later call uses the service found at construction.
	fxService = Activator.getService(IFXCommunicationService.class);
	}
	@Override
	public void handleCenterView(IView view) {
		LOG.debug("Centerview handler");
		// A null view is only logged, never passed on to addToCenter.
		if(view!=null){
		fxService.getView().addToCenter(view);}
		else{
			LOG.error("View is null");
		}
	}
	@Override
	public void removeCenterView(IView view){
		fxService.getView().removeView(view);
	}
	@Override
	public void addTopView(IView view) {
		fxService.getView().addTopPane(view);
	}

}
