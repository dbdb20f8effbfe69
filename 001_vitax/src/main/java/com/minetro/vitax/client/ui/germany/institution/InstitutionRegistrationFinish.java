/*
 * Builds the last page of the institution registration wizard: a help hyperlink, a bulleted
 * remarks label and, only for the LIFE network, a colour-icon legend beside a contact block. The
 * constructor first stores the wizard context and seeds the bindable activation code, then calls
 * createPanel, which reads those fields. Clicking the hyperlink calls ShowInfo, which calls
 * showHelp; that opens the JavaHelp set in its own frame. The activation code lives in a
 * ValidationEntity, so changes to it reach listeners registered on this form.
 */
package com.minetro.vitax.client.ui.germany.institution;

import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.VxHyperlinkButton;
import com.minetro.vitax.gui.Images;
import com.minetro.vitax.information.api.NetworkType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates a form with the last panel for the institution registration
 * wizard.
 */
public class InstitutionRegistrationFinish extends VxForm {

	private static final long serialVersionUID = 7889090510553104344L;
	private static final Logger log = LoggerFactory.getLogger(InstitutionRegistrationFinish.class);
	
	public String getFeatureId() {
		return featureId;
	}

	/**
	 * Inner class with no firePropertyChange of its own, so the call in its setter resolves to the
	 * enclosing form's firePropertyChange. Listeners registered on the form therefore receive
	 * "activationCode" events.
	 */
	public class ValidationEntity {
		
		private String activationCode;
		
		public String getActivationCode() {
			return activationCode;
		}
		
		public void setActivationCode(String activationCode) {
			String oldValue = this.activationCode;
			this.activationCode = activationCode;
			firePropertyChange("activationCode", oldValue, activationCode);
		}
		
	}
	
	/**
	 * Created by the field initializer, which runs before the constructor body, so the setter call
	 * in the constructor always finds an instance.
	 */
	private final ValidationEntity validationEntity = new ValidationEntity();
	private final String primaryHcpSystem;
	private final DssProject network;
	private final Institution institution;
	private final Customization customization;
	private final String featureId;
	
	/**
	 * Constructor of the panel.
	 * 
	 * @param primaryHcpSystem The ID of the primary HCP system for HCP system specific customizations.
	 * @param activationCodeByAis the initial activation code
	 */
	public InstitutionRegistrationFinish(String primaryHcpSystem, BindingGroup bg, DssProject network, Institution institution, String activationCodeByAis) {
		// Delegates with a null customization; the next constructor then adds a null featureId.
		this(primaryHcpSystem, bg, network, institution, null, activationCodeByAis);
	}
	
	/**
	 * Constructor of the panel.
	 * 
	 * @param primaryHcpSystem The ID of the primary HCP system for HCP system specific customizations.
	 * @param activationCodeByAis the initial activation code
	 */
	public InstitutionRegistrationFinish(String primaryHcpSystem, BindingGroup bg, DssProject network,  Institution institution, Customization customization, String activationCodeByAis) {
		// Delegates with a null featureId, so getFeatureId returns null for forms built this way.
		this(primaryHcpSystem, bg, network, institution, customization, null, activationCodeByAis);
	}

	public InstitutionRegistrationFinish(String primaryHcpSystem, BindingGroup bg, DssProject network,
			Institution institution, Customization customization, String featureId, String activationCodeByAis) {
		super(bg);
		this.primaryHcpSystem = primaryHcpSystem;
		this.network = network;
		this.institution = institution;
		this.customization = customization;
		this.featureId = featureId;

		// Goes through the setter rather than the field, so an "activationCode" change from null
		// to the initial code is fired on this form.
		this.validationEntity.setActivationCode(activationCodeByAis);

		// Must stay after the field assignments, because createPanel reads primaryHcpSystem and
		// network.
		createPanel();
	}
	
	/**
	 * The method creating the panel.
	 */
	public void createPanel() {

		// gap
		addGap(20, 20);

		// question
		String questionsAboutRegistration = this.getResources().getString("hlbQuestions.text");
		VxHyperlinkButton hlbQuestions = new VxHyperlinkButton(questionsAboutRegistration);
		// The anonymous listener only forwards the click to ShowInfo, so the hyperlink and any
		// other caller share one help path.
		hlbQuestions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				InstitutionRegistrationFinish.this.ShowInfo();
			}
		});
		this.addComponent(hlbQuestions);
		
		// remarks
		VxHtmlTools tools = new VxHtmlTools(this.primaryHcpSystem, this.network);
		this.addComponent(new JLabel(tools.createHtmlUnorderedList(this.getResources().getString("remarks.text"), false)));
		
		// add icondescription
		if (this.network.getNetId().equalsIgnoreCase(NetworkType.LIFE.getNetId())) {
			// gap
			this.addGap(20,20);
			// The method is protected, so a subclass can override it; an override returning null
			// makes createPanel skip the legend.
			Box layoutBox = createIconDescriptionBox(this.network);
			if (layoutBox != null) this.addComponent(layoutBox);
		}

		// Inject the resources into the panel elements
		this.injectResources(this.network);
	}

	/**
	 * Creates the box for the iconDescription
	 * 
	 * @param network the network
	 * @return the box with the icon descriptions
	 */
	protected Box createIconDescriptionBox(DssProject network) {
		
		// tools to create html strings
		VxHtmlTools tools = new VxHtmlTools(this.primaryHcpSystem, network);
		
		// create box for iconDesciption
		Box iconDescriptionBox = Box.createVerticalBox();
		
		// grey part
		Box boxNorth = Box.createHorizontalBox();
		// Each legend row is a 25 px indent, the icon, a 5 px strut and the HTML text. Trailing
		// glue keeps the row packed to the left.
		boxNorth.add(Box.createHorizontalStrut(25));
		
		boxNorth.add(new JLabel(Images.load("vitax_logo_grey.png")));
		boxNorth.add(Box.createHorizontalStrut(5));
		boxNorth.add(new JLabel(tools.createHtmlString(this.getResources().getString("icondscription_grey.text"), false)));
		boxNorth.add(Box.createHorizontalGlue());
		
		iconDescriptionBox.add(boxNorth);
		
		// gap
		iconDescriptionBox.add(Box.createVerticalStrut(10));
		
		// orange part
		Box boxCenter = Box.createHorizontalBox();
		boxCenter.add(Box.createHorizontalStrut(25));
		
		JLabel vxOrange = new JLabel(Images.load("vitax_logo_orange.png"));
		// Made opaque and filled with the form's own background, so this icon paints on the panel
		// colour rather than on whatever lies behind it.
		vxOrange.setOpaque(true);
		vxOrange.setBackground(this.getBackground());
		
		boxCenter.add(vxOrange);
		boxCenter.add(Box.createHorizontalStrut(5));
		boxCenter.add(new JLabel(tools.createHtmlString(this.getResources().getString("icondscription_orange.text"), false)));
		boxCenter.add(Box.createHorizontalGlue());
		
		iconDescriptionBox.add(boxCenter);
		
		// gap
		iconDescriptionBox.add(Box.createVerticalStrut(10));
		
		// green part
		Box boxSouth = Box.createHorizontalBox();
		boxSouth.add(Box.createHorizontalStrut(25));
		
		boxSouth.add(new JLabel(Images.load("vitax_logo_green.png")));
		boxSouth.add(Box.createHorizontalStrut(5));
		boxSouth.add(new JLabel(tools.createHtmlString(this.getResources().getString("icondscription_green.text"), false)));
		boxSouth.add(Box.createHorizontalGlue());
		
		iconDescriptionBox.add(boxSouth);
		
		// Adds to the outer form, not to the box. Called from createPanel, this gap comes after
		// the 20/20 gap already added there and before the returned box is added.
		this.addGap(20,20);
		
		VxForm info = new VxForm(this.getBindingGroup(), 10, false);
		JLabel vxImage = new JLabel(Images.loadBuiltin("vitax_de.png"));
		info.addComponent(vxImage);
		info.addGap(15,15);
		
		// This setting is applied after the image and the gap have been added, before the team and
		// contact labels.
		info.setAutoCreateContainerGaps(false);
		info.addComponent(this.getFactory().createLabel("vxTeam"));
		
		info.addGap();
		
		// Each contact line pairs a resource key for its caption with a factory-built label named
		// phone, fax or email.
		info.addComponent("phone.Label", this.getFactory().createLabel("phone"));
		info.addComponent("fax.Label", this.getFactory().createLabel("fax"));
		info.addComponent("email.Label", this.getFactory().createLabel("email"));
		
		// The legend column sits on the left, then a fixed 100 px strut, then the contact form,
		// with glue absorbing any extra width.
		Box layoutBox = Box.createHorizontalBox();
		layoutBox.add(iconDescriptionBox);
		layoutBox.add(Box.createHorizontalStrut(100));
		layoutBox.add(info);
		layoutBox.add(Box.createHorizontalGlue());
		return layoutBox;
	}

	/**
	 * The action for the information hyperlink button. It shows the help.
	 */
	public void ShowInfo() {
		
		showHelp();
	}
	
	/**
	 * Shows the help file as a frame
	 */
	private void showHelp() {
		
	    JHelp helpViewer = null;
		// Any failure while locating or loading "jhelpset.hs" is only logged; no frame is
		// created then.
		try {
			ClassLoader classLoader = InstitutionRegistrationFinish.class.getClassLoader();
			URL url = HelpSet.findHelpSet(classLoader, "jhelpset.hs");
			helpViewer = new JHelp(new HelpSet(classLoader, url));
			// Opens the viewer on the "Simple.Introduction" topic instead of the help set's
			// default page.
			helpViewer.setCurrentID("Simple.Introduction");
			
		} catch (Exception e) {
			log.warn("API Help Set not found");
			return;
		}
		
		// Each call opens a new 800x600 frame. DISPOSE_ON_CLOSE releases only that frame when it
		// is closed and leaves the application running.
		JFrame frame = new JFrame();
		frame.setTitle(this.getResources().getString("helpTitle.text"));
		frame.setSize(800, 600);
		frame.getContentPane().add(helpViewer);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}
	
	public String getPrimaryHcpSystem() {
		return primaryHcpSystem;
	}
	public DssProject getNetwork() {
		return network;
	}

	
	public Institution getInstitution() {
		return institution;
	}
	
	public Customization getCustomization() {
		return customization;
	}

	/**
	 * Returns the live instance, so code binding to its activationCode sees the change events from
	 * its setter.
	 */
	public ValidationEntity getValidationEntity() {
		return validationEntity;
	}
	
}
