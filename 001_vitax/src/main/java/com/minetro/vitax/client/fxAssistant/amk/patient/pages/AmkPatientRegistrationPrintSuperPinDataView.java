/*
 * Builds the access data print page: the patient number, the super PIN as four fields separated by
 * dashes, and a print button. The constructor creates the controls and ties their disabled state
 * to the model's read-only flag. init then lays them out as a form between sections 1 and 2. The
 * print button carries the PRINT_SUPERPIN command that the page controller acts on, and focus is
 * moved to it when the page requests focus.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelField;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class AmkPatientRegistrationPrintSuperPinDataView extends AmkRegistrationWizardPageView {
	// Model
	private final AmkPatientRegistrationPrintSuperPinDataModel model;

	// ----------------------------------------
	// Controll definitions
	// ----------------------------------------
	private LabelField cgmNo;
	/**
	 * The super PIN is shown in four parts; only the first uses the SUPERPIN label key, while the
	 * others use SUPERPIN_EMPTY.
	 */
	private LabelField superpin1;
	private LabelField superpin2;
	private LabelField superpin3;
	private LabelField superpin4;
	private Label sep1;
	private Label sep2;
	private Label sep3;
	private Button btnPrint;

	/**
	 * constructor
	 */
	public AmkPatientRegistrationPrintSuperPinDataView(AmkPatientRegistrationPrintSuperPinDataModel model) {
		super(model);
		this.model = model;

		initControlls();
	}

	public void initControlls() {
		super.initControlls();
		
		cgmNo = new LabelField(msg, "VXNUMBER", model.getCgmNo());
		superpin1 = new LabelField(msg, "SUPERPIN", model.getSuperPinModel().getSuperPin1(), model.getSuperPinModel().getSuperPin1().isRequired());
		superpin2 = new LabelField(msg, "SUPERPIN_EMPTY", model.getSuperPinModel().getSuperPin2(), model.getSuperPinModel().getSuperPin2().isRequired());
		superpin3 = new LabelField(msg, "SUPERPIN_EMPTY", model.getSuperPinModel().getSuperPin3(), model.getSuperPinModel().getSuperPin3().isRequired());
		superpin4 = new LabelField(msg, "SUPERPIN_EMPTY", model.getSuperPinModel().getSuperPin4(), model.getSuperPinModel().getSuperPin4().isRequired());
		sep1 = new Label("-");
		sep2 = new Label("-");
		sep3 = new Label("-");
		btnPrint = new Button(getCommonResources().getString("BTN.PRINT"));
		
		// Widths in pixels: 353 for the number field and 77 for each PIN part.
		cgmNo.setControllWidth(353);
		superpin1.setControllWidth(77);
		superpin2.setControllWidth(77);
		superpin3.setControllWidth(77);
		superpin4.setControllWidth(77);
		
		// All five fields are disabled whenever the model's read-only flag is true.
		cgmNo.getControll().disableProperty().bind(model.getReadOnly());
		superpin1.getControll().disableProperty().bind(model.getReadOnly());
		superpin2.getControll().disableProperty().bind(model.getReadOnly());
		superpin3.getControll().disableProperty().bind(model.getReadOnly());
		superpin4.getControll().disableProperty().bind(model.getReadOnly());

		btnPrint.setId("buttonAsLink");
	}

	public void init() {
		
		// Without a registration, setObjects is skipped. The customization argument is always null
		// on this page.
		if (model.getRegistration() != null) {
			setObjects(null, model.getRegistration().getDssProject(), model.getRegistration().getPrimaryHcpSystem());
		}
		
		final VBox form = new VBox();
		form.setId("formpadding");
		form.getChildren().addAll(cgmNo, buildSuperPIN(), btnPrint);

		// replaceFields receives the form's children only after all three have been added.
		replaceFields(form.getChildren());

		SGridPane innerPane = new SGridPane();
		addSectionToPane(innerPane, "1", 0);
		innerPane.add(form, 1, 1);
		addSectionToPane(innerPane, "2", 2);

		mainPane.add(innerPane, 0, 0);
	}

	/**
	 * Builds the row with the four super PIN fields and their separators.
	 */
	private HBox buildSuperPIN() {
		
		// The disabled state is checked once, when the row is built. The 5 pixel top margin on the
		// dashes therefore depends on the read-only flag at that moment, and a later change does
		// not move them.
		if(superpin1.getControll().isDisabled()){
			HBox.setMargin(sep1, new Insets(5, 0,0,0));
			HBox.setMargin(sep2, new Insets(5, 0,0,0));
			HBox.setMargin(sep3, new Insets(5, 0,0,0));
		}
		
		// Gives part 1, dash, part 2, dash, part 3, dash, part 4, spaced 5 pixels apart.
		final HBox hb = new HBox(5);
		hb.getChildren().addAll(superpin1, sep1, superpin2, sep2, superpin3, sep3, superpin4);
		return hb;
	}

	@Override
	public void buildActionEvent() {
		
		btnPrint.setOnAction(actionEvent);
		btnPrint.getProperties().put("COMMAND", "PRINT_SUPERPIN");
	}

	@Override
	public void doRequestFocus() {
		// Focus is requested on the JavaFX thread after the events already queued there have run.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				btnPrint.requestFocus();
			}
		});
	}
}
