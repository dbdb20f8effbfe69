/*
 * Holds the Hcp's registration data for the check step. Street, postal code and city form the
 * required set behind one binding that drives the page's completed flag. buildFromObject loads all
 * values from the registration's Hcp and its contact details and, on its first call only, attaches
 * listeners that copy edits straight back into the Hcp address and the contact details. onNext
 * then hands the registration's Hcp to the contact details through setHcpContactDetails.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.cirrus_common.validator.PostalcodeValidatorCheck;
import com.jalmenex.cirrus.osgi.common.validation.EMailValidatorCheck;
import com.jalmenex.cirrus.osgi.common.validation.IValidityCheck;
import com.jalmenex.cirrus.osgi.common.validation.OnlyStringValidatorCheck;
import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.minetro.vitax.client.assistant.HcpContactDetails;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardModel;
import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardModel;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Model class for Hcp Check Registration Data Step AMK 
 */
public class AmkHcpCheckRegistrationDataModel extends HcpWizardModel
{
	/**
	 * Name, specialism and lanr have no validator and no write-back listener, so this class never
	 * copies edits to them anywhere.
	 */
	private CStringProperty name = new CStringProperty();
	private CStringProperty specialism = new CStringProperty();
	private CStringProperty lanr = new CStringProperty();
	private CStringProperty street = new CStringProperty("", (IValidityCheck) new OnlyStringValidatorCheck(), true);
	private CStringProperty postalcode = new CStringProperty("", (IValidityCheck) new PostalcodeValidatorCheck(), true);
	private CStringProperty city = new CStringProperty("", (IValidityCheck) new OnlyStringValidatorCheck(), true);
	private CStringProperty country = new CStringProperty();
	private CStringProperty phoneBusiness = new CStringProperty();
	private CStringProperty phonePrivate = new CStringProperty();
	private CStringProperty phoneMobile = new CStringProperty();
	/**
	 * Email is checked by EMailValidatorCheck and created with false where street, postal code and
	 * city pass true.
	 */
	private CStringProperty email = new CStringProperty("", (IValidityCheck) new EMailValidatorCheck(), false);
	
	/**
	 * Read by the phone and email listeners through this field each time they fire.
	 */
	private HcpContactDetails hcpContactDetails;

	/**
	 * Set on the first buildFromObject so later calls do not attach a second set of write-back
	 * listeners.
	 */
	private boolean listenersAttached;

	/**
	 * Instantiates a new amk hcp check registration data model.
	 */
	public AmkHcpCheckRegistrationDataModel()
	{
		// build required check
		AmkRegistrationWizardModel.RequiredBooleanBindingExtension ext = new AmkRegistrationWizardModel.RequiredBooleanBindingExtension(
				getStreet(), getPostalcode(), getCity());
		bindReqiredBooleanBindingToCompelete(ext);
		createChangeListerAndCompareWithRqBinding(ext, street);
		createChangeListerAndCompareWithRqBinding(ext, postalcode);
		createChangeListerAndCompareWithRqBinding(ext, city);
		// Email stays out of the required set above but is still handed to the same listener
		// helper with that binding.
		createChangeListerAndCompareWithRqBinding(ext, email);
	}

  /**
   * Fills the fields from the registration's Hcp and its contact details. On the first call it then
   * attaches listeners that write user edits back: street, postal code and city go to the Hcp address, and
   * phone numbers and email go to hcpContactDetails.
   */
  @Override
	public void buildFromObject()
	{
    // Re-read on every call, so the contact listeners write to the contact details fetched last.
    hcpContactDetails = getRegistration().getHcpContactDetails(); 

		// On the first call all values are set before the listeners are attached, so loading
		// does not write back through them.
		getName().set(getRegistration().getHcp().getFullName());
		getSpecialism().set(getRegistration().getHcp().getSpecString());
		getLanr().set(getRegistration().getHcp().getLanrString());
		getStreet().set( getRegistration().getHcp().getAddress().getStreetName());
		getCity().set( getRegistration().getHcp().getAddress().getCity());
		getPostalcode().set( getRegistration().getHcp().getAddress().getZip());
		getCountry().set( getRegistration().getHcp().getAddress().getCountryName() );
		getPhoneBusiness().set( hcpContactDetails.getPhoneOffice());
		getPhonePrivate().set( hcpContactDetails.getPhonePrivate());
		getPhoneMobile().set( hcpContactDetails.getPhoneMobile());
		getEmail().set( hcpContactDetails.getEmail());

		// On later calls the values set above may pass through the already attached listeners,
		// which copy them back into the same Hcp address and contact details they were read from.
		if (listenersAttached)
		{
			return;
		}
		listenersAttached = true;

		// The address listeners fetch the Hcp and its address anew on each change, so they write
		// to whatever Hcp the registration returns at that moment.
		ChangeListener<String> streetChangeListener = new ChangeListener<String>()
		{
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
			{
				getRegistration().getHcp().getAddress().setStreetName(newValue);
			}
		};

		ChangeListener<String> postalcodeChangeListener = new ChangeListener<String>()
		{
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
			{
				getRegistration().getHcp().getAddress().setZip(newValue);
			}
		};

		ChangeListener<String> cityChangeListener = new ChangeListener<String>()
		{
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
			{
				getRegistration().getHcp().getAddress().setCity(newValue);
			}
		};


		// The business phone listener is attached here directly and is not part of the remove and
		// add steps below.
		phoneBusiness.addListener(new ChangeListener<String>()
		{
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
			{
				hcpContactDetails.setPhoneOffice(newValue);
			}
		});

		ChangeListener<String> phonePrivateChangeListener = new ChangeListener<String>()
		{
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
			{
				hcpContactDetails.setPhonePrivate(newValue);
			}
		};


		ChangeListener<String> phoneMobileChangeListener = new ChangeListener<String>()
		{
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
			{
				hcpContactDetails.setPhoneMobile(newValue);
			}
		};

		ChangeListener<String> emailChangeListener = new ChangeListener<String>()
		{
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
			{
				hcpContactDetails.setEmail(newValue);
			}
		};


		getStreet().removeListener(streetChangeListener);
		getPostalcode().removeListener(postalcodeChangeListener);
		getCity().removeListener(cityChangeListener);
		getPhonePrivate().removeListener(phonePrivateChangeListener);
		getPhoneMobile().removeListener(phoneMobileChangeListener);
		getEmail().removeListener(emailChangeListener);

		// From here on, every edit to these properties, including one made by a later
		// buildFromObject, is copied into the Hcp address or the contact details.
		getStreet().addListener(streetChangeListener);
		getPostalcode().addListener(postalcodeChangeListener);
		getCity().addListener(cityChangeListener);
		getPhonePrivate().addListener(phonePrivateChangeListener);
		getPhoneMobile().addListener(phoneMobileChangeListener);
		getEmail().addListener(emailChangeListener);
	}

	@Override
	public boolean beforeShow() throws Exception
	{
		// Re-enables the back step each time this page is shown.
		getIsStepBackEnable().set(true);
		return true;
	}

	@Override
	public boolean onNext() throws Exception
	{
		boolean onNext = true;
		// buildFromObject must have run first, since hcpContactDetails is only set there.
		hcpContactDetails.setHcpContactDetails(getRegistration().getHcp() );

		return onNext;
	}

	public CStringProperty getName()
	{
		return name;
	}

	public void setName(CStringProperty name)
	{
		this.name = name;
	}

	public CStringProperty getSpecialism()
	{
		return specialism;
	}

	public void setSpecialism(CStringProperty specialism)
	{
		this.specialism = specialism;
	}

	public CStringProperty getLanr()
	{
		return lanr;
	}

	public void setLanr(CStringProperty lanr)
	{
		this.lanr = lanr;
	}

	public CStringProperty getStreet()
	{
		return street;
	}

	/**
	 * Replacing a property object does not move the required binding or the listeners; they stay
	 * on the instances present when the constructor or the first buildFromObject ran.
	 */
	public void setStreet(CStringProperty street)
	{
		this.street = street;
	}

	public CStringProperty getPostalcode()
	{
		return postalcode;
	}

	public void setPostalcode(CStringProperty postalcode)
	{
		this.postalcode = postalcode;
	}

	public CStringProperty getCity()
	{
		return city;
	}

	public void setCity(CStringProperty city)
	{
		this.city = city;
	}

	public CStringProperty getCountry()
	{
		return country;
	}

	public void setCountry(CStringProperty country)
	{
		this.country = country;
	}

	public CStringProperty getPhoneBusiness()
	{
		return phoneBusiness;
	}

	public void setPhoneBusiness(CStringProperty phoneBusiness)
	{
		this.phoneBusiness = phoneBusiness;
	}

	public CStringProperty getPhonePrivate()
	{
		return phonePrivate;
	}

	public void setPhonePrivate(CStringProperty phonePrivate)
	{
		this.phonePrivate = phonePrivate;
	}

	public CStringProperty getPhoneMobile()
	{
		return phoneMobile;
	}

	public void setPhoneMobile(CStringProperty phoneMobile)
	{
		this.phoneMobile = phoneMobile;
	}

	public CStringProperty getEmail()
	{
		return email;
	}

	public void setEmail(CStringProperty email)
	{
		this.email = email;
	}
}
