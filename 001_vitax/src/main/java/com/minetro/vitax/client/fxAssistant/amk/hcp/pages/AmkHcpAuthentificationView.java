/*
 * Lays out the login step: a login name field and a password field, each bound to the matching
 * model property and labelled from the message resources. The constructor builds the controls, so
 * init must run after it. init fills the header objects from the registration, puts both fields in
 * one padded column under section 1 and moves focus to the login name.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelField;
import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelPassword;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

/**
 * View class for Hcp authentification Assistent Step AMK 
 */
public class AmkHcpAuthentificationView extends AmkRegistrationWizardPageView
{
	
	private final AmkHcpAuthentificationModel model;

	// fxControles
	private LabelField loginName;

	private LabelPassword password;

	/**
	 * Instantiates a new amk hcp authentification view.
	 *
	 * @param model the model
	 */
	public AmkHcpAuthentificationView(AmkHcpAuthentificationModel model)
	{
		super(model);
		this.model = model;
		initControlls();
	}

	@Override
	public void initControlls()
	{
		super.initControlls();

		// login data
		loginName = new LabelField(msg, "LOGINNAME", model.getLoginName(), model.getLoginName()
				.isRequired());
		password = new LabelPassword(msg, "PASSWORD", model.getPassword(), model.getPassword()
				.isRequired());

		// Both inputs use the 537-wide control width that the full-width fields on the data check
		// page also use.
		loginName.setControllWidth(537.0);
		password.setControllWidth(537.0);
	}

	public void init()
	{
		setObjects(null, model.getRegistration().getDssProject(), model.getRegistration().getPrimaryHcpSystem());

		replaceFieldLabel(loginName);
		replaceFieldLabel(password);

		// Pane 1
		VBox form = new VBox();
		form.setId("formpadding");
		form.getChildren().addAll(new Node[]{loginName, password});

		SGridPane innerPane = new SGridPane();
		addSectionToPane(innerPane, "1", 0);
		// The section header sits in row 0 and the form in column 1 of row 1.
		innerPane.add(form, 1, 1);

		mainPane.add(innerPane, 0, 0);
		doRequestFocus();
	}

	@Override
	public void buildActionEvent()
	{
	}

	@Override
	public void doRequestFocus()
	{
		// Deferred to the FX application thread so the login field, just added by init, can take
		// focus.
		Platform.runLater(new Runnable()
		{
			@Override
			public void run()
			{
				loginName.getControll().requestFocus();
			}
		});
	}
}
