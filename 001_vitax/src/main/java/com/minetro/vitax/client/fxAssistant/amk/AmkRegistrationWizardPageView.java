package com.minetro.vitax.client.fxAssistant.amk;

import com.jalmenex.cirrus.osgi.fxcontrols.labeled.FieldControll;
import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelRadio;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.fxAssistant.WizardPageView;
import com.minetro.vitax.client.registration.IRegistration;
import com.minetro.vitax.client.ui.Replaceholders;

import java.util.List;
import java.util.ResourceBundle;

import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Erweiterung der WizardPageView.
 * 
 * 1. Holt sich den Text der <br>
 * a. title vom Pane<br>
 * b. von den Label<br>
 * c. von den RadioButtons
 * 
 * 2. Extrahiert den Text aus den übertragenen Resourcen
 * 
 * 3. ReplacePlaceholders für die justierbaren Labels
 * 
 * Source:<br>
 * fxAssistant.WizardPageView
 * 
 */

public abstract class AmkRegistrationWizardPageView extends WizardPageView {
	private AmkRegistrationWizardModel model;

	private IRegistration registration;
	private String primaryHcpSystem;

	private DssProject dssProject;

	private Customization customization;

	/**
	 * Both keys are "TITLE". The pane title uses exactly "TITLE", and section titles use "TITLE"
	 * plus the section number.
	 */
	private final static String RESSOURCE_TITLEPANE_TITLE = "TITLE";
	private static final String RESSOURCE_SECTION_TITLE_PREFIX = "TITLE";

	/**
	 * Im Cons wird das Model transmittiert, um die Information von der
	 * Registration (Model) zu bekommen.
	 * 
	 * (Replacement)
	 * 
	 * @param model
	 *            wo die Informationen enthalten sind
	 */
	public AmkRegistrationWizardPageView(final AmkRegistrationWizardModel model) {
		super(model);
		this.model = model;

	}

	@Override
	public void initControlls() {
		// The base controls are built first. The values below are cached only when the model has a
		// registration; otherwise they stay as they were, which is null until setObjects is
		// called.
		super.initControlls();

		if (model.getRegistration() != null) {
			customization = model.getRegistration().getCustomization();
			dssProject = model.getRegistration().getDssProject();
			primaryHcpSystem = model.getRegistration().getPrimaryHcpSystem();
			// The pane title is only set here when a registration exists. Without one, setObjects
			// must be called to set it.
			setPaneTitle();
		}
	}

	/**
	 * Ersetzten von auflistet placeHolders innerhalb des Labels.
	 * 
	 * (Replacement)
	 * 
	 * @param field
	 *            das Feld, dessen Label angepasst wird
	 */
	public void replaceFieldLabel(FieldControll field) {

		String key = field.getResValue();
		ResourceBundle bundle = field.getResourceBundle();
		// A key missing from the field's bundle throws MissingResourceException.
		String rawTxt = bundle.getString(key);
		rawTxt = Replaceholders.replace(rawTxt, customization, dssProject,
				primaryHcpSystem);
		field.setLabelValue(rawTxt);
	}

	/**
	 * @param field den RadioButton, der überarbeitet werden muss
	 */
	public void replaceReadio(LabelRadio field) {

		// This does the same as replaceFieldLabel for radio buttons, which expose their bundle
		// through getBundle instead of getResourceBundle.
		String key = field.getResValue();
		ResourceBundle bundle = field.getBundle();
		String rawTxt = bundle.getString(key);
		rawTxt = Replaceholders.replace(rawTxt, customization, dssProject,
				primaryHcpSystem);
		field.setLabelValue(rawTxt);
	}

	/**
	 * Ersetzten des RawTexts durch den justierten Text
	 * 
	 * @param rawText
	 *            , reiner, nicht justierter Text
	 * @return justierter Text
	 */
	@Override
	public String replaceString(String rawText) {
		// Uses the cached values. The result reflects the last initControlls or setObjects call,
		// not the model's current registration.
		return Replaceholders.replace(rawText, customization,
				dssProject, primaryHcpSystem);
	}

	/**
	 * Diese Methode durchläuft in der transmittierten Liste (Field bzw.
	 * FieldLabel) um auf dem Replacement Service zuzugreifen, um justierte
	 * Strings(Text), in den Labels darzustellen.
	 * 
	 * Hierbei muss zuerst das jeweilige Node-Klasse identifiziert werden, um
	 * spezifische Aktion ausführen zu können. Mit zu geben
	 * 
	 * @param fields
	 */
	public void replaceFields(List<Node> fields) {

		for (Node node : fields) {
			// Only FieldControll nodes are relabelled and every other node is skipped. Radio
			// buttons need replaceReadio.
			if (node instanceof FieldControll) {
				replaceFieldLabel(((FieldControll) node));
			}
		}
	}

	/**
	 * Setzt die Objekte:<br>
	 * 1. Dss Projekt<br>
	 * 2. Customization<br>
	 * 3. Primäre HCP System
	 * 
	 * Zusätzlich wird der Field Titel der Pane angepasst
	 * 
	 * @param customization
	 * @param dssProject
	 * @param primaryHcpSystem
	 */
	public void setObjects(Customization customization, DssProject dssProject,
			String primaryHcpSystem) {
		this.customization = customization;
		this.dssProject = dssProject;
		this.primaryHcpSystem = primaryHcpSystem;
		// The title is refreshed so it reflects the values just set.
		setPaneTitle();

	}

	/**
	 * Setzt die Resource für den Pane Title
	 */
	public void setPaneTitle() {
		// A missing bundle or a missing "TITLE" key leaves the pane title unchanged instead of
		// throwing.
		if ((getResources() != null)
				&& (getResources().containsKey(RESSOURCE_TITLEPANE_TITLE))) {
			String titleRaw = getResources().getString(
					RESSOURCE_TITLEPANE_TITLE);

			titleRaw = replaceString(titleRaw);
			wizardModel.getPaneTitle().set(titleRaw);
		}
	}

	/**
	 * Erstellt eine Section innerhalb des Panes
	 * 
	 * @param innerPane
	 *            - der Pane, wo die Section dargestellt werden soll
	 * @param prefix
	 *            - Das Prefix, dass den Key ergänzt, TITLE_12.123
	 * @param no
	 *            - der Name der Section, TITLE_12.123
	 * @param row
	 *            - an der Reihe, wo die Section an der Pane hinzugefügt werden
	 *            soll
	 */
	public void addSectionToPane(GridPane innerPane, String prefix, String no,
			int row) {
		// Example: addSectionToPane(pane, "3", 2) builds the title from "TITLE3" into column 1 of
		// row 2 and shows "3." in column 0.
		VBox section = createSectionTitle(prefix + no);
		HBox lblSection = createSectionNumber(no + ".");
		innerPane.add(lblSection, 0, row);
		innerPane.add(section, 1, row);
	}

	/**
	 * addSectionToPane(GridPane innerPane, String no, int row)
	 * 
	 * @param innerPane
	 *            - Der Pane, wo die Section dargestellt werden soll
	 * @param no
	 *            - der Name der section, die verwendet werden soll
	 * @param row
	 *            - an der Reihe, wo die Section an der Pane hinzugefügt werden
	 *            soll
	 */
	public void addSectionToPane(GridPane innerPane, String no, int row) {
		addSectionToPane(innerPane, RESSOURCE_SECTION_TITLE_PREFIX, no, row);
	}

	/**
	 * Eine Variante von der addSectionToPane(GridPane innerPane, String no, int
	 * row), aber ohne einer Section Number
	 * 
	 * @param innerPane
	 * @param no
	 * @param row
	 */
	public void addSectionToPaneWithoutNo(GridPane innerPane, String no, int row) {
		VBox section = createSectionTitle(RESSOURCE_SECTION_TITLE_PREFIX + no);
		// Column 0 of this row stays empty, so the title stays aligned with numbered sections.
		innerPane.add(section, 1, row);
	}

	/**
	 * @return the model
	 */
	public AmkRegistrationWizardModel getModel() {
		return model;
	}

	/**
	 * @param model
	 *            the model to set
	 */
	public void setModel(AmkRegistrationWizardModel model) {
		this.model = model;
	}

	/**
	 * @return the registration
	 */
	public IRegistration getRegistration() {
		return registration;
	}

	/**
	 * @param registration
	 *            the registration to set
	 */
	public void setRegistration(IRegistration registration) {
		this.registration = registration;
	}

}
