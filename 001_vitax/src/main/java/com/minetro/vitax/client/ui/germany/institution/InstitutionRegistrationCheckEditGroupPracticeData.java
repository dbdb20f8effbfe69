/*
 * Group-practice variant of the edit-registration page. It constructs the parent with a trailing
 * true flag and replaces validation. validateData checks every institution property except
 * responsiblePerson, bsnr, kvabrnr and iknr, then appends the results of validateEmail(false). It
 * does not call the parent's validateData.
 */
package com.minetro.vitax.client.ui.germany.institution;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Panel for the registration form "Edit registration data"
 */
public class InstitutionRegistrationCheckEditGroupPracticeData extends
    InstitutionRegistrationCheckEditRegistrationData
{

	private static final long serialVersionUID = 5131212769042415587L;

	public InstitutionRegistrationCheckEditGroupPracticeData(final String primaryHcpSystem,
	    final BindingGroup bg, final Institution institution, final DssProject network)
	{
		super(primaryHcpSystem, bg, institution, network, true);
	}

	@Override
	public List<String> validateData()
	{
		List<String> errors = new ArrayList<String>();

		errors.addAll(getInstitution().validateAllExcept(new String[] { 
		    "responsiblePerson", "bsnr", "kvabrnr", "iknr" }));

		errors.addAll(validateEmail(false));
		return errors;
	}
}
