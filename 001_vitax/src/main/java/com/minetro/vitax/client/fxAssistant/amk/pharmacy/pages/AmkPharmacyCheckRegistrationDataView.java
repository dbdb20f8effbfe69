/*
 * Lays out the pharmacy registration data form, with labeled fields bound to the check model's
 * properties. The constructor creates and configures the fields. A separate init call relabels
 * them from the registration's settings and places them in two sections of a grid. Most fields are
 * disabled while the model's read-only property is true. The contract partner and email fields
 * stay editable, and focus goes to the contract partner field.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.labeled.Field;
import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelField;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionCheckRegistrationDataModel;

import javafx.application.Platform;
import javafx.scene.layout.VBox;

public class AmkPharmacyCheckRegistrationDataView extends AmkRegistrationWizardPageView {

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

  public AmkPharmacyCheckRegistrationDataView(AmkInstitutionCheckRegistrationDataModel model) {
    super(model);
    // model is assigned before initControlls runs, because every field reads its property from it.
    this.model = model;
    initControlls();
  }

  @Override
  public void initControlls() {
    // The superclass set-up runs first; the fields below are built with the inherited msg bundle.
    super.initControlls();

    name = new LabelField(msg, "NAME", model.getName());
    address = new LabelField(msg, "ADDRESS", model.getAddress());
    zip = new LabelField(msg, "ZIP", model.getZip());
    city = new LabelField(msg, "CITY", model.getCity());
    country = new LabelField(msg, "COUNTRY", model.getCountry());
    phone = new LabelField(msg, "PHONE", model.getPhone());
    // The email and contract partner fields pass an extra true argument that the other fields do
    // not pass.
    email = new LabelField(msg, "EMAIL", model.geteMail(), true);
    additionContactData = new LabelField(msg, "ADDCONTACTDATA", model.getAdditionalContact());

    bsnr = new LabelField(msg, "BSNR", model.getBsnr());
    // The BSNR requirement is marked on the model property itself, not on the field.
    model.getBsnr().setRequired(true);
    contractPartner = new LabelField(msg, "CONTRACTPARTNER", model.getContractPartner(), true);

    // Email and contractPartner are not bound here, so they stay enabled when the model is
    // read-only.
    name.getControll().disableProperty().bind(model.getReadOnly());
    address.getControll().disableProperty().bind(model.getReadOnly());
    country.getControll().disableProperty().bind(model.getReadOnly());
    phone.getControll().disableProperty().bind(model.getReadOnly());
    additionContactData.getControll().disableProperty().bind(model.getReadOnly());
    bsnr.getControll().disableProperty().bind(model.getReadOnly());
    zip.getControll().disableProperty().bind(model.getReadOnly());
    city.getControll().disableProperty().bind(model.getReadOnly());

    // These are fixed control widths in pixels: 537 for full rows, and smaller widths for BSNR,
    // zip and city.
    name.setControllWidth(537);
    bsnr.setControllWidth(261);
    country.setControllWidth(537);
    address.setControllWidth(537);
    zip.setControllWidth(123);
    city.setControllWidth(399);
    phone.setControllWidth(537);
    email.setControllWidth(537);
    additionContactData.setControllWidth(537);

    contractPartner.setControllWidth(537);
    ((Field) contractPartner.getControll()).setMaxLength(50);
    ((Field) email.getControll()).setMaxLength(50);
  }

  /**
   * This must be called after construction. It reads the registration's customization, project and
   * primary system through setObjects, and then replaceFieldLabel relabels each field.
   */
  public void init() {

    setObjects(model.getRegistration().getCustomization(), model.getRegistration().getDssProject(),
        model.getRegistration().getPrimaryHcpSystem());
    replaceFieldLabel(name);
    replaceFieldLabel(address);
    replaceFieldLabel(country);
    replaceFieldLabel(phone);
    replaceFieldLabel(email);
    replaceFieldLabel(additionContactData);

    replaceFieldLabel(bsnr);
    replaceFieldLabel(contractPartner);

    replaceFieldLabel(zip);
    replaceFieldLabel(city);

    VBox form = new VBox();
    form.setId("formpadding");
    // Section 1 holds this form in grid cell (1,1) under its heading in row 0.
    form.getChildren().addAll(name, bsnr, address, phone, additionContactData);

    SGridPane innerPane = new SGridPane();
    addSectionToPane(innerPane, "1", 0);
    innerPane.add(form, 1, 1);

    // Section 2 has its heading in row 2, the contract partner field in row 3 and email in row 4.
    addSectionToPane(innerPane, "2", 2);
    innerPane.add(contractPartner, 1, 3);
    innerPane.add(email, 1, 4);
    mainPane.add(innerPane, 0, 0);

    // The focus request is deferred to the FX thread's next pass, so it runs after this layout
    // code has returned.
    Platform.runLater(new Runnable() {

      @Override
      public void run() {
        contractPartner.getControll().requestFocus();

      }
    });
  }

  /**
   * This page adds no action handlers of its own.
   */
  @Override
  public void buildActionEvent() {
  }

}
