package com.minetro.vitax.business.contract.data;

import java.io.Serializable;
import java.util.UUID;

/**
 * ein Domain-Persistence-Objekt hat eine Identifikation durch eine UID
 * 
 *
 */
public interface Dpo extends Serializable, Cloneable {

    /**
     * Public here and returning Dpo, so callers can clone through the interface without handling
     * CloneNotSupportedException.
     */
    Dpo clone();

    /**
     * erzwingt das Setzen einer bereits bestehenden UID.<br/>
     * Diese Methode darf nur für den Weg des Objektes Richtung Datenbank genutzt werden.<br/>
     * 
     * @param uid
     */
    void forceUid( UUID uid );

    /**
     * Returns the UUID of this domain persistence object
     * 
     * @return the uuid of this object
     */
    UUID getUid();

    /**
     * Allows to overwrite a not yet assigned uid.
     * 
     * @param uid
     */
    void setUid( UUID uid );

    /**
     * Returns the object to display on screen in a user acceptable Format.
     * 
     * @return the string to display. Cannot be null
     */
    String toDisplayString();

}
