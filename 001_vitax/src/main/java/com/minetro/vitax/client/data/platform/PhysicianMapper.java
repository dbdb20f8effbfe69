/*
 * Maps a client Gender to the platform Gender and resolves language codes through the catalog
 * service obtained from OfficeModel.
 */
package com.minetro.vitax.client.data.platform;

import com.jalmenex.life.catalogs.dto.CatalogEntry;
import com.jalmenex.life.catalogs.dto.Gender;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.db.Catalogs;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhysicianMapper {

	private static final Logger log = LoggerFactory.getLogger(PhysicianMapper.class);

	public static Gender mapGender(com.minetro.vitax.client.data.Gender localGender) {

		com.jalmenex.life.catalogs.dto.Gender gender = new com.jalmenex.life.catalogs.dto.Gender();

		try {
			gender.setId(localGender.getUid());

			// Catalog id is the platform name of the gender's code system plus "_Id"; any
			// exception in this block is logged and the partly filled gender is still returned.
			String catalogId = Catalogs.findByCodeSystem(localGender.getCatalog().getCodesystem()).getPlatformName()
					+ "_Id";
			gender.setCatalogId(catalogId);
			gender.setCatalogVersion(localGender.getVersion());
			gender.setCode(localGender.getIdentifier());

		} catch (Exception exn) {
			log.error(exn.getMessage(), exn);
		}

		return gender;
	}

	public static Collection<CatalogEntry> resolveLanguages(Collection<String> languages) {
		// Looks the codes up in the "Language_Id" catalog.
		return OfficeModel.getInstance(null).getCatalogService().findByCodes("Language_Id", languages);
	}

}
