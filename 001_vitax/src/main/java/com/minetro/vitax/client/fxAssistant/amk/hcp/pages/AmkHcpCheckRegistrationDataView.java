/*
 * Lays out the check step in two numbered sections: section 1 shows name, specialism and lanr,
 * disabled for editing, and section 2 holds street, postal code beside city, business beside
 * mobile phone, and email. Each field is bound to the matching model property and labelled from
 * the message resources. Street, city, email and the business and mobile phone inputs are capped
 * at 50 characters. The constructor builds the controls, so init must run after it; init fills the
 * header objects from the registration, assembles the grid and moves focus to street.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.labeled.Field;
import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelField;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * View class for Hcp Check Registration Data Assistent Step AMK 
 */
public class AmkHcpCheckRegistrationDataView extends AmkRegistrationWizardPageView
{
	private final AmkHcpCheckRegistrationDataModel model;

	// personal data
	private LabelField name;
	private LabelField specialism;
	private LabelField lanr;

	private LabelField street;
	private LabelField postalcode;
	private LabelField city;
	private LabelField country;
	private LabelField phoneBusniess;
	private LabelField phonePrivate;
	private LabelField phoneMobile;
	private LabelField email;

	/**
	 * Instantiates a new amk hcp check registration data view.
	 *
	 * @param model
	 *            the model
	 */
	public AmkHcpCheckRegistrationDataView(AmkHcpCheckRegistrationDataModel model)
	{
		super(model);
		this.model = model;
		initControlls();
	}

	@Override
	public void initControlls()
	{
		super.initControlls();

		// personal data
		name = new LabelField(msg, "NAME", model.getName(), model.getName().isRequired());
		specialism = new LabelField(msg, "SPECIALITIES", model.getSpecialism(), model
				.getSpecialism().isRequired());
		lanr = new LabelField(msg, "LANR", model.getLanr(), model.getLanr().isRequired());
		// address
		street = new LabelField(msg, "STREETNAME", model.getStreet(), model.getStreet().isRequired());
		postalcode = new LabelField(msg, "ZIP", model.getPostalcode(), model.getPostalcode()
				.isRequired());
		city = new LabelField(msg, "CITY", model.getCity(), model.getCity().isRequired());
		country = new LabelField(msg, "COUNTRY", model.getCountry(), model.getCountry()
				.isRequired());
		// Contact details
		phoneBusniess = new LabelField(msg, "PHONE_OFFICE", model.getPhoneBusiness(), model
				.getPhoneBusiness().isRequired());
		phonePrivate = new LabelField(msg, "PHONE_PRIVATE", model.getPhonePrivate(), model
				.getPhonePrivate().isRequired());
		phoneMobile = new LabelField(msg, "PHONE_MOBILE", model.getPhoneMobile(), model
				.getPhoneMobile().isRequired());

		email = new LabelField(msg, "EMAIL", model.getEmail(), model.getEmail().isRequired());

		// Widths add up to one 537-wide column: postal code 123 plus city 399 plus the 15 spacing
		// of their row make 537, and two 261 phones plus 15 also make 537.
		name.setControllWidth(537.0);
		specialism.setControllWidth(537.0);
		lanr.setControllWidth(537.0);

		street.setControllWidth(537.0);
		postalcode.setControllWidth(123.0);
		city.setControllWidth(399.0);
		country.setControllWidth(537.0);

		phoneBusniess.setControllWidth(261.0);
		phonePrivate.setControllWidth(261.0);
		phoneMobile.setControllWidth(261.0);

		email.setControllWidth(537.0);

		// The model has no write-back for name, specialism and lanr, and disabling their controls
		// keeps them display-only.
		name.getControll().setDisable(true);
		specialism.getControll().setDisable(true);
		lanr.getControll().setDisable(true);

		country.getControll().setDisable(true);
	
		( (Field) street.getControll() ).setMaxLength( 50 );
		( (Field) city.getControll() ).setMaxLength( 50 );
		( (Field) email.getControll() ).setMaxLength( 50 );

		( (Field) phoneBusniess.getControll() ).setMaxLength( 50 );
		( (Field) phoneMobile.getControll() ).setMaxLength( 50 );
		( (Field) email.getControll() ).setMaxLength( 50 );
	}

	public void init()
	{
		setObjects(null, model.getRegistration().getDssProject(), model.getRegistration().getPrimaryHcpSystem());
		replaceFieldLabel(name);
		replaceFieldLabel(specialism);
		replaceFieldLabel(lanr);

		replaceFieldLabel(street);
		replaceFieldLabel(postalcode);
		replaceFieldLabel(city);
		replaceFieldLabel(country);

		replaceFieldLabel(phoneBusniess);
		replaceFieldLabel(phoneMobile);
		replaceFieldLabel(email);

		// Pane 1
		VBox form1 = new VBox();
		// Postal code and city share one row with 15 spacing; this row goes into the second
		// section, not form1.
		HBox cityPostcode = new HBox(15.0);
		cityPostcode.getChildren().addAll(new Node[]{postalcode, city});
		form1.setId("formpadding");
		form1.getChildren().addAll(new Node[]{name, specialism, lanr});
		// Pane 2
		HBox phoneMobilebox = new HBox(15.0);
		phoneMobilebox.getChildren().addAll(new Node[]{phoneBusniess, phoneMobile});
		
		VBox form2 = new VBox();
		form2.setId("formpadding");
		// Adds 6 units of top padding on top of the formpadding style.
		form2.setPadding(new Insets(6.0, 0.0, 0.0, 0.0));
		form2.getChildren().addAll(new Node[]{street, cityPostcode, phoneMobilebox, email});

		SGridPane innerPane = new SGridPane();
		// Section headers sit in rows 0 and 2, and each form in column 1 of the row below its
		// header.
		addSectionToPane(innerPane, "1", 0);
		innerPane.add(form1, 1, 1);
		addSectionToPane(innerPane, "2", 2);
		innerPane.add(form2, 1, 3);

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
		// Deferred to the FX application thread so the street field, just placed by init, can take
		// focus.
		Platform.runLater(new Runnable()
		{
			@Override
			public void run()
			{
				street.getControll().requestFocus();
			}
		});
	}
}
