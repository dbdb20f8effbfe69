/*
 * Form for checking the registration data. Each label field is bound to its model property; all
 * but the e-mail and contract partner fields are disabled while the model is read-only, so those
 * two stay editable and are the ones created as required. init lays out the grid and then moves
 * the focus to the contract partner field.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.labeled.Field;
import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelField;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import javafx.application.Platform;
import javafx.scene.layout.VBox;

public class AmkInstitutionCheckRegistrationDataView extends AmkRegistrationWizardPageView {

	private final AmkInstitutionCheckRegistrationDataModel model;
	private LabelField name;
	private LabelField address;
	private LabelField zip;
	private LabelField city;
	private LabelField country;
	private LabelField phone;
	private LabelField email;
	private LabelField additionContactData;
	private LabelField bsnr;
	private LabelField contractPartner;

	public AmkInstitutionCheckRegistrationDataView(AmkInstitutionCheckRegistrationDataModel model) {
		super(model);
		this.model = model;
		initControlls();
	}

	@Override
	public void initControlls() {
		super.initControlls();
		// Label texts come from resource keys such as NAME, looked up in the inherited message
		// bundle.
		this.name = new LabelField(this.msg, "NAME", this.model.getName());
		this.address = new LabelField(this.msg, "ADDRESS", this.model.getAddress());
		this.zip = new LabelField(this.msg, "ZIP", this.model.getZip());
		this.city = new LabelField(this.msg, "CITY", this.model.getCity());
		this.country = new LabelField(this.msg, "COUNTRY", this.model.getCountry());
		this.phone = new LabelField(this.msg, "PHONE", this.model.getPhone());
		// Only e-mail and contract partner get the extra true argument, the same two fields the
		// model validates.
		this.email = new LabelField(this.msg, "EMAIL", this.model.geteMail(), true);
		this.additionContactData = new LabelField(this.msg, "ADDCONTACTDATA", this.model.getAdditionalContact());
		this.bsnr = new LabelField(this.msg, "BSNR", this.model.getBsnr());
		this.contractPartner = new LabelField(this.msg, "CONTRACTPARTNER", this.model.getContractPartner(), true);

		// Bound rather than set, so these fields follow later changes of the model's read-only
		// flag.
		this.name.getControll().disableProperty().bind(model.getReadOnly());
		this.address.getControll().disableProperty().bind(model.getReadOnly());
		this.country.getControll().disableProperty().bind(model.getReadOnly());
		this.phone.getControll().disableProperty().bind(model.getReadOnly());
		this.additionContactData.getControll().disableProperty().bind(model.getReadOnly());
		this.bsnr.getControll().disableProperty().bind(model.getReadOnly());
		this.zip.getControll().disableProperty().bind(model.getReadOnly());
		this.city.getControll().disableProperty().bind(model.getReadOnly());

		this.name.setControllWidth(537);
		this.bsnr.setControllWidth(261);
		this.country.setControllWidth(537);
		this.address.setControllWidth(537);
		this.zip.setControllWidth(123);
		this.city.setControllWidth(399);
		this.phone.setControllWidth(537);
		this.email.setControllWidth(537);
		this.additionContactData.setControllWidth(537);
		this.contractPartner.setControllWidth(537);


		((Field)contractPartner.getControll()).setMaxLength(50);
		((Field)email.getControll()).setMaxLength(50);


	}

	@Override
	public void buildActionEvent() {

	}

	public void init() {
		setObjects(model.getRegistration().getCustomization(),
				model.getRegistration().getDssProject(),
				model.getRegistration().getPrimaryHcpSystem());


		
		replaceFieldLabel(this.name);
		replaceFieldLabel(this.address);
		replaceFieldLabel(this.country);
		replaceFieldLabel(this.phone);
		replaceFieldLabel(this.email);
		replaceFieldLabel(this.additionContactData);
		replaceFieldLabel(this.bsnr);
		
		replaceFieldLabel(this.contractPartner);
		replaceFieldLabel(this.zip);
		replaceFieldLabel(this.city);
		
		VBox form = new VBox();
		form.setId("formpadding");
		
		// Only these five fields go into the first form block; the contract partner and e-mail sit
		// on their own rows below section 2.
		form.getChildren().addAll(this.name, this.bsnr, this.address, this.phone, this.additionContactData);
		SGridPane innerPane = new SGridPane();
		
		// Grid rows: section 1 at row 0, the form at row 1 column 1, section 2 at row 2, contract
		// partner at row 3 and e-mail at row 4.
		addSectionToPane(innerPane, "1", 0);
		innerPane.add(form, 1, 1);
		
		addSectionToPane(innerPane, "2", 2);
		
		innerPane.add(this.contractPartner, 1, 3);
		innerPane.add(this.email, 1, 4);
		
		mainPane.add(innerPane, 0, 0);

		// Focus is requested later on the JavaFX application thread, after init has returned and
		// the grid has been added to the main pane.
		Platform.runLater(new Runnable() {

		
			@Override
			public void run() {
				contractPartner.getControll().requestFocus();

			}
		});
	}

}
