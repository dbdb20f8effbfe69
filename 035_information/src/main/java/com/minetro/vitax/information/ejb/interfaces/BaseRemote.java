/*
 * Exposes the Base API as an EJB local business interface, adding no methods.
 */
package com.minetro.vitax.information.ejb.interfaces;

import com.minetro.vitax.information.api.Base;

import javax.ejb.Local;

@Local
public interface BaseRemote extends Base {}
