/*
 * Checks an email value. A value the base class check rejects gets error key EMAIL_IS_EMPTY, and a
 * value that ValidateTools.checkEmail rejects by throwing ClientRuntimeException gets
 * WRONG_EMAIL_ADDRESS. Any other value is valid.
 */
package com.minetro.vitax.client.fxAssistant.amk;

import com.jalmenex.cirrus.osgi.common.validation.BaseValidatorCheck;
import com.jalmenex.cirrus.osgi.common.validation.IValidityCheck;
import com.minetro.vitax.client.api.ValidateTools;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;

public class ValidateEmail extends  BaseValidatorCheck<String> implements IValidityCheck<String> {
    
    
    @Override
    public boolean isValid(String value)
    {
	if (!super.isValid(value))
	{
	    errorMessageKey = "EMAIL_IS_EMPTY";
	    return false;
	}
	
	try
	{
	    ValidateTools.checkEmail(value);
	    
	    return true;
	}
	catch (ClientRuntimeException exn)
	{
	    errorMessageKey = "WRONG_EMAIL_ADDRESS";
	    return false;
	}
    }
    
	@Override
	public String normalize(String value) {
		return super.normalize(value);
	}

	@Override
	public boolean isPlausibility(String value) {
		// Every value counts as plausible, so only isValid can flag one.
		return true; 
	}
    
}
