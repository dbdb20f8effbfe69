/*
 * Shows a read-only form for the institution of an UpdateInstitutionTask, with its long name,
 * address, phone numbers, bsnr and responsible person, each field bound by property name or
 * expression.
 */
package com.minetro.vitax.client.tasks.views;

import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.UpdateInstitutionTask;
import com.minetro.vitax.client.ui.VxForm;

import java.awt.FlowLayout;

import javax.swing.JPanel;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Update institution task detail view
 */
public class UpdateInstitutionTaskDetailView extends AbstractTaskDetailView {
    private static final long serialVersionUID = 8150388783433826617L;

    /**
     * Detail view constructor
     */
    public UpdateInstitutionTaskDetailView() {
        super(new BindingGroup());
    }

    /**
     * Detail view constructor
     *
     * @param bindingGroup binding group
     */
    public UpdateInstitutionTaskDetailView(BindingGroup bindingGroup) {
        super(bindingGroup);
    }

    @Override
    public <T extends AbstractTask> JPanel showDetails(T task) {
        // There is institution information
        Institution institution = ((UpdateInstitutionTask) task).getInstitution();
        // A centred FlowLayout keeps the form at its preferred width inside the full-width row.
        JPanel box = new JPanel(new FlowLayout(FlowLayout.CENTER));

        VxForm data = new VxForm(getBindingGroup());
        addGap(20, 20);
        data.addStaticTextField("longName.Label", "longName", institution, "longName", 80);
        // One field joins street, zip and city through a single expression, as in "Street 5, 12345
        // City".
        data.addStaticTextField("address.Label", "city", institution, "${address.streetName}, ${address.zip} ${address.city}", 80);
        data.addStaticTextField("phoneOffice.Label", "phoneOffice", institution, "mainPhoneNumber", 80);
        data.addStaticTextField("addtionalContacts.Label", "additionalContacts", institution, "contactDetailsString", 80);
        data.addStaticTextField("bsnr.Label", "bsnr", institution, "bsnr", 80);
        // This gap inside the form sets the responsible person apart from the fields above it.
        data.addGap(20, 20);
        data.addStaticTextField("responsiblePersonTextField.Label", "responsiblePerson", institution, "responsiblePerson", 80);
        box.add(data);

        addFullWidthComponent(box);
        injectResources(null);

        return this;
    }
}
