/*
 * Exposes the Immunization API as an EJB local business interface, adding no methods.
 */
package com.minetro.vitax.information.ejb.interfaces;

import com.minetro.vitax.information.api.Immunization;

import javax.ejb.Local;

@Local
public interface ImmunizationRemote extends Immunization {}
