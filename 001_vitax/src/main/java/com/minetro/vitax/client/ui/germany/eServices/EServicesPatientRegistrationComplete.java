/*
 * Completion step of the patient registration that builds the content section from the network
 * customization. For each service contact value that is set (phone number, email address,
 * website), it adds a hyperlink label with the matching resource text. The labels go into a form
 * indented by both left borders.
 */
package com.minetro.vitax.client.ui.germany.eServices;

import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.HyperLinkLabel;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.germany.patient.PatientRegistrationComplete;

import javax.swing.Box;

import org.jdesktop.beansbinding.BindingGroup;

public class EServicesPatientRegistrationComplete extends PatientRegistrationComplete {

    private static final long serialVersionUID = -5394622343253356776L;

    public EServicesPatientRegistrationComplete(BindingGroup vxBindings, Institution institution, Patient patient, String primaryHcpSystem, DssProject network, Customization customization) {
        super(vxBindings, institution, patient, primaryHcpSystem, network, customization);
    }


    @Override
    public Box createContentSection() {
        // The gap goes onto this panel itself, before the box is built, so it is added even when
        // no box is returned.
        addGap(40, 40);
        // Stays null when there is no customization, and then the method returns null instead of a
        // box.
        Box box = null;
        if (getCustomization() != null) {
            box = Box.createHorizontalBox();
            final VxForm infoForm = new VxForm(this.getBindingGroup());

            // Each contact check treats null and empty alike. The label text comes from the
            // resource bundle, not from the contact value itself.
            if (getCustomization().getServicePhoneNumber() != null && !getCustomization().getServicePhoneNumber().isEmpty()) {
                final String serviceText1 = this.getResources().getString("serviceText1.text");
                infoForm.addComponent(new HyperLinkLabel(getHtmlTools().createHtmlString(serviceText1, false)));
            }

            if (getCustomization().getServiceEmailAddress() != null && !getCustomization().getServiceEmailAddress().isEmpty()) {
                final String serviceText2 = this.getResources().getString("serviceText2.text");
                final HyperLinkLabel lbl2 = new HyperLinkLabel(getHtmlTools().createHtmlString(serviceText2, false));
                infoForm.addComponent(lbl2);
            }

            if (getCustomization().getServiceWebsite() != null && !getCustomization().getServiceWebsite().isEmpty()) {
                final String serviceText3 = this.getResources().getString("serviceText3.text");
                final HyperLinkLabel lbl3 = new HyperLinkLabel(getHtmlTools().createHtmlString(serviceText3, false));
                infoForm.addComponent(lbl3);
            }

            // The indent is EXTENDED_LEFT_BORDER + STANDARD_LEFT_BORDER, which is wider than the
            // single extended border used by the other steps.
            box.add(Box.createHorizontalStrut(VxForm.EXTENDED_LEFT_BORDER + VxForm.STANDARD_LEFT_BORDER));
            box.add(infoForm);
        }

        return box;
    }
}
