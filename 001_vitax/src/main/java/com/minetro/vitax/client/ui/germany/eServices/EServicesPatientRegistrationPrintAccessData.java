/*
 * Patient registration step that shows the patient's number and super PIN as read-only fields,
 * with a print button below them. The fields and button sit in a form indented by the extended
 * left border. The access data print uses the e-services template name returned by
 * getAccessDataTemplate.
 */
package com.minetro.vitax.client.ui.germany.eServices;

import com.minetro.vitax.business.contract.login.RegistrationData;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.germany.patient.PatientRegistrationPrintAccessData;
import com.minetro.vitax.client.ws.api.data.ClientException;

import javax.swing.Box;
import javax.swing.GroupLayout;

import org.jdesktop.beansbinding.BindingGroup;

public class EServicesPatientRegistrationPrintAccessData extends PatientRegistrationPrintAccessData {

    private static final long serialVersionUID = -1188396126811938466L;

    public EServicesPatientRegistrationPrintAccessData(BindingGroup vxBindings, Institution institution, Patient patient,
            LoginData loginData, RegistrationData registrationData, String primaryHcpSystem, DssProject network)
            throws ClientException {
        super(vxBindings, institution, patient, loginData, registrationData, primaryHcpSystem, network);
    }

    @Override
    public Box createContentSection() {
        addGap(20, 20);

        final VxForm contentForm = new VxForm(this.getBindingGroup());
        contentForm.addStaticTextField("vxNumber.Label", "vxNumber", getPatient(), "vxPatientNumber", 60);
        // The super PIN is read from the login data passed to the constructor, while the number
        // above comes from the patient.
        contentForm.addStaticTextField("superPin.Label", "superPin", getLoginData(), "superPin", 60);


        contentForm.addGap();
        // The button is built by the factory from the "btnPrint" resource name, this panel and the
        // "printData" argument. TRAILING aligns it to the right edge of the form, below a gap.
        contentForm.addComponent(getFactory().createButton("btnPrint", this, "printData"), GroupLayout.Alignment.TRAILING);

        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalStrut(VxForm.EXTENDED_LEFT_BORDER));
        box.add(contentForm);
        return box;
    }

    @Override
    public String getAccessDataTemplate() {
        return "PatientRegistrationEServicesAccessData";
    }
}
