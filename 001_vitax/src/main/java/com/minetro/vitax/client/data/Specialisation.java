/*
 * JPA catalog entity for a specialisation that belongs to one SpecialisationGroup and can be
 * flagged as deprecated. The group setter is overloaded so that it also accepts any
 * ISpecialisationGroup, converting implementations of other classes through Dozer.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.inventory.dto.catalog.api.ISpecialisation;
import com.minetro.vitax.inventory.dto.catalog.api.ISpecialisationGroup;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
public class Specialisation extends CatalogEntry implements ISpecialisation {

  private static final long serialVersionUID = 729299118905137927L;

  private SpecialisationGroup specialisationGroup;

  private boolean deprecated;

  /**
   * Loaded eagerly through column SpecialisationGroup_ID; only REFRESH cascades, so the group must
   * already be persisted when a specialisation is saved.
   */
  @Override
  @ManyToOne(cascade = CascadeType.REFRESH, fetch = FetchType.EAGER)
  @JoinColumn(name = "SpecialisationGroup_ID")
  public SpecialisationGroup getSpecGroup() {
    return specialisationGroup;
  }

  public void setSpecGroup(SpecialisationGroup specialisationGroup) {
    this.specialisationGroup = specialisationGroup;
  }

  public void setSpecGroup(ISpecialisationGroup specialisationGroup) {
    // Null leaves the current group untouched. A SpecialisationGroup is stored directly; any other
    // implementation is passed to Dozer.bl2client with SpecialisationGroup as the target class.
    if (specialisationGroup != null) {
      if (specialisationGroup instanceof SpecialisationGroup) {
        this.specialisationGroup = (SpecialisationGroup) specialisationGroup;
      } else {
        this.specialisationGroup =
            Dozer.bl2client(specialisationGroup, SpecialisationGroup.class);
      }
    }
  }

  public boolean isDeprecated() {
    return deprecated;
  }

  public void setDeprecated(boolean deprecated) {
    this.deprecated = deprecated;
  }


}
