package com.minetro.vitax.client.ui.germany.pharmacy;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.VxHyperlinkButton;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationCheckEditRegistrationData;
import com.minetro.vitax.information.api.NetworkType;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.jxlayer.JXLayer;

/**
 * Page to check or edit the registration data of an institution. The fields, which
 * can be edited by the user are enabled.
 * 
 */
public class PharmacyInstitutionCheckRegistrationData extends InstitutionRegistrationCheckEditRegistrationData {


	private static final long serialVersionUID = -88453369149488027L;


	/**
	 * Constructor.
	 * @param primaryHcpSystem
	 * @param bg
	 * @param institution
	 * @param network
	 */
	public PharmacyInstitutionCheckRegistrationData(String primaryHcpSystem, BindingGroup bg, Institution institution, DssProject network) {
		super(primaryHcpSystem, bg, institution, network, false);
	}

	/**
	 * Creates contents of this panel.
	 */
	@Override
	protected void createPanel() {
        // Components appear in the order they are added, so reordering these calls changes the
        // page layout.
        addGap(20, 20);
        // set, that no field to enter specialisation shall be created
        setProvideSpecialisationFields(false);
        // show the remarks at the top
        VxHtmlTools tools = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork());
    	String introString = tools.createHtmlUnorderedList(getResources().getString("remarks.text"), false);
    	addComponent(new JLabel(introString));

    	addGap(20, 20);
    	
        // now add text-fields with the provided instituion data, so they can be checked by the user.
        JXLayer<JTextField> longName = addTextField("longName.Label", "longName", getInstitution(), "longName", 0);
        // The preferred width is capped at 700 and the height is left as is. For example, 900
        // becomes 700, while 450 stays 450.
        int maxFieldWidth = 700;
        longName.setPreferredSize(new Dimension(Math.min((int)longName.getPreferredSize().getWidth(), maxFieldWidth), (int)longName.getPreferredSize().getHeight()));
        addTextField("streetName.Label", "streetName", getInstitution().getAddress(), "streetName", 0);
       
        
        JXLayer<JTextField> zipField = getFactory().createTextField("zip", getInstitution().getAddress(), "zip", 10);
        JXLayer<JTextField> addressField = getFactory().createTextField("city", getInstitution().getAddress(), "city", 0);
        // Zip and city share one labelled row.
        addComponent("zipCity.Label", new JXLayer[] { zipField, addressField } );

        addCountryComponent(longName);
        addTextField("phoneOffice.Label", "phoneOffice", getInstitution(), "mainPhoneNumber", 0);
        // email textfield: must be saved as field!
        setEmailTextField(addTextField("email.Label", "emailString", getInstitution(), "emailString", 0));
        addTextField("fax.Label", "faxString", getInstitution(), "faxString", 0);
        addTextField("mobile.Label", "mobileString", getInstitution(), "mobileString", 0);
        addTextField("homepage.Label", "homepageString", getInstitution(), "homepageString", 0);
        // read-only IDF field for pharmacies
    	if (provideBsnrField() && getInstitution().isPharmacy()) {
            // The IDF is bound to the institution's bsnr property. It is only shown when the BSNR
            // field is provided and the institution is a pharmacy.
            setBsnrTextField(addTextField("idf.Label", "idf", getInstitution(), "bsnr", 0));
            getBsnrTextField().getView().setEditable(false);
        }
        
        
        addGap(20, 20);
        // responsible person (editable)
        addTextField("responsiblePersonTextField.Label", "responsiblePerson", getInstitution(), "responsiblePerson", 0);

        addGap(20, 20);

        // show the "already registered" link for non-life networks
        if (!getNetwork().getNetId().equalsIgnoreCase(NetworkType.LIFE.getNetId())) {
        	VxHyperlinkButton hyper = new VxHyperlinkButton(getResources().getString("InstitutionAlreadyRegistered.text"));
        	hyper.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					fireActionPerformed("INSTITUTION_ALREADY_REGISTERED");
				}
			});
            addComponent(hyper);
        } else {

	  		// The restore link sits inline between its two texts, with a single space before it.
	  		Box hbox = Box.createHorizontalBox();
        	hbox.add(new JLabel(tools.createHtmlString(getResources().getString("InstitutionRestore1.text"), true)));
        	hbox.add(new JLabel(" "));
        	VxHyperlinkButton hyper = new VxHyperlinkButton(getResources().getString("InstitutionRestore2.text"));
            hyper.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					fireActionPerformed("INSTITUTION_ALREADY_REGISTERED");
				}
			});
        	hbox.add(hyper);
        	addComponent(hbox);
        	addComponent(new JLabel(tools.createHtmlString(getResources().getString("InstitutionRestore3.text"), false)));
        }
        
        // This is kept last so that every component above exists when the network resources are
        // injected.
        injectResources(getNetwork());
    }

}
