/*
 * Builds the HCP welcome page, where the user picks between a new registration and recovering an
 * existing one. The constructor creates the two radio controls and their wrapping labels. init,
 * called later, lays out two numbered section titles and a selection grid, then moves keyboard
 * focus to the first radio.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelRadio;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import javafx.application.Platform;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class AmkHcpWelcomeView extends AmkRegistrationWizardPageView {
	private final AmkHcpWelcomeModel model;
	private LabelRadio newRegistration;
	private LabelRadio recoverRegistration;
	private Label lblNewReg, lblRecoverReg;

	public AmkHcpWelcomeView(AmkHcpWelcomeModel model) {
		super(model);
		this.model = model;
		initControlls();
	}

	
	@Override
	public void initControlls() {
		super.initControlls();
		lblNewReg = createLabel("LBL.NEW_REGISTRATION");
		lblRecoverReg = createLabel("LBL.RECOVER_REGISTRATION");
		lblNewReg.setWrapText(true);
		lblRecoverReg.setWrapText(true);

		newRegistration = new LabelRadio(msg, "NEW_REGISTRATION", model.getNewRegistration());
		recoverRegistration = new LabelRadio(msg, "RECOVER_REGISTRATION", model.getRecoverRegistration());
		// One shared ToggleGroup makes the two radios mutually exclusive, so selecting one clears
		// the other.
		ToggleGroup toggleRegistration = new ToggleGroup();
		newRegistration.getControll().setToggleGroup(toggleRegistration);
		recoverRegistration.getControll().setToggleGroup(toggleRegistration);
	}

	/**
	 * Must run after initControlls, because it places the radio and label fields created there. In
	 * the grid, the radios sit in column 0 and their labels sit beside them in column 1, one
	 * option per row.
	 */
	public void init() {
		setObjects(model.getRegistration().getCustomization(), model.getRegistration().getDssProject(), model.getRegistration().getPrimaryHcpSystem());	
		VBox sectionTitle1 = createSectionTitle("TITLE1");
		HBox sectionNum1 = createSectionNumber("1.");
		VBox sectionTitle2 = createSectionTitle("TITLE2");
		HBox sectionNum2 = createSectionNumber("2.");
		
		SGridPane selectionGrid = new SGridPane();
		double[] columns = {30d, 70d};
		selectionGrid.init(columns, null);
		selectionGrid.add(newRegistration, 0, 0);
		selectionGrid.add(lblNewReg, 1, 0);
		selectionGrid.add(recoverRegistration, 0, 1);
		selectionGrid.add(lblRecoverReg, 1, 1);

		
		mainPane.add(sectionNum1, 0, 0);
		mainPane.add(sectionTitle1, 1, 0);
		mainPane.add(sectionNum2, 0, 1);
		mainPane.add(sectionTitle2, 1, 1);
		mainPane.add(selectionGrid, 1, 2);

		doRequestFocus();
	}
	
	

	@Override
	public void buildActionEvent() {
		
	}


	@Override
	public void doRequestFocus() {
		// Focus is requested later on the JavaFX application thread, after init has finished
		// adding the grid to mainPane, rather than while the layout is still being built.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				newRegistration.getControll().requestFocus();				
			}
		});
	
	}

}
