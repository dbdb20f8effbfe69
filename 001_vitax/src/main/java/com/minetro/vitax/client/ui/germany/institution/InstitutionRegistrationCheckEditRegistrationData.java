/*
 * Builds a Swing registration form for an institution and binds its fields (name, address,
 * country, specialisation groups, specialisations, contact data, a business-number field) to an
 * Institution through the BindingGroup passed to VxForm. The constructor loads specialisation
 * groups and then lays out the panel. The country choice drives the specialisation catalogues:
 * changing it clears and reloads the specialisation list, and both lists are cached in static
 * fields that every instance shares. validateData gathers entity, mandatory-field, e-mail and
 * business-number errors and puts the first business-number error on that field's tooltip. Changes
 * made in the checkbox dialogs are copied back into the institution's id lists.
 */
package com.minetro.vitax.client.ui.germany.institution;

import com.minetro.vitax.inventory.dto.wrapper.CMTExternalDto;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.CheckboxListData;
import com.minetro.vitax.client.data.ClientEntity;
import com.minetro.vitax.client.data.Country;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.data.Specialisation;
import com.minetro.vitax.client.data.SpecialisationGroup;
import com.minetro.vitax.client.ui.IVxCheckboxListData;
import com.minetro.vitax.client.ui.VxCheckboxListDialog;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.VxHyperlinkButton;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.Images;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.EmailValidator;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.jxlayer.JXLayer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Form for entering or checking an institution's registration data; subclasses can override the
 * protected add* hooks to change sections.
 */
@SuppressWarnings("serial")
public class InstitutionRegistrationCheckEditRegistrationData extends VxForm
{

  private static final long serialVersionUID = -8416637483157034401L;
  private static final Logger log =
      LoggerFactory.getLogger(InstitutionRegistrationCheckEditRegistrationData.class);

  /**
   * Bound model for every field; most methods dereference it, so it must not be null for layout or
   * validation.
   */
  private Institution institution;
  private String primaryHcpSystem;
  /**
   * Action command fired by both the already-registered link and the restore link, so a listener
   * sees one command for both.
   */
  public static final String INSTITUTION_ALREADY_REGISTERED = "INSTITUTION_ALREADY_REGISTERED";
  /**
   * Kept so validateEmail can set or clear its tooltip; null until createPanel adds the field.
   */
  private JXLayer<JTextField> emailTextField = null;
  /**
   * Stays null when provideBsnrField is false, and validateBsnr then returns no errors.
   */
  private JXLayer<JTextField> bsnrTextField = null;
  private JTextField staticSpecialisationGroups = null;
  private JTextField staticSpecialisations = null;
  private JButton buttonSpecialisationGroups = null;
  private JButton buttonSpecialisations = null;
  /**
   * Default JVM locale taken at construction; it decides whether the business-number field is
   * shown and is the fallback country for a new address.
   */
  private final Locale locale;
  private final boolean groupPracticeMode;
  private final String featureId;
  private final Customization customization;
  private final CMTExternalDto baseContractModule;
  private final CMTExternalDto contractModuleType;

  /**
   * Static, so all instances share one cached catalogue; it is reused until its first entry's
   * country code differs from the address country.
   */
  protected static List<IVxCheckboxListData> specialisations = null;
  /**
   * Shared group catalogue, cached and invalidated by country in the same way as the
   * specialisation list.
   */
  protected static List<IVxCheckboxListData> specialisationGroups = null;
  private DssProject network;
  private final VxHtmlTools htmlTools;
  /**
   * When false, no catalogues are loaded and no specialisation components are created or toggled.
   */
  boolean provideSpecialisationFields = true;

  /**
   * Delegates with group-practice mode off, which shows the business-number field, responsible
   * person, usage agreement and registration links.
   */
  public InstitutionRegistrationCheckEditRegistrationData(String primaryHcpSystem, BindingGroup bg,
      Institution institution, DssProject network)
  {
    this(primaryHcpSystem, bg, institution, network, false);
  }

  public InstitutionRegistrationCheckEditRegistrationData(String primaryHcpSystem, BindingGroup bg,
      Institution institution, DssProject network, boolean groupPracticeMode)
  {
    this(primaryHcpSystem, bg, institution, network, groupPracticeMode, null, null, null, null);
  }

  /**
   * Field assignment order matters: locale, network and htmlTools must be set before createPanel,
   * because the intro section, country defaulting and the link choice read them.
   */
  public InstitutionRegistrationCheckEditRegistrationData(String primaryHcpSystem, BindingGroup bg,
      Institution institution, DssProject network, boolean groupPracticeMode, String featureId,
      Customization customization, CMTExternalDto baseContractModule, CMTExternalDto contractModuleType)
  {
    super(bg);
    this.primaryHcpSystem = primaryHcpSystem;
    this.network = network;
    this.institution = institution;
    this.groupPracticeMode = groupPracticeMode;
    this.featureId = featureId;
    this.customization = customization;
    this.baseContractModule = baseContractModule;
    this.contractModuleType = contractModuleType;
    this.locale = Locale.getDefault();
    this.htmlTools = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork());

    // Initialisiere Specialisation Group List
    getAllSpecialisationGroups();

    createPanel();

  }

  /**
   * Lays out every section in order; the country component must come before the specialisation
   * components because it sets a default country and loads the specialisation list that those
   * components check.
   */
  protected void createPanel()
  {
    // IntroSection
    addComponent(getIntroSection(getHtmlTools()));

    addGap(20, 20);

    // LongName
    JXLayer<JTextField> longName =
        addTextField("longName.Label", "longName", getInstitution(), "longName", 0);
    // Caps the long-name field's preferred width, e.g. a preferred width of 900 px becomes 700 px
    // while the height stays the same.
    int maxFieldWidth = 700;
    longName.setPreferredSize(new Dimension(
        Math.min((int) longName.getPreferredSize().getWidth(), maxFieldWidth),
        (int) longName.getPreferredSize().getHeight()));

    // Street
    addTextField("streetName.Label", "streetName", getInstitution().getAddress(), "streetName", 0);

    // ZipCity
    JXLayer<JTextField> zipField =
        getFactory().createTextField("zip", getInstitution().getAddress(), "zip", 10);
    JXLayer<JTextField> addressField =
        getFactory().createTextField("city", getInstitution().getAddress(), "city", 0);
    // Zip (10 columns) and city share one labelled row.
    addComponent("zipCity.Label", new JXLayer[]
    {zipField, addressField});

    // Country
    addCountryComponent(longName);

    // Specialisation
    getAllSpecialisationGroups();
    createSpecialisationComponents();

    // phone
    addTextField("phoneOffice.Label", "phoneOffice", getInstitution(), "mainPhoneNumber", 0);

    // eMail
    emailTextField = addTextField("email.Label", "emailString", getInstitution(), "emailString", 0);

    // Fax
    addTextField("fax.Label", "faxString", getInstitution(), "faxString", 0);

    // mobile
    addTextField("mobile.Label", "mobileString", getInstitution(), "mobileString", 0);

    // homepage
    addTextField("homepage.Label", "homepageString", getInstitution(), "homepageString", 0);

    // bsnr
    addBsnrComponent();

    addGap(20, 20);

    // Group-practice mode leaves out the responsible person, usage agreement and registration
    // links.
    if (!isGroupPracticeMode())
    {
      // responsible person
      addTextField("responsiblePersonTextField.Label", "responsiblePerson", getInstitution(),
          "responsiblePerson", 0);

      // usage agreement
      addUsageAgreement(getHtmlTools());

      addGap(20, 20);

      // For the LIFE network a restore link is shown; for any other network a plain
      // already-registered link is shown; both fire INSTITUTION_ALREADY_REGISTERED.
      if (!network.getNetId().equalsIgnoreCase(NetworkType.LIFE.getNetId()))
      {
        addAlreadyRegisteredComponent(getHtmlTools());
      }
      else
      {
        addRestoreLinkComponent(getHtmlTools());
      }
    }

    // Runs last so resources are injected into all components added above.
    injectResources(network);
  }

  /**
   * Adds a single hyperlink whose click forwards INSTITUTION_ALREADY_REGISTERED to the form's
   * action listeners; the tools parameter is not used here.
   */
  protected void addAlreadyRegisteredComponent(VxHtmlTools tools)
  {
    VxHyperlinkButton hyper = new VxHyperlinkButton(
        getResources().getString("InstitutionAlreadyRegistered.text", new Object[0]));
    hyper.addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(ActionEvent ae)
      {
        fireActionPerformed(INSTITUTION_ALREADY_REGISTERED);
      }

    });
    addComponent(hyper);
  }

  /**
   * Builds an HTML text, a space and a hyperlink in one horizontal row, then a second HTML line
   * below it; the hyperlink fires the same command as the already-registered link.
   */
  protected void addRestoreLinkComponent(VxHtmlTools tools)
  {
    JComponent comp;
    Box hbox = Box.createHorizontalBox();
    hbox.add(new JLabel(
        tools.createHtmlString(getResources().getString("InstitutionRestore1.text", new Object[0]),
            true)));
    hbox.add(new JLabel(" "));
    VxHyperlinkButton hyper = new VxHyperlinkButton(
        getResources().getString("InstitutionRestore2.text", new Object[0]));
    hyper.addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(ActionEvent ae)
      {
        fireActionPerformed(INSTITUTION_ALREADY_REGISTERED);
      }

    });
    hbox.add(hyper);
    addComponent(hbox);
    comp = new JLabel(
        tools.createHtmlString(getResources().getString("InstitutionRestore3.text", new Object[0]),
            false));
    addComponent(comp);
  }

  /**
   * Adds the business-number field only when provideBsnrField allows it; it is read-only, so its
   * value comes from the bound institution and cannot be typed.
   */
  protected void addBsnrComponent()
  {
    if (provideBsnrField())
    {
      setBsnrTextField(addTextField("bsnr.Label", "bsnr", getInstitution(), "bsnr", 0));
      getBsnrTextField().getView().setEditable(false);
    }
  }

  /**
   * Creates the group and specialisation selectors only if the group catalogue is non-empty, so an
   * empty or missing group list also suppresses the specialisation selector.
   */
  protected void createSpecialisationComponents()
  {
    // specialisationfelder erzeugen
    if (isProvideSpecialisationFields())
    {
      if (getSpecialisationGroups() != null && getSpecialisationGroups().size() > 0)
      {
        ImageIcon imageIcon = Images.load("magnifier.png");
        // specialisation group
        staticSpecialisationGroups = getFactory()
            .createStaticTextField("specialisationGroups", institution,
                "selectedSpecialisationGroups", 0);
        // Clicking the read-only text opens the same dialog as the magnifier button.
        staticSpecialisationGroups.addMouseListener(new MouseAdapter()
        {

          @Override
          public void mouseClicked(MouseEvent evt)
          {
            editSpecialisationGroups();
          }

        });
        // The button is wired by action name, which must match the @Action method
        // editSpecialisationGroups.
        buttonSpecialisationGroups =
            getFactory().createImageButton(imageIcon, this, "editSpecialisationGroups");
        addComponent("specialisationGroups.Label", buttonSpecialisationGroups,
            staticSpecialisationGroups);
        // Enables the group button only when the group list is non-empty.
        enableSpecialisationGroups();

        // specialisation
        staticSpecialisations = getFactory().createStaticTextField("specialisations", institution,
            "selectedSpecialisations", 0);
        staticSpecialisations.addMouseListener(new MouseAdapter()
        {

          @Override
          public void mouseClicked(MouseEvent evt)
          {
            editSpecialisations();
          }

        });
        buttonSpecialisations =
            getFactory().createImageButton(imageIcon, this, "editSpecialisations");
        addComponent("specialisations.Label", buttonSpecialisations, staticSpecialisations);
        // Hides both specialisation components when no specialisation catalogue was found for the
        // current country.
        enableSpecialisations();
      }
    }
  }

  private Action getAction(String name)
  {
    return Application.getInstance().getContext().getActionMap(this).get(name);
  }

  /**
   * Empty hook; the base form adds no usage-agreement component.
   */
  protected void addUsageAgreement(VxHtmlTools htmlTools)
  {
  }

  /**
   * Renders the remarks resource as an HTML unordered list inside a JLabel.
   */
  protected JComponent getIntroSection(VxHtmlTools tools)
  {
    StringBuilder introSection = new StringBuilder();

    introSection.append(tools.createHtmlUnorderedList(getResources()
        .getString("remarks.text", new Object[0]), false));

    return new JLabel(introSection.toString());
  }

  /**
   * When the address country is missing, defaults it (client default country first, then locale
   * country) and offers an editable combo box; otherwise shows the country as static text. Either
   * way the specialisation list is then loaded for that country.
   */
  protected void addCountryComponent(JXLayer<?> linkSizeTo)
  {
    if (getInstitution() != null)
    {
      if (countryCodeIsMissing())
      {
        if (StringUtils.isNotEmpty(VxClient.getDefaultCountry()))
          getInstitution().getAddress()
              .setCountry(LocalCatalogService.getCountry(VxClient.getDefaultCountry()));
        else if (StringUtils.isNotEmpty(locale.getCountry()))
          getInstitution().getAddress()
              .setCountry(LocalCatalogService.getCountry(locale.getCountry()));

        // Countries are sorted by name before being shown in the combo box.
        List<Country> allCountries = LocalCatalogService.getAllCountries();
        sortCountryData(allCountries);

        JComboBox addComboBox = addComboBox("country.Label", "country", getInstitution().getAddress(),
            "country", allCountries, "name", false);

        addComboBox.addItemListener(new ItemListener()
        {

          @Override
          public void itemStateChanged(ItemEvent e)
          {
            // Swing fires this for both deselection and selection, so the item is compared with
            // the address country and only a different item changes the address.
            Country item = (Country) e.getItem();
            if (countryCodeIsMissing() || !item.getIdentifier()
                .equalsIgnoreCase(getInstitution().getAddress().getCountry().getIdentifier()))
            {
              getInstitution().getAddress().setCountry(item);
              // On a real country change the cached specialisation list is emptied, the entity's
              // specialisation ids are cleared, and the catalogue is reloaded for the new country.
              if (staticSpecialisations != null)
              {
                staticSpecialisations.setText("");
                getSpecialisations().clear();
                setSpecialisations(null);
                getAllSpecialisation();
              }
            }
            // Revalidation runs on every item event, so the business-number rules follow the newly
            // chosen country.
            validateData();
          }

        });
      } else
      {
        addStaticTextField("country.Label", "countryName", getInstitution().getAddress(),
            "countryName", 0);
      }

      // initialisiere Fachrichtungsliste 
      getAllSpecialisation();
    }
  }

  /**
   * True when the address has no country, an empty identifier, or the identifier "unknown" in any
   * case.
   */
  protected boolean countryCodeIsMissing()
  {
    return getInstitution().getAddress().getCountry() == null
        || StringUtils.isEmpty(getInstitution().getAddress().getCountry().getIdentifier())
        || getInstitution().getAddress().getCountry().getIdentifier().equalsIgnoreCase("unknown");
  }

  /**
   * True only if the address has a non-empty country that differs from countryCode ignoring case,
   * e.g. address "DE" with "de" gives false and with "AT" gives true; with no address country it
   * is false, so caches are kept.
   */
  protected boolean isCountryCodeChanged(String countryCode)
  {
    return getInstitution().getAddress().getCountry() != null
        && StringUtils.isNotEmpty(getInstitution().getAddress().getCountry().getIdentifier())
        && !StringUtils.equalsIgnoreCase(
            getInstitution().getAddress().getCountry().getIdentifier(), countryCode);
  }

  /**
   * Gathers errors from the entity, the base form's mandatory/length checks, the e-mail check
   * (empty counts as an error) and, when a country is set, the business-number check.
   */
  @Override
  public List<String> validateData()
  {
    List<String> errors = new ArrayList<String>();

    errors.addAll(getInstitution().validateAll());
    // mandatory fields, minimal length
    errors.addAll(super.validateData());

    // e-mail
    errors.addAll(validateEmail(false));

    if (getInstitution().getAddress().getCountry() != null)
      errors.addAll(validateBsnr(getInstitution().getAddress().getCountry().getIdentifier()));

    return errors;
  }

  /**
   * Clears the tooltip, then for country "DE" requires a 7-character identifier for pharmacies and
   * 9 characters otherwise; e.g. "12345678" fails for a non-pharmacy. Other countries produce no
   * error, and the first error becomes the field tooltip.
   */
  private Collection<? extends String> validateBsnr(String countryCode)
  {
    List<String> result = new ArrayList<String>();

    if (bsnrTextField != null)
    {
      bsnrTextField.getView().setToolTipText("");
      // check bsnr/idf - nur fuer deutschland
      if (provideBsnrField() && StringUtils.isNotEmpty(countryCode))
      {
        String bsnr = getInstitution().getBsnr();
        if ("DE".equalsIgnoreCase(countryCode))
        {
          if (getInstitution().isPharmacy())
          {
            if (StringUtils.isEmpty(bsnr) || bsnr.length() != 7)
              result.add(ClientEntity.getErrorMessage("ClientEntity.IllegalIDF.Text", "", ""));
          }
          else
          {
            if (StringUtils.isEmpty(bsnr) || bsnr.length() != 9)
              result.add(ClientEntity.getErrorMessage("ClientEntity.IllegalBSNR.Text", "", ""));
          }
        }

        if (CollectionUtils.isNotEmpty(result))
        {
          bsnrTextField.getView().setToolTipText(result.get(0));
        }
      }
    }
    return result;
  }

  private Collection<? extends String> validateSpecialisationGroups()
  {
    List<String> result = new ArrayList<String>();

    if (staticSpecialisationGroups != null)
    {
      if (StringUtils.isEmpty(staticSpecialisationGroups.getText()))
      {
        String errorMessage = "field is required";
        result.add(errorMessage);
      }
    }
    return result;
  }

  /**
   * With allowEmpty false an empty address is an error; with allowEmpty true an empty address
   * passes but a non-empty invalid one fails. The tooltip is reset first and set to the error
   * message on failure.
   */
  protected List<String> validateEmail(boolean allowEmpty)
  {
    List<String> result = new ArrayList<String>();
    EmailValidator emailValidator = new EmailValidator();
    String email = getInstitution().getEmailString();

    if (emailTextField != null)
    {
      emailTextField.getView().setToolTipText("");
    }

    if ((!allowEmpty || StringUtils.isNotEmpty(email))
        && (StringUtils.isEmpty(email) || !emailValidator.validate(email)))
    {
      String errorMessage =
          ClientEntity.getErrorMessage("ClientEntity.IllegalEmail.Text", "", "");
      result.add(errorMessage);

      if (emailTextField != null)
      {
        emailTextField.getView().setToolTipText(errorMessage);
      }
    }

    return result;
  }

  public Institution getInstitution()
  {
    return institution;
  }

  public String getPrimaryHcpSystem()
  {
    return primaryHcpSystem;
  }

  public Address getAddress()
  {
    return getInstitution().getAddress();
  }

  public JXLayer<JTextField> getEmailTextField()
  {
    return emailTextField;
  }

  public void setEmailTextField(JXLayer<JTextField> emailTextField)
  {
    this.emailTextField = emailTextField;
  }

  public DssProject getNetwork()
  {
    return network;
  }

  /**
   * Opens the group dialog over the shared group list, then copies the checked keys into the
   * institution's group ids.
   */
  @org.jdesktop.application.Action
  public void editSpecialisationGroups()
  {
    showCheckboxListDialog(staticSpecialisationGroups, getSpecialisationGroups(), getResources()
        .getString("specialisationGroupDialog.title", new Object[0]));
    setSpecialisationGroups(specialisationGroups);
  }

  /**
   * Opens the specialisation dialog, then rebuilds the institution's specialisation ids from the
   * checked entries.
   */
  @org.jdesktop.application.Action
  public void editSpecialisations()
  {
    showCheckboxListDialog(staticSpecialisations, getSpecialisations(),
        getResources().getString("specialisationDialog.title", new Object[0]));
    setSpecialisations(getSpecialisations());
  }

  /**
   * Places the dialog right below the text field, 20 px narrower than it and 250 px high; once
   * setVisible returns, the text field shows the dialog's selection string.
   */
  private void showCheckboxListDialog(JTextField textField, List<IVxCheckboxListData> data,
      String title)
  {
    Point txtPos = textField.getLocationOnScreen();
    Dimension size = new Dimension(textField.getWidth() - 20, 250);
    Point position = new Point((int) txtPos.getX(), (int) (txtPos.getY() + textField.getHeight()));
    VxCheckboxListDialog dia =
        new VxCheckboxListDialog(GUI.getWindowForComponent(textField), data, title, size, position);
    dia.setVisible(true);
    textField.setText(dia.getSelectedDisplayString());
  }

  /**
   * Loads specialisations for the address country: pharmacies and a missing institution are
   * skipped; a cached list from another country is dropped; on an empty cache the customization
   * (own one if its country matches, otherwise looked up) supplies a catalogue name that is read
   * and sorted.
   */
  public void getAllSpecialisation()
  {
    if (getInstitution() == null || getInstitution().isPharmacy())
      return;

    if (CollectionUtils.isNotEmpty(getSpecialisations())
        && isCountryCodeChanged(getSpecialisations().get(0).getCountryCode()))
      setSpecialisations(null);

    // Reached also when loading yields nothing, so a missing catalogue or an exception stores an
    // empty list and the fields are hidden.
    if (CollectionUtils.isEmpty(getSpecialisations()))
    {
      setSpecialisations(null);
      List<IVxCheckboxListData> data = new ArrayList<IVxCheckboxListData>();
      try
      {
        if (isProvideSpecialisationFields() && !countryCodeIsMissing())
        {
          // A customization whose country differs from the address country is replaced by one
          // looked up for the institution.
          Customization customization = getCustomization();
          if (customization == null || !StringUtils.equalsIgnoreCase(
              getInstitution().getAddress().getCountry().getIdentifier(),
              customization.getCountry()))
            customization = ClientAPI.findCustomization(getInstitution());

          if (customization != null
              && StringUtils.isNotEmpty(customization.getSpecializationCatalog()))
          {
            log.debug("read specialisation from catalog {}", customization.getSpecializationCatalog());
            for (Specialisation specialisation : LocalCatalogService.findSpecialisations(customization.getSpecializationCatalog(), getInstitution().getAddress().getCountry().getIdentifier()))
            {
              // Each entry starts unchecked and carries the country code used later to detect a
              // stale cache.
              data.add(new CheckboxListData(specialisation.getIdentifier(), specialisation.getName(),
                  false, getInstitution().getAddress().getCountry().getIdentifier()));
            }
          }
          else
          {
            log.debug("specialization will be disable, because customization not found "
                + "or specialization catalog is unknown ");
          }
        }
      } catch (Exception e)
      {
        log.error(e.getMessage(), e);
      }
      sortCheckboxListData(data);
      setSpecialisations(data);
    }
    enableSpecialisations();
  }

  /**
   * Same caching rules as getAllSpecialisation, but groups come straight from the local catalogue
   * for the address country with no customization lookup.
   */
  public void getAllSpecialisationGroups()
  {
    if (getInstitution() == null || getInstitution().isPharmacy())
      return;

    if (CollectionUtils.isNotEmpty(getSpecialisationGroups())
        && isCountryCodeChanged(getSpecialisationGroups().get(0).getCountryCode()))
    {
      setSpecialisationGroups(null);
    }
    if (CollectionUtils.isEmpty(getSpecialisationGroups()))
    {
      setSpecialisationGroups(null);
      List<IVxCheckboxListData> data = new ArrayList<IVxCheckboxListData>();
      try
      {
        if (isProvideSpecialisationFields() && !countryCodeIsMissing())
        {
          // Daten nur fuer userauswahl
          for (SpecialisationGroup specialisation : LocalCatalogService
              .findSpecialisationGroups(getInstitution().getAddress().getCountry().getIdentifier()))
          {
            data.add(new CheckboxListData(specialisation.getIdentifier(),
                specialisation.getName(),
                false, getInstitution().getAddress().getCountry().getIdentifier()));
          }
        }
      } catch (Exception e)
      {
        log.error(e.getMessage(), e);
      }
      sortCheckboxListData(data);
      setSpecialisationGroups(data);
    }
    enableSpecialisationGroups();
  }

  /**
   * Sorts countries in place by name using case-sensitive String order; null lists are ignored.
   */
  protected synchronized void sortCountryData(List<Country> data)
  {
    if (data != null)
    {
      Collections.sort(data, new Comparator<Object>()
      {

        @Override
        public int compare(Object o1, Object o2)
        {
          return ((Country) o1).getName().compareTo(((Country) o2).getName());
        }

      });
    }
  }

  /**
   * Sorts by upper-cased display string; a pair with any null display string compares as equal and
   * keeps its relative order.
   */
  private synchronized void sortCheckboxListData(List<IVxCheckboxListData> data)
  {
    if (data != null)
    {
      Collections.sort(data, new Comparator<Object>()
      {

        @Override
        public int compare(Object o1, Object o2)
        {
          if (((IVxCheckboxListData) o1).getDisplayString() != null
              && ((IVxCheckboxListData) o2).getDisplayString() != null)
          {
            return ((IVxCheckboxListData) o1).getDisplayString().toUpperCase().compareTo(
                ((IVxCheckboxListData) o2).getDisplayString().toUpperCase());
          }

          return 0;
        }
      });
    }
  }

  /**
   * Shows or hides both specialisation components, e.g. an empty list hides them; returns whether
   * entries exist, and false with no UI change if the button was never created.
   */
  public boolean enableSpecialisations()
  {
    boolean rc = false;
    if (buttonSpecialisations != null && isProvideSpecialisationFields())
    {
      if (getSpecialisations() != null && getSpecialisations().size() > 0)
      {
        rc = true;
      }
      buttonSpecialisations.setVisible(rc);
      staticSpecialisations.setVisible(rc);
    }
    return rc;
  }

  /**
   * Unlike specialisations, the group components stay visible and only the button is enabled or
   * disabled.
   */
  public boolean enableSpecialisationGroups()
  {
    boolean rc = false;
    if (buttonSpecialisationGroups != null && isProvideSpecialisationFields())
    {
      if (getSpecialisationGroups() != null && getSpecialisationGroups().size() > 0)
      {
        rc = true;
      }
      buttonSpecialisationGroups.setEnabled(rc);
    }
    return rc;
  }

  public boolean isProvideSpecialisationFields()
  {
    return provideSpecialisationFields;
  }

  public void setProvideSpecialisationFields(boolean provideSpecialisationFields)
  {
    this.provideSpecialisationFields = provideSpecialisationFields;
  }

  /**
   * Depends on the JVM default locale, not on the address country; validateBsnr additionally
   * requires the address country to be "DE".
   */
  public boolean provideBsnrField()
  {
    return "DE".equalsIgnoreCase(locale.getCountry()) && !isGroupPracticeMode();
  }

  public boolean isGroupPracticeMode()
  {
    return groupPracticeMode;
  }

  public List<IVxCheckboxListData> getSpecialisations()
  {
    return specialisations;
  }

  /**
   * Rebuilds the institution's specialisation ids from the checked entries, creating the id list
   * if absent; a null argument leaves the ids empty.
   */
  public void setSpecialisations(List<IVxCheckboxListData> specialisations)
  {
    InstitutionRegistrationCheckEditGroupPracticeData.specialisations = specialisations;

    // auch in die entity uebernehmen
    if (getInstitution().getSpecialisationIds() == null)
    {
      getInstitution().setSpecialisationIds(new ArrayList<String>());
    }
    getInstitution().getSpecialisationIds().clear();
    if (specialisations != null)
    {
      for (IVxCheckboxListData entry : specialisations)
      {
        if (entry.isChecked())
        {
          getInstitution().getSpecialisationIds().add((String) entry.getKey());
        }
      }
    }
  }

  public List<IVxCheckboxListData> getSpecialisationGroups()
  {
    return specialisationGroups;
  }

  /**
   * Stores the list in the shared static cache and rebuilds the institution's group ids from the
   * checked entries; a null argument leaves the ids empty.
   */
  public void setSpecialisationGroups(List<IVxCheckboxListData> specialisationGroups)
  {
    InstitutionRegistrationCheckEditRegistrationData.specialisationGroups = specialisationGroups;

    // auch in die entity uebernehmen
    if (getInstitution().getSpecialisationGroupIds() == null)
    {
      getInstitution().setSpecialisationGroupIds(new ArrayList<String>());
    }
    getInstitution().getSpecialisationGroupIds().clear();
    if (specialisationGroups != null)
    {
      for (IVxCheckboxListData entry : specialisationGroups)
      {
        if (entry.isChecked())
        {
          getInstitution().getSpecialisationGroupIds().add((String) entry.getKey());
        }
      }
    }
  }

  /**
   * Re-syncs checkboxes and text fields from the institution's stored ids, e.g. after the entity
   * was loaded; lists or fields not yet created are skipped.
   */
  public void checkSpecialisationsAndGroups()
  {
    if (getInstitution() != null)
    {
      if (specialisationGroups != null && staticSpecialisationGroups != null)
      {
        staticSpecialisationGroups.setText(checkCheckboxListData(specialisationGroups, getInstitution()
            .getSpecialisationGroupIds()));
      }
      if (specialisations != null && staticSpecialisations != null)
      {
        staticSpecialisations.setText(checkCheckboxListData(specialisations, getInstitution()
            .getSpecialisationIds()));
      }
    }
  }

  /**
   * Unchecks every entry, then checks those whose key matches an id ignoring case and joins their
   * display strings in id order; e.g. ids ["a","b"] with entries A="X" and B="Y" give "X, Y". With
   * no match it returns null.
   */
  private String checkCheckboxListData(List<IVxCheckboxListData> checkboxListData,
      List<String> ids)
  {
    String displayString = null;
    for (IVxCheckboxListData entry : checkboxListData)
    {
      entry.setChecked(false);
    }
    if (ids != null)
    {
      for (String id : ids)
      {
        for (IVxCheckboxListData entry : checkboxListData)
        {
          if (id.equalsIgnoreCase((String) entry.getKey()))
          {
            entry.setChecked(true);
            if (displayString == null)
              displayString = new String();
            else
              displayString += ", ";

            displayString += entry.getDisplayString();
          }
        }
      }
    }
    return displayString;
  }

  public JXLayer<JTextField> getBsnrTextField()
  {
    return bsnrTextField;
  }

  public void setBsnrTextField(JXLayer<JTextField> bsnrTextField)
  {
    this.bsnrTextField = bsnrTextField;
  }

  public String getFeatureId()
  {
    return featureId;
  }

  public Customization getCustomization()
  {
    return customization;
  }

  public VxHtmlTools getHtmlTools()
  {
    return htmlTools;
  }

  public CMTExternalDto getBaseContractModule()
  {
    return baseContractModule;
  }

  public CMTExternalDto getContractModuleType()
  {
    return contractModuleType;
  }
  
}
