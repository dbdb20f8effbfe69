/*
 * Exposes the Content API as an EJB local business interface, adding no methods.
 */
package com.minetro.vitax.information.ejb.interfaces;

import com.minetro.vitax.information.api.Content;

import javax.ejb.Local;

@Local
public interface ContentRemote extends Content {}
