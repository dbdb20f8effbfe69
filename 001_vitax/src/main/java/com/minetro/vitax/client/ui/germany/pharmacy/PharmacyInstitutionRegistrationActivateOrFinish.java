package com.minetro.vitax.client.ui.germany.pharmacy;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.HtmlCheckBox;
import com.minetro.vitax.client.ui.HyperLinkLabel;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationFinish;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.jxlayer.JXLayer;

/**
 * Activation panel for pharmacy institution registration.
 * 
 * Inherits from InstitutionRegistrationFinish, because it's very similar, but
 * contains a cooperation agreement check box which must be accepted.
 * 
 */
public class PharmacyInstitutionRegistrationActivateOrFinish extends InstitutionRegistrationFinish{
	
	/** Serial version Uid. */
	private static final long serialVersionUID = -8223287383195595790L;
	/** Property {@link #cooperationAgreementAccepted}. */
	private boolean cooperationAgreementAccepted = false;
	/** Property name for the {@link #cooperationAgreementAccepted}. */
	public static final String PROPERTYNAME_COOPERATION_AGREEMENT = "cooperationAgreementAccepted";

	/**
	 * Constructor.
	 * @param primaryHcpSystem
	 * @param bg
	 * @param network
	 * @param institution
	 * @param activationCodeByAis
	 */
	public PharmacyInstitutionRegistrationActivateOrFinish(String primaryHcpSystem, BindingGroup bg, DssProject network, Institution institution, String activationCodeByAis) {
		super(primaryHcpSystem, bg, network, institution, activationCodeByAis);
	}
	
    /**
     * Creates contents of this panel.
    */
    @Override
	public void createPanel() {

    	addGap(20, 20);
    	VxHtmlTools htmlText = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork());
    	addComponent(new JLabel(htmlText.createHtmlUnorderedList(getResources().getString("remarks.text"), false)));
    	
    	addGap(30, 30);
    	
		 {
			// add cooperation agreement checkbox
				HtmlCheckBox hyperCooperationAgreement = new HtmlCheckBox(
						"<html>"
								+ getResources().getString("CooperationAgreementPrefix.text")
								+ " <a href=\" "
								+ HtmlCheckBox.DocumentType.PHARMACY_COOPERATION_AGREEMENT
								+ "\">"
								+ getResources().getString("CooperationAgreement.text")
								+ "</a> "
								+ getResources().getString("CooperationAgreementSuffix.text")
								+ "*</html>", false);
				// The checkbox's "selected" state is bound to the cooperationAgreementAccepted
				// property. The property name must match the getter and setter, and the setter
				// must keep firing the change. The trailing asterisk marks the field as required.
				addComponent(hyperCooperationAgreement, "selected", this, PharmacyInstitutionRegistrationActivateOrFinish.PROPERTYNAME_COOPERATION_AGREEMENT);
				
				addGap(10, 10);
	        	HyperLinkLabel hyLbl = new HyperLinkLabel(htmlText.createHtmlString(getResources().getString("downloadAcrobatReader.text"), false));
	            addComponent(hyLbl);

	            addGap(30, 30);
		}
		
		// vx-number and activation code
		addStaticTextField("vxNumber.Label", "vxNumber",
				getInstitution(), "vxInstitutionNumber", 50);
		// The field is final so the hierarchy listener below can reach it.
		final JXLayer<JTextField> codeField = addTextField("activationCode.Label", "activationCode",
				getValidationEntity(), "activationCode", 50);
		
		// Resources are injected after all components are added.
		injectResources(getNetwork());
		
		// set focus on the activation code text field
		addHierarchyListener(new HierarchyListener() {
			
			@Override
			public void hierarchyChanged(HierarchyEvent evt) {
				// Focus moves to the code field every time the panel becomes showing, not just the
				// first time.
				if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
					codeField.getView().requestFocus();				}
			}
		});
    }    

 	@Override
	public List<String> validateData() {
		// Only the agreement is checked here. An empty list means the page is valid.
		List<String> strErrors = new ArrayList<String>();

		// cooperation agreement must be accepted
		if (!isCooperationAgreementAccepted() ) {
			strErrors.add(getResources().getString("CooperationAgreementNotAccepted.text"));
		}

		return strErrors;
	}

	/**
	 * @return the cooperationAgreementAccepted
	 */
	public boolean isCooperationAgreementAccepted() {
		return cooperationAgreementAccepted;
	}

	/**
	 * @param cooperationAgreementAccepted the cooperationAgreementAccepted to set
	 */
	public void setCooperationAgreementAccepted(boolean cooperationAgreementAccepted) {
		// The old value is kept so the event carries both values, which lets the bound checkbox
		// update.
		boolean oldValue = this.cooperationAgreementAccepted;
		this.cooperationAgreementAccepted = cooperationAgreementAccepted;
		firePropertyChange(PharmacyInstitutionRegistrationActivateOrFinish.PROPERTYNAME_COOPERATION_AGREEMENT,
				oldValue, cooperationAgreementAccepted);
	}
	
}
