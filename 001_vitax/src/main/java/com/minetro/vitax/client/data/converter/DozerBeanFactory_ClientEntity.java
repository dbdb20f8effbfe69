/*
 * Tells Dozer which client data class to instantiate when a mapping asks for one of the inventory
 * interfaces. Each register call checks that the class implements the interface, throwing
 * IllegalArgumentException during construction otherwise, and stores the class under the
 * interface's full name. createBean then looks up the requested bean id in that table. If the id
 * is absent, it loads the id as a class name and instantiates it with the no-argument constructor.
 */
package com.minetro.vitax.client.data.converter;

import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.Catalog;
import com.minetro.vitax.client.data.ContactDetails;
import com.minetro.vitax.client.data.ContactType;
import com.minetro.vitax.client.data.Country;
import com.minetro.vitax.client.data.Gender;
import com.minetro.vitax.client.data.InstitutionType;
import com.minetro.vitax.client.data.InsurantStatus;
import com.minetro.vitax.client.data.LanrNumber;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.Specialisation;
import com.minetro.vitax.client.data.SpecialisationGroup;
import com.minetro.vitax.inventory.dto.api.IAddress;
import com.minetro.vitax.inventory.dto.api.IContactDetails;
import com.minetro.vitax.inventory.dto.api.ILanrNumber;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.inventory.dto.catalog.api.ICatalog;
import com.minetro.vitax.inventory.dto.catalog.api.IContactType;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;
import com.minetro.vitax.inventory.dto.catalog.api.IGender;
import com.minetro.vitax.inventory.dto.catalog.api.IInstitutionType;
import com.minetro.vitax.inventory.dto.catalog.api.IInsurantStatus;
import com.minetro.vitax.inventory.dto.catalog.api.ISpecialisation;
import com.minetro.vitax.inventory.dto.catalog.api.ISpecialisationGroup;

/**
 * IPictureContent is not registered here, so a request for it resolves the interface itself, which
 * cannot be instantiated, and createBean throws IllegalArgumentException.
 */
public class DozerBeanFactory_ClientEntity extends DozerBeanFactory {

    public DozerBeanFactory_ClientEntity() {
        super();
        // Registering an interface a second time would replace the earlier class, since the table
        // is keyed by the interface name.
        register(IAddress.class, Address.class);
        register(ICatalog.class, Catalog.class);
        register(ICountry.class, Country.class);
        register(IContactDetails.class, ContactDetails.class);
        register(IContactType.class, ContactType.class);
        register(IGender.class, Gender.class);
        register(IInstitutionType.class, InstitutionType.class);
        register(IInsurantStatus.class, InsurantStatus.class);
        register(ILanrNumber.class, LanrNumber.class);
        register(IPatient.class, Patient.class);
        register(ISpecialisation.class, Specialisation.class);
        register(ISpecialisationGroup.class, SpecialisationGroup.class);
    }
}
