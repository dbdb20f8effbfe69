/*
 * Specialisation catalog entry belonging to one ISpecialisationGroup and carrying a deprecated
 * flag.
 */
package com.minetro.vitax.inventory.dto.catalog.api;

public interface ISpecialisation extends IAbstractCatalogEntry {

    public ISpecialisationGroup getSpecGroup();

    public void setSpecGroup(ISpecialisationGroup specGroup);
    
	public boolean isDeprecated();

	public void setDeprecated(boolean deprecated);

}
