/*
 * View for the super PIN page: it shows the login name, the VX number, and the super PIN split
 * across four fields separated by dashes, plus a print button. initControlls creates and sizes the
 * controls and binds each field's disabled state to the model's read-only flag. init lays them
 * out, buildActionEvent tags the print button with the command the controller handles, and focus
 * goes to that button.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelField;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class AmkHcpPrintSuperPinView extends AmkRegistrationWizardPageView
{

    private final AmkHcpPrintSuperPinModel model;

    private LabelField loginName;
    private LabelField cgmNo;
    private LabelField superpin1;
    private LabelField superpin2;
    private LabelField superpin3;
    private LabelField superpin4;

    private Label sep1;
    private Label sep2;

    private Label sep3;

    private Button btnPrint;

    public AmkHcpPrintSuperPinView(AmkHcpPrintSuperPinModel model)
    {
	super(model);
	this.model = model;
	initControlls();

    }

    @Override
    public void initControlls()
    {
	super.initControlls();

	loginName = new LabelField(msg, "LOGIN_NAME", model.getLoginName());
	cgmNo = new LabelField(msg, "VXNUMBER", model.getCgmNo());
	superpin1 = new LabelField(msg, "SUPERPIN", model.getSuperPinModel().getSuperPin1(), model
		.getSuperPinModel().getSuperPin1().isRequired());
	// The three further PIN parts use SUPERPIN_EMPTY as their label key. Unlike the first part,
	// init does not replace their labels.
	superpin2 = new LabelField(msg, "SUPERPIN_EMPTY", model.getSuperPinModel().getSuperPin2(), model
		.getSuperPinModel().getSuperPin2().isRequired());
	superpin3 = new LabelField(msg, "SUPERPIN_EMPTY", model.getSuperPinModel().getSuperPin3(), model
		.getSuperPinModel().getSuperPin3().isRequired());
	superpin4 = new LabelField(msg, "SUPERPIN_EMPTY", model.getSuperPinModel().getSuperPin4(), model
		.getSuperPinModel().getSuperPin4().isRequired());

	btnPrint = new Button(getCommonResources().getString("BTN.PRINT"));

	sep1 = new Label("-");
	sep2 = new Label("-");
	sep3 = new Label("-");

	// Login and number fields are 353 wide and each PIN part is 77 wide, so the four parts and
	// three dashes fit on one row with a spacing of 5.
	loginName.setControllWidth(353);
	cgmNo.setControllWidth(353);
	superpin1.setControllWidth(77);
	superpin2.setControllWidth(77);
	superpin3.setControllWidth(77);
	superpin4.setControllWidth(77);

	// The model sets read-only in its constructor, so all six fields appear disabled once these
	// bindings exist.
	loginName.getControll().disableProperty().bind(model.getReadOnly());
	cgmNo.getControll().disableProperty().bind(model.getReadOnly());
	superpin1.getControll().disableProperty().bind(model.getReadOnly());
	superpin2.getControll().disableProperty().bind(model.getReadOnly());
	superpin3.getControll().disableProperty().bind(model.getReadOnly());
	superpin4.getControll().disableProperty().bind(model.getReadOnly());

	// The id gives the print button its link-like styling.
	btnPrint.setId("buttonAsLink");

    }

    public void init()
    {
	setObjects(null, model.getRegistration().getDssProject(),
		model.getRegistration().getPrimaryHcpSystem());

	replaceFieldLabel(loginName);
	replaceFieldLabel(cgmNo);
	replaceFieldLabel(superpin1);

	VBox form1 = new VBox();
	form1.setId("formpadding");
	form1.getChildren().addAll(new Node[] { loginName, cgmNo, buildSuperPIN() });

	SGridPane innerPane = new SGridPane();

	// Grid layout: section 1 is in row 0, the form is in row 1, the print button is in row 2, and
	// section 2 is in row 3; form and button sit in column 1.
	addSectionToPane(innerPane, "1", 0);
	innerPane.add(form1, 1, 1);
	innerPane.add(btnPrint, 1, 2);

	addSectionToPane(innerPane, "2", 3);

	mainPane.add(innerPane, 0, 0);
    }

    public HBox buildSuperPIN()
    {
	// The dashes get a top margin of 5 only if the first PIN field is already disabled when this
	// runs. That holds whenever read-only was true at the time initControlls bound it.
	if (superpin1.getControll().isDisabled())
	{
	    HBox.setMargin(sep1, new Insets(5, 0, 0, 0));
	    HBox.setMargin(sep2, new Insets(5, 0, 0, 0));
	    HBox.setMargin(sep3, new Insets(5, 0, 0, 0));
	}
	HBox hb = new HBox(5);

	hb.getChildren().addAll(new Node[] { superpin1, sep1, superpin2, sep2, superpin3, sep3, superpin4 });
	return hb;
    }

    @Override
    public void buildActionEvent()
    {
	btnPrint.setOnAction(actionEvent);

	// This COMMAND value must match the string the controller's handle compares against, otherwise
	// pressing the button does nothing there.
	btnPrint.getProperties().put("COMMAND", "PRINT_SUPERPIN");
    }

    @Override
    public void doRequestFocus()
    {
	// Focus goes to the print button, deferred to the FX thread.
	Platform.runLater(new Runnable()
	{
	    @Override
	    public void run()
	    {
		btnPrint.requestFocus();
	    }
	});

    }
}
