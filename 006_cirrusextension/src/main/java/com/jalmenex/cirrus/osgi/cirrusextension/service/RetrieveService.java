/*
 * Offers a lookup taking an OSGi Bundle and returning an ICenterViewService.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.service;

import org.osgi.framework.Bundle;

public class RetrieveService {
	
	public ICenterViewService getCenterViewListener(Bundle bundle){
		return null;
	}

}
