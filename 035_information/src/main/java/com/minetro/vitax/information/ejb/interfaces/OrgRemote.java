/*
 * Exposes the Org API as an EJB local business interface, adding no methods.
 */
package com.minetro.vitax.information.ejb.interfaces;

import com.minetro.vitax.information.api.Org;

import javax.ejb.Local;

@Local
public interface OrgRemote extends Org {}
