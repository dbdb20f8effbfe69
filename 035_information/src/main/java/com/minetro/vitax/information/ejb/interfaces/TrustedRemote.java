/*
 * Exposes the Trusted API as an EJB local business interface, adding no methods.
 */
package com.minetro.vitax.information.ejb.interfaces;

import com.minetro.vitax.information.api.Trusted;

import javax.ejb.Local;

@Local
public interface TrustedRemote extends Trusted {}
