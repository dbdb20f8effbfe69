/*
 * Tells Dozer which inventory DTO class to instantiate for each inventory interface a mapping asks
 * for. The registrations go through the same checked register method, so a DTO that does not
 * implement its interface stops construction with IllegalArgumentException. createBean looks up
 * the requested bean id by interface name; if the id is not registered, it treats the id as a
 * class name and instantiates that class instead.
 */
package com.minetro.vitax.client.data.converter;

import com.minetro.vitax.inventory.dto.AddressEntityDto;
import com.minetro.vitax.inventory.dto.CatalogDto;
import com.minetro.vitax.inventory.dto.ContactDetailsEntityDto;
import com.minetro.vitax.inventory.dto.ContactTypeDto;
import com.minetro.vitax.inventory.dto.CountryDto;
import com.minetro.vitax.inventory.dto.GenderDto;
import com.minetro.vitax.inventory.dto.InstitutionTypeDto;
import com.minetro.vitax.inventory.dto.InsurantStatusDto;
import com.minetro.vitax.inventory.dto.LanrNumberEntityDto;
import com.minetro.vitax.inventory.dto.PatientEntityDto;
import com.minetro.vitax.inventory.dto.PictureContentDto;
import com.minetro.vitax.inventory.dto.SpecialisationDto;
import com.minetro.vitax.inventory.dto.SpecialisationGroupDto;
import com.minetro.vitax.inventory.dto.api.IAddress;
import com.minetro.vitax.inventory.dto.api.IContactDetails;
import com.minetro.vitax.inventory.dto.api.ILanrNumber;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.inventory.dto.api.IPictureContent;
import com.minetro.vitax.inventory.dto.catalog.api.ICatalog;
import com.minetro.vitax.inventory.dto.catalog.api.IContactType;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;
import com.minetro.vitax.inventory.dto.catalog.api.IGender;
import com.minetro.vitax.inventory.dto.catalog.api.IInstitutionType;
import com.minetro.vitax.inventory.dto.catalog.api.IInsurantStatus;
import com.minetro.vitax.inventory.dto.catalog.api.ISpecialisation;
import com.minetro.vitax.inventory.dto.catalog.api.ISpecialisationGroup;

public class DozerBeanFactory_InventoryDto extends DozerBeanFactory {

    /**
     * Thirteen pairs are registered: the twelve of the client entity factory plus IPictureContent
     * mapped to PictureContentDto.
     */
    public DozerBeanFactory_InventoryDto() {
        super();
        register(IAddress.class, AddressEntityDto.class);
        register(ICatalog.class, CatalogDto.class);
        register(ICountry.class, CountryDto.class);
        register(IContactDetails.class, ContactDetailsEntityDto.class);
        register(IContactType.class, ContactTypeDto.class);
        register(IGender.class, GenderDto.class);
        register(IInstitutionType.class, InstitutionTypeDto.class);
        register(IInsurantStatus.class, InsurantStatusDto.class);
        register(ILanrNumber.class, LanrNumberEntityDto.class);
        register(IPatient.class, PatientEntityDto.class);
        // Each DTO class needs an accessible no-argument constructor, because createBean
        // instantiates it with newInstance; otherwise the call fails with IllegalArgumentException
        // naming the bean id.
        register(IPictureContent.class, PictureContentDto.class);
        register(ISpecialisation.class, SpecialisationDto.class);
        register(ISpecialisationGroup.class, SpecialisationGroupDto.class);
    }
}
