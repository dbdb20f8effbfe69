/*
 * Shows an institution's registration data for checking, mostly as read-only fields, with editable
 * email and responsible person fields. A country combo appears only when the address has no usable
 * country. The constructor stores the institution and its address, then calls the overridable
 * createPanel. An override therefore runs before the subclass constructor body. The restore or
 * already-registered links fire INSTITUTION_ALREADY_REGISTERED. validateData merges the
 * institution's own checks, the parent form's checks and the email check.
 */
package com.minetro.vitax.client.ui.germany.institution;

import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.ClientEntity;
import com.minetro.vitax.client.data.Country;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.VxHyperlinkButton;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.EmailValidator;
import com.minetro.vitax.util.StringTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.jxlayer.JXLayer;

/**
 * Panel for the registration form "Edit registration data"
 */
public class InstitutionRegistrationCheckRegistrationData extends VxForm {

    private static final long serialVersionUID = -862263550792598560L;

    private final Institution institution;

    /**
     * Defines the primary hcp system in which software the user is currently working
     */
    private String primaryHcpSystem;

    /**
     * Captured once in the constructor; the country combo and the static country field bind to
     * this object.
     */
    private final Address address;

    /**
     * Action command fired by both link variants, so listeners of this form can tell that choice
     * apart from other actions.
     */
    public static final String INSTITUTION_ALREADY_REGISTERED = "INSTITUTION_ALREADY_REGISTERED";

    /**
     * Set by createPanel and left null if an override does not create it. validateEmail checks for
     * null before touching the tooltip.
     */
    private JXLayer<JTextField> emailTextField = null;

    /**
     * 
     * @param primaryHcpSystem
     */
    public InstitutionRegistrationCheckRegistrationData(String primaryHcpSystem, BindingGroup bg,
            Institution institution, DssProject network) {
        super(bg);
        this.primaryHcpSystem = primaryHcpSystem;
        this.institution = institution;
        this.address = institution.getAddress();

        createPanel(network);

    }

    /**
     * Creates panel for check edit registration form panel
     */
    protected void createPanel(DssProject network) {

        this.addGap(20, 20);
        VxHtmlTools tools = new VxHtmlTools(primaryHcpSystem, network);
        StringBuilder introSection = new StringBuilder();

        introSection
                .append(tools.createHtmlUnorderedList(getResources().getString("remarks.text", new Object[] {}), false));
        String introString = introSection.toString();
        this.addComponent(new JLabel(introString));
        this.addGap(20, 20);

        this.addStaticTextField("longName.Label", "longName", institution, "longName", 80);
        // Displays street, zip and city from the institution's address in one field. The reference
        // is kept so the country combo can be sized to match it.
        JTextField addressField = this.addStaticTextField("address.Label", "city", institution,
                "${address.streetName}, ${address.zip} ${address.city}", 80);

        // The default locale drives both the country preset below and whether the BSNR row is
        // added.
        Locale locale = Locale.getDefault();

        // The country counts as missing when it is null, has an empty identifier, or has the
        // identifier "unknown" in any case. In that case, a default locale with a country code
        // (for example "DE") presets the address country from the catalog, and a combo of all
        // countries lets the user change it. Otherwise the country name is shown read-only.
        if (institution.getAddress().getCountry() == null
                || StringTools.isEmpty(institution.getAddress().getCountry().getIdentifier())
                || institution.getAddress().getCountry().getIdentifier().equalsIgnoreCase("unknown")) {
            if (!StringTools.isEmpty(locale.getCountry())) {
                institution.getAddress().setCountry(LocalCatalogService.getCountry(locale.getCountry()));
            }
            List<Country> allCountries = LocalCatalogService.getAllCountries();
            JComboBox countryComboBox = addComboBox("country.Label", "country", address, "country", allCountries,
                    "name", true);

            linkHorizontalSize(countryComboBox, addressField);
        } else {
            this.addStaticTextField("country.Label", "countryName", address, "countryName", 80);
        }
        this.addStaticTextField("phoneOffice.Label", "phoneOffice", institution, "mainPhoneNumber", 80);
        this.emailTextField = this.addTextField("email.Label", "emailString", institution, "emailString", 80);

        this.addStaticTextField("addtionalContacts.Label", "additionalContacts", institution,
                "contactDetailsExcludeEmailString", 80);

        if (locale.getCountry().equalsIgnoreCase("DE")) {
            // the BSNR is only shown for the German locale
            this.addStaticTextField("bsnr.Label", "bsnr", institution, "bsnr", 80);
        }
        this.addGap(20, 20);
        // One of only two editable fields on this page; it is bound to the institution's
        // responsiblePerson property.
        this.addTextField("responsiblePersonTextField.Label", "responsiblePerson", institution, "responsiblePerson", 80);
        this.addGap(20, 40);

        // Networks other than LIFE get a single link. LIFE gets a sentence with the link placed
        // between two text parts. Both links fire the same command.
        if (!network.getNetId().equalsIgnoreCase(NetworkType.LIFE.getNetId())) {
            VxHyperlinkButton hyper = new VxHyperlinkButton(
                    getResources().getString("InstitutionAlreadyRegistered.text", new Object[] {}));
            hyper.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent ae) {
                    fireActionPerformed(INSTITUTION_ALREADY_REGISTERED);
                }
            });
            this.addComponent(hyper);
        } else {
            Box hbox = Box.createHorizontalBox();
            hbox.add(new JLabel(tools.createHtmlString(
                    getResources().getString("InstitutionRestore1.text", new Object[] {}), true)));
            hbox.add(new JLabel(" "));
            VxHyperlinkButton hyper = new VxHyperlinkButton(
                    getResources().getString("InstitutionRestore2.text", new Object[] {}));
            hyper.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent ae) {
                    fireActionPerformed(INSTITUTION_ALREADY_REGISTERED);
                }
            });
            hbox.add(hyper);
            this.addComponent(hbox);
            this.addComponent(new JLabel(tools.createHtmlString(
                    getResources().getString("InstitutionRestore3.text", new Object[] {}), false)));
        }
        injectResources(network);
    }

    @Override
    public List<String> validateData() {
        // The order of the messages is institution rules first, then the parent form's checks,
        // then the email check.
        List<String> errors = new ArrayList<String>();
        errors.addAll(institution.validateAll());
        errors.addAll(super.validateData());
        errors.addAll(validateEmail());
        return errors;
    }

    /**
     * Clears the tooltip first so an old error disappears once the address is fixed. An empty
     * address, or one the EmailValidator rejects, adds the IllegalEmail message and also shows it
     * as the field's tooltip. For example, an empty string yields exactly one message.
     */
    protected List<String> validateEmail() {
        List<String> result = new ArrayList<String>();
        EmailValidator emailValidator = new EmailValidator();
        String email = institution.getEmailString();
        if (this.emailTextField != null) {
            this.emailTextField.getView().setToolTipText("");
        }

        if (StringTools.isEmpty(email) || !emailValidator.validate(email)) {
            String errorMessage = ClientEntity.getErrorMessage("ClientEntity.IllegalEmail.Text", "", "");
            result.add(errorMessage);
            if (this.emailTextField != null) {
                this.emailTextField.getView().setToolTipText(errorMessage);
            }
        }
        return result;
    }

    /**
     * Returns the institution for registration.
     * 
     * @return the institution for registration
     */
    public Institution getInstitution() {
        return institution;
    }

    /**
     * Returns the primaryHcpSystem.
     * 
     * @return the primaryHcpSystem
     */
    public String getPrimaryHcpSystem() {
        return primaryHcpSystem;
    }

    public Address getAddress() {
        return address;
    }

    public JXLayer<JTextField> getEmailTextField() {
        return emailTextField;
    }

    /**
     * Replacing the field changes which component validateEmail writes its tooltip to.
     */
    public void setEmailTextField(JXLayer<JTextField> emailTextField) {
        this.emailTextField = emailTextField;
    }

}
