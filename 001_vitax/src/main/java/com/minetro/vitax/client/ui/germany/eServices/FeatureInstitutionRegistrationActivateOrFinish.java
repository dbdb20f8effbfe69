/*
 * Provides the activation step at the end of feature registration. createPanel shows the
 * institution's number read-only and an activation-code field bound to the validation entity. It
 * then adds the remarks text, with its placeholders filled from the customization, network,
 * primary HCP system and feature display name. A hierarchy listener moves keyboard focus into the
 * activation-code field each time the panel becomes visible. getActivationCodeField exposes that
 * field.
 */
package com.minetro.vitax.client.ui.germany.eServices;

import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.Replaceholders;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationFinish;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.jxlayer.JXLayer;

public class FeatureInstitutionRegistrationActivateOrFinish extends InstitutionRegistrationFinish {

    private static final long serialVersionUID = -2457641728261485179L;

    /**
     * Assigned in createPanel; the focus listener and the getter return or dereference it, so it
     * is null before createPanel runs.
     */
    private JXLayer<JTextField> activationCodeField;

    public FeatureInstitutionRegistrationActivateOrFinish(final String primaryHcpSystem, final BindingGroup bg, final DssProject network,
            final Institution institution, final String featureId, final Customization customization, String activationCodeByAis) {
        super(primaryHcpSystem, bg, network, institution, customization, featureId, activationCodeByAis);
    }


    @Override
    public void createPanel() {
        addGap(50, 50);
        addStaticTextField("vxNumber.Label", "vxNumber", getInstitution(), "vxInstitutionNumber", 60);
        activationCodeField = addTextField("activationCode.Label", "activationCode", getValidationEntity(), "activationCode", 60);
        addGap(50, 50);

        VxHtmlTools tools = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork());

        addComponent(new JLabel(tools.createHtmlUnorderedList(formatDisplayString("remarks.text"), false)));
        injectResources(getNetwork());

        // setting focus once the panel is shown
        addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(final HierarchyEvent evt) {
                // SHOWING_CHANGED fires on both hide and show; the isShowing check limits focusing
                // to the moment the panel appears, and it repeats on every reappearance.
                if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
                    activationCodeField.getView().requestFocus();
                }
            }
        });
    }


    /**
     * Loads the resource text, then lets Replaceholders substitute placeholders. The feature id is
     * turned into its display name first.
     */
    private String formatDisplayString(String resourceStr) {
        String remarks = getResources().getString(resourceStr);
        return Replaceholders.replace(remarks, getCustomization(), getNetwork(), getPrimaryHcpSystem(),
                ContractEsFeatureType.getFeatureDisplayName(getFeatureId()));

    }


    public JXLayer<JTextField> getActivationCodeField() {
        return activationCodeField;
    }

}
