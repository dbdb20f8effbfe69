/*
 * Exposes the Anonymous API as an EJB local business interface, adding no methods.
 */
package com.minetro.vitax.information.ejb.interfaces;

import com.minetro.vitax.information.api.Anonymous;

import javax.ejb.Local;

@Local
public interface AnonymousRemote extends Anonymous {}
