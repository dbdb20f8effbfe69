/*
 * Shows the final page of the wizard, with no input fields or actions: it adds one section to the
 * main pane. The constructor only sets up the base controls, so init must run after it; init fills
 * the header objects from the model's registration.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import javafx.application.Platform;

/**
 * View class for Hcp Successful Step Assistent Step AMK 
 */
public class AmkHcpAuthentificationFinishView extends AmkRegistrationWizardPageView
{
	
	private final AmkHcpAuthentificationFinishModel model;


	/**
	 * Instantiates a new amk hcp authentification finish view.
	 *
	 * @param model the model
	 */
	public AmkHcpAuthentificationFinishView(AmkHcpAuthentificationFinishModel model)
	{
		super(model);
		this.model = model;
		initControlls();
	}

	@Override
	public void initControlls()
	{
		super.initControlls();

	}

	public void init()
	{
		setObjects(null, model.getRegistration().getDssProject(), model.getRegistration().getPrimaryHcpSystem());

		SGridPane innerPane = new SGridPane();
		addSectionToPaneWithoutNo(innerPane, "1", 0);

		mainPane.add(innerPane, 0, 0);
	}

	@Override
	public void buildActionEvent()
	{
	}

	@Override
	public void doRequestFocus()
	{
		// runLater defers the focus request to the FX application thread, after the current event
		// has been handled.
		Platform.runLater(new Runnable()
		{
			@Override
			public void run()
			{
				mainPane.requestFocus();
			}
		});
	}
}
