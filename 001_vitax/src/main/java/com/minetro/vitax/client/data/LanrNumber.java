package com.minetro.vitax.client.data;

import javax.persistence.Entity;

import org.hibernate.validator.NotNull;

/**
 * Only a lanr-entity class to be able to store a lanr to database.
 */
@Entity
public class LanrNumber extends ClientEntity {
	private static final long serialVersionUID = 1L;
	/**
     * Name of the lanr property.
     */
    public static final String PROPERTYNAME_VALUE = "lanr";
    private String lanr;

    public LanrNumber() {
        /**
         * Nothing to do here.
         */
    }

    public LanrNumber(String lanr) {
        this.lanr = lanr;
    }

    @NotNull
    public String getLanr() {
        return lanr;
    }

    public void setLanr(String lanr) {
        String oldLanr = this.lanr;
        this.lanr = lanr;
        
        // Listeners receive the previously held lanr as the old value.
        firePropertyChange(PROPERTYNAME_VALUE, oldLanr, lanr);
    }

    @Override
    public String toString() {
        // Returns null while no lanr is set.
        return getLanr();
    }
}
