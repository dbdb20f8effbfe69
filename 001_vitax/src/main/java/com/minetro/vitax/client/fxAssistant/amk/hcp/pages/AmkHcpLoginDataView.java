/*
 * View for the login data page. initControlls creates a login field and two password fields bound
 * to the model's properties. init lays these out in a form between two numbered sections, and
 * doRequestFocus puts the cursor into the login field.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelField;
import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelPassword;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

public class AmkHcpLoginDataView extends AmkRegistrationWizardPageView
{
    private final AmkHcpLoginDataModel model;
    private LabelField username;
    private LabelPassword pwd;
    private LabelPassword pwd2;

    public AmkHcpLoginDataView(AmkHcpLoginDataModel model)
    {
	super(model);
	this.model = model;
	initControlls();

    }

    @Override
    public void initControlls()
    {
	super.initControlls();

	// Each field's required marker comes from the model property's isRequired flag, so the view
	// and the model agree on which fields are mandatory.
	username = new LabelField(msg, "LOGIN", model.getLoginName(), model.getLoginName().isRequired());
	pwd = new LabelPassword(msg, "PASSWORD", model.getPwd1(), model.getPwd1().isRequired());
	pwd2 = new LabelPassword(msg, "PASSWORD_REPLAY", model.getPwd2(), model.getPwd2().isRequired());

	// All three inputs share a width of 537 so they line up in the form.
	username.setControllWidth(537);
	pwd.setControllWidth(537);
	pwd2.setControllWidth(537);
    }

    public void init()
    {
	setObjects(null, model.getRegistration().getDssProject(),
		model.getRegistration().getPrimaryHcpSystem());

	// The labels must be replaced after setObjects, so the base view already holds the
	// registration objects when it does this.
	replaceFieldLabel(username);
	replaceFieldLabel(pwd);
	replaceFieldLabel(pwd2);

	VBox form1 = new VBox();
	form1.setId("formpadding");
	form1.getChildren().addAll(new Node[] { username, pwd, pwd2 });

	SGridPane innerPane = new SGridPane();

	// Grid layout: section 1 is in row 0, the form is in row 1 column 1, and section 2 is in row
	// 2.
	addSectionToPane(innerPane, "1", 0);
	innerPane.add(form1, 1, 1);

	addSectionToPane(innerPane, "2", 2);

	mainPane.add(innerPane, 0, 0);

    }

    @Override
    public void buildActionEvent()
    {

    }

    LabelField getUsername()
    {
	return username;
    }

    LabelPassword getPwd()
    {
	return pwd;
    }

    @Override
    public void doRequestFocus()
    {
	Platform.runLater(new Runnable()
	{
	    @Override
	    public void run()
	    {
		// Deferred to the FX thread so the focus request runs after the page has been placed.
		username.getControll().requestFocus();
	    }
	});

    }

}
