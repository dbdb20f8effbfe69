package com.minetro.vitax.inventory.dto.api;

import java.io.Serializable;

/**
 * Markierungsschnittstelle für serialisierbare Wrapper-Objekte.
 * Erweitert nicht IVxDto.
 */
public interface IWrapperDto extends Serializable {
    
}
