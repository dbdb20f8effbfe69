/*
 * Exposes the Personal API as an EJB local business interface, adding no methods.
 */
package com.minetro.vitax.information.ejb.interfaces;

import com.minetro.vitax.information.api.Personal;

import javax.ejb.Local;

@Local
public interface PersonalRemote extends Personal {}
