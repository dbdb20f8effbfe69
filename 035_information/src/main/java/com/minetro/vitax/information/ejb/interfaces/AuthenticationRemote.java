/*
 * Exposes the Authentication API as an EJB local business interface, adding no methods.
 */
package com.minetro.vitax.information.ejb.interfaces;

import com.minetro.vitax.information.api.Authentication;

import javax.ejb.Local;

@Local
public interface AuthenticationRemote extends Authentication {}
