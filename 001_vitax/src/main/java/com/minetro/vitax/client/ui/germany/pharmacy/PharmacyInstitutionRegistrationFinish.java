package com.minetro.vitax.client.ui.germany.pharmacy;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationFinish;

import javax.swing.JLabel;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * 
 * Final page of the pharmacy institution registration. Shows remarks
 * depending on whether the institution is activated.
 * 
 */
public class PharmacyInstitutionRegistrationFinish extends InstitutionRegistrationFinish{
	
	/** Serial version Uid. */
	private static final long serialVersionUID = 1853577758178160703L;

	/**
	 * Constructor.
	 * @param primaryHcpSystem
	 * @param bg
	 * @param network
	 * @param institution
	 * @param activationCodByAis
	 */
	public PharmacyInstitutionRegistrationFinish(String primaryHcpSystem, BindingGroup bg, DssProject network, Institution institution, String activationCodByAis) {
		super(primaryHcpSystem, bg, network, institution, activationCodByAis);
	}
	
    /**
     * Creates contents of this panel.
    */
    @Override
	public void createPanel() {

    	addGap(20, 20);
    	VxHtmlTools tools = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork());
    	// Activated institutions get remarks.text; all others get remarksNotActivated.text.
    	if (getInstitution().isActivated()) {
	    	addComponent(new JLabel(tools.createHtmlUnorderedList(getResources().getString("remarks.text"), false)));
    	}else {
	    	addComponent(new JLabel(tools.createHtmlUnorderedList(getResources().getString("remarksNotActivated.text"), false)));
    	}
    	
    	addGap(20, 20);
		
		// This is kept last so the labels above exist when the network resources are injected.
		injectResources(getNetwork());
    }    
	
}
