/*
 * Form for the activation-code page: a disabled field with the institution number and an editable
 * activation-code field, each bound to a model property. init lays out text section 1, the form
 * and text section 2 in a grid and then puts the cursor in the code field.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelField;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import java.util.ResourceBundle;

import javafx.scene.layout.VBox;

public class AmkInstitutionActivationCodeView extends AmkRegistrationWizardPageView {
	/**
	 * Initialised once the superclass constructor has returned, which is before initControlls uses
	 * it in this constructor.
	 */
	private final ResourceBundle msg = getResources();
	private final AmkInstitutionActivationCodeModel model;
	private LabelField cgmNo;
	private LabelField activationCode;

	public AmkInstitutionActivationCodeView(AmkInstitutionActivationCodeModel model) {
		super(model);
		this.model = model;

		initControlls();
	}

	@Override
	public void buildActionEvent() {
	}

	@Override
	public void initControlls() {
		super.initControlls();
		cgmNo = new LabelField(msg, "VXNUMBER", model.getCgmNo());
		// The field's required marker follows the flag read from the model property.
		activationCode = new LabelField(msg, "ACTIVATIONCODE", model.getActivationCode(),
				model.getActivationCode().isRequired());

		cgmNo.setControllWidth(537);
		activationCode.setControllWidth(537);
		cgmNo.getControll().setDisable(true);
	}

	public void init() {
		setObjects(model.getRegistration().getCustomization(), model.getRegistration().getDssProject(),
					model.getRegistration().getPrimaryHcpSystem());
		
		replaceFieldLabel(cgmNo);
		replaceFieldLabel(activationCode);
		
		VBox form = new VBox();
		form.setId("formpadding");
		form.getChildren().addAll(cgmNo, activationCode);
		
		SGridPane innerPane = new SGridPane();
		// Grid rows 0 to 2: section 1, the form in column 1, then section 2.
		addSectionToPane(innerPane, "1", 0);
		innerPane.add(form, 1, 1);
		addSectionToPane(innerPane, "2", 2);
		mainPane.add(innerPane, 0, 0);
		doRequestFocus();
	}

	@Override
	public void doRequestFocus() {
		activationCode.getControll().requestFocus();
	}
}
