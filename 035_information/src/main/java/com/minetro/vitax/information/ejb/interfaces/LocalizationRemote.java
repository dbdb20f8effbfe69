/*
 * Exposes the Localization API as an EJB local business interface, adding no methods.
 */
package com.minetro.vitax.information.ejb.interfaces;

import com.minetro.vitax.information.api.Localization;

import javax.ejb.Local;

@Local
public interface LocalizationRemote extends Localization {}
