/*
 * Abstract OSGi bundle activator base. setupFxCommunication builds an FXCommunicationService that
 * calls back into the activator itself, both as FX listener and as ActionEvent handler. It also
 * builds a CenterViewService holding a new CenterViewHandler, then registers both services in the
 * OSGi registry. Concrete subclasses supply the callbacks of the implemented listener interfaces.
 */
package com.jalmenex.cirrus.osgi.cirrusextension;

import com.jalmenex.cirrus.osgi.cirrusextension.listener.IFxBundleListener;
import com.jalmenex.cirrus.osgi.cirrusextension.listener.IStatusMessageListener;
import com.jalmenex.cirrus.osgi.cirrusextension.service.CenterViewHandler;
import com.jalmenex.cirrus.osgi.cirrusextension.service.CenterViewService;
import com.jalmenex.cirrus.osgi.cirrusextension.service.FXCommunicationService;
import com.jalmenex.cirrus.osgi.cirrusextension.service.ICenterViewService;
import com.jalmenex.cirrus.osgi.cirrusextension.service.IFXCommunicationService;
import com.jalmenex.cirrus.osgi.cirrusextension.service.IFXStartupListener;

import common.ActivatorBase;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ApplicationActivator extends ActivatorBase
	implements BundleActivator, IStatusMessageListener, IFXStartupListener, IFxBundleListener, EventHandler<ActionEvent> {
	/**
	 * The logger is named after the runtime class, so each concrete activator logs under its own
	 * name.
	 */
	private final Logger LOG = LoggerFactory.getLogger(this.getClass().getName());

	private FXCommunicationService fxService;


	/**
	 * Needs a live BundleContext. Until this runs, getFxService returns null, and each further
	 * call creates and registers another pair of services.
	 */
	public void setupFxCommunication(BundleContext context) {
		// Creating FXCommunicationService
		LOG.debug("Creating FXCommunicationService and adding Listeneres{}", this);
		fxService = new FXCommunicationService();
		fxService.addFxListener(this);
		fxService.addEventhandler(this);
		LOG.debug("Registring FXCommunicationService as OSGI-Service");
		// Registered with no service properties, under the interface's class name.
		context.registerService(IFXCommunicationService.class.getName(), fxService, null);

		// Creating the ICenterView service
		LOG.debug("Creating CenterViewService");
		CenterViewService cvService = new CenterViewService();
		LOG.debug("Creating new CenterViewHandler and adding this to the CenterViewService");
		cvService.addCenterViewListener(new CenterViewHandler());
		LOG.debug("Registering ICenterViewService as OSGI-Service");
		context.registerService(ICenterViewService.class.getName(), cvService, null);
	}


	public FXCommunicationService getFxService() {
		return fxService;
	}


}
