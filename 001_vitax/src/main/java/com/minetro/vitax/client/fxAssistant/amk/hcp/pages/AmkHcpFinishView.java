/*
 * View for the final HCP registration page: it hands the registration's project and primary HCP
 * system to the base view and shows a single unnumbered section. When focus is requested, the
 * focus moves to the main pane.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import javafx.application.Platform;

public class AmkHcpFinishView extends AmkRegistrationWizardPageView
{
    private final AmkHcpFinishModel model;

    public AmkHcpFinishView(AmkHcpFinishModel model)
    {
	super(model);
	this.model = model;
	initControlls();
    }

    public void init()
    {
	// The registration objects must be set before the section is laid out, so that the base view
	// can use them when building it.
	setObjects(null, model.getRegistration().getDssProject(),
		model.getRegistration().getPrimaryHcpSystem());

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
	// The focus request is deferred with runLater so it runs on the FX application thread after
	// the current pass.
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
