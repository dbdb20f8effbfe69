/*
 * View of the closing page: it holds one inner grid that init places in the main pane, and the
 * controller adds numbered text sections to that grid one row at a time.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

public class AmkInstitutionActivationCodeFinishView extends AmkRegistrationWizardPageView {
	private final AmkInstitutionActivationCodeFinishModel model;
	private SGridPane innerPane;

	public AmkInstitutionActivationCodeFinishView(AmkInstitutionActivationCodeFinishModel model) {
		super(model);
		this.model = model;
		initControlls();
	}

	@Override
	public void initControlls() {
		super.initControlls();
		innerPane = new SGridPane();
	}

	@Override
	public void buildActionEvent() {
	}

	public void init() {
		setObjects(model.getRegistration().getCustomization(), model.getRegistration().getDssProject(), model.getRegistration().getPrimaryHcpSystem());
		
		mainPane.add(innerPane, 0, 0);
	}

	/**
	 * Next free row in the inner grid; each added section takes the current value and moves it on,
	 * so sections stack at rows 0, 1, 2 and so on.
	 */
	private int row = 0;

	public void addSectionToPaneWithoutNo(String titleNo) {
		addSectionToPaneWithoutNo(innerPane, titleNo, row++);
	}
}
