/*
 * Activation step of the institution registration wizard. The panel shows the remarks as an HTML
 * list and the institution number as read-only text. It has an activation code field bound to the
 * validation entity and moves keyboard focus to that field each time the panel becomes visible.
 * validateData only accepts the step when a code has been entered.
 */
package com.minetro.vitax.client.ui.germany.eServices;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationFinish;
import com.minetro.vitax.util.StringTools;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.jxlayer.JXLayer;

public class EServicesInstitutionRegistrationActivateAndFinish extends InstitutionRegistrationFinish {

    private static final long serialVersionUID = -9093027061286054303L;

    public EServicesInstitutionRegistrationActivateAndFinish(String primaryHcpSystem, BindingGroup bindingGroup, DssProject network,
            Institution institution, String activationCodeByAis) {
        super(primaryHcpSystem, bindingGroup, network, institution, activationCodeByAis);
    }

    @Override
    public void createPanel() {
        addGap(20, 20);
        VxHtmlTools tools = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork());
        addComponent(new JLabel(tools.createHtmlUnorderedList(this.getResources().getString("remarks.text"), false)));
        addGap(20, 20);
        addStaticTextField("vxNumber.Label", "vxNumber", getInstitution(), "vxInstitutionNumber", 50);
        // Kept final so the anonymous listener below can capture it and focus its inner text
        // field.
        final JXLayer<JTextField> codeField = addTextField("activationCode.Label", "activationCode", getValidationEntity(), "activationCode", 50);

        addGap(20, 20);

        injectResources(getNetwork());

        // Reacts only to events whose flags include SHOWING_CHANGED, and only when the panel is
        // now showing, so focus is requested when the panel appears and not when it is hidden.
        addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent evt) {
                if (((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)) {
                    if (isShowing()) {
                        codeField.getView().requestFocus();
                    }
                }
            }
        });
    }

    @Override
    public List<String> validateData() {
        // An empty list means the step is valid; a missing or empty code gives exactly one English
        // message.
        if(!StringTools.isEmpty(getValidationEntity().getActivationCode())) {
            return new ArrayList<>();
        }

        return Collections.singletonList("Activation code is empty");
    }
}
