/*
 * Builds two titled forms side by side in a one-row, two-cell grid. The left form shows the local
 * patient data and the right form shows the data it is compared against. On the left, last name,
 * first name and birthday turn red when the matching equality flag on ComparePatientData is false.
 * On the right, street and city appear only when a usable zip exists. Otherwise one placeholder
 * field bound to this panel's "unkownAddressText" property takes their place.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.ComparePatientData;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.germany.patient.PatientAccountExistDifferencesUI;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;

public class CardPatientAccountExistDifferencesUI extends PatientAccountExistDifferencesUI {

	private static final long serialVersionUID = -5671463528916512989L;

	// VxCard-spezifische Konstuktor-Parameter
    public CardPatientAccountExistDifferencesUI(BindingGroup bindingGroup, String compareSource, DssProject netId, ComparePatientData comparePatient, UUID institutionUid) {
    	// The last two flags are fixed to false here. CustomerAccountExistDifferencesUI passes
    	// showOnlyServerData and showConsentDialog in those positions.
    	super(bindingGroup, compareSource, netId, comparePatient, institutionUid, false, false);
    }

    @Override
    public void createPanel() {
    	
    	// Every static field in both forms uses this width.
    	int columnWidth = 35;
    	GridLayout gl;
    	VxForm patientDataForm;
    	
    	addGap(20, 20);

    	gl = new GridLayout(1, 2);
        setLayout(gl);
        
        // Die COMPARE DATA aufbauen
        JPanel patientDataBox = new JPanel(new FlowLayout(FlowLayout.CENTER));
        patientDataForm = new VxForm(getBindingGroup());
        // The primary HCP system is passed as a format argument into the title resource.
        patientDataForm.setBorder(BorderFactory.createTitledBorder(getResources().getString("ais.borderTitle.text", getPrimaryHcpSystem())));

        JTextField lastName = patientDataForm.addStaticTextField("lastName.Label", "lastName", getPatientData(), "lastName", columnWidth);
        // Only these three fields are compared, and the address lines are never coloured.
        if (!getComparePatient().isLastNameEquals()) {
            lastName.setForeground(Color.RED);
        }

        JTextField firstName = patientDataForm.addStaticTextField("firstName.Label", "firstName", getPatientData(), "firstName", columnWidth);
        if (!getComparePatient().isFirstNameEquals()) {
            firstName.setForeground(Color.RED);
        }

        JTextField patGebDat = patientDataForm.addStaticTextField("birthday.Label", "birthday", getPatientData(), "birthday", columnWidth);
        if (!getComparePatient().isBirthdayEquals()) {
            patGebDat.setForeground(Color.RED);
        }

        // The binding expression joins zip and city into one displayed value.
        patientDataForm.addStaticTextField("streetName.Label", "streetName", getPatientData(), "${address.streetName}", columnWidth);
        patientDataForm.addStaticTextField("city.Label", "city", getPatientData(), "${address.zip} ${address.city}", columnWidth);

        patientDataBox.add(patientDataForm);

        // Die COMPARE TO DATA aufbauen
        JPanel compareToBox = new JPanel(new FlowLayout(FlowLayout.CENTER));
        
        VxForm compareToForm = new VxForm(getBindingGroup());
        compareToForm.setBorder(BorderFactory.createTitledBorder(getResources().getString("server.borderTitle.text")));

        compareToForm.addStaticTextField("lastName.Label", "lastName", getCompareToPatientData(), "lastName", columnWidth);
        compareToForm.addStaticTextField("firstName.Label", "firstName", getCompareToPatientData(), "firstName", columnWidth);
        compareToForm.addStaticTextField("birthday.Label", "birthday", getCompareToPatientData(), "birthday", columnWidth);
        // A null address, a null zip, or a zip equal to "00000" all lead to the placeholder. For
        // example, zip "00000" makes compareTo return 0, so the else branch runs.
        if (getCompareToPatientData().getAddress() != null && getCompareToPatientData().getAddress().getZip() != null && getCompareToPatientData().getAddress().getZip().compareTo("00000") != 0) {
            compareToForm.addStaticTextField("streetName.Label", "streetName", getCompareToPatientData(), "${address.streetName}", columnWidth);
            compareToForm.addStaticTextField("city.Label", "city", getCompareToPatientData(), "${address.zip} ${address.city}", columnWidth);
        } else {
            // This field binds to this panel, not to the patient data.
            compareToForm.addStaticTextField("address.Label", "city", this, "unkownAddressText", columnWidth);
        }

        compareToBox.add(compareToForm);

        addFullWidthComponent(patientDataBox);
        addFullWidthComponent(compareToBox);
        
        // Resources are injected only after both forms and all their fields exist.
        injectResources(getDssProject());
    }

}
