/*
 * Declares the remote service facades the business layer can obtain, one getter per service area;
 * InformationLayerEjb supplies them as proxies over HTTP.
 */
package com.minetro.vitax.business;

import com.minetro.eservices.information.api.EsAdminRemote;
import com.minetro.eservices.information.api.EsHomeAnonymousRemote;
import com.minetro.eservices.information.api.EsProRemote;
import com.minetro.vitax.information.api.Anonymous;
import com.minetro.vitax.information.api.Authentication;
import com.minetro.vitax.information.api.Base;
import com.minetro.vitax.information.api.Localization;
import com.minetro.vitax.information.api.Org;
import com.minetro.vitax.information.api.Personal;
import com.minetro.vitax.information.api.Trusted;

public interface InformationLayer {
	public Anonymous getAnonymous();

	public Authentication getAuthentication();

	public Org getOrg();
	
	public Base getBase();
	
	public Personal getPersonal();
	
	public Trusted getTrusted();
	
	public Localization getLocalization();

	/**
	 * These three getters return the remote interface types themselves, while the others return
	 * api types.
	 */
	public EsHomeAnonymousRemote getEsHomeAnonymous();
	
	public EsAdminRemote getEsAdmin();
	
	public EsProRemote getEsPro();
}
