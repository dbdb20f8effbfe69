/*
 * Provides the access-data print step of feature registration by reusing the institution print
 * form. It replaces the intro with the remarks.text resource shown as an HTML list in a label, and
 * widens the gap placed at the CGM number position.
 */
package com.minetro.vitax.client.ui.germany.eServices;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationPrintAccessData;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jdesktop.beansbinding.BindingGroup;

public class FeatureInstitutionPrintRegistrationAccessData extends InstitutionRegistrationPrintAccessData {

    private static final long serialVersionUID = -2019961213073058760L;

    public FeatureInstitutionPrintRegistrationAccessData(final String primaryHcpSystem, final BindingGroup bg, final Institution institution,
            final LoginData loginData, final DssProject network) {
        super(primaryHcpSystem, bg, institution, loginData, network);
    }


    @Override
    protected JComponent getIntroSection(final VxHtmlTools tools) {
        final StringBuilder introSection = new StringBuilder();
        introSection.append(tools.createHtmlUnorderedList(getResources().getString("remarks.text"), false));
        return new JLabel(introSection.toString());
    }


    @Override
    protected void addGapToCgmNumber() {
        addGap(50, 50);
    }
}
