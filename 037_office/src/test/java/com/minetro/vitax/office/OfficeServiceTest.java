package com.minetro.vitax.office;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalmenex.life.pharmacy.dto.Pharmacy;
import com.jalmenex.life.shared.cdm.OrganizationIdentification;
import com.minetro.vitax.business.config.BusinessConfig;
import com.minetro.vitax.business.config.BusinessConfigOptions;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;

import java.util.List;

import org.junit.jupiter.api.Test;

class OfficeServiceTest {

	@Test
	void pharmacyUpdateRejectsMissingDataBeforeAskingTheServer() {
		BusinessConfig.getInstance().set(BusinessConfigOptions.PLATFORM_SERVER, "http://localhost:1");
		OfficeService office = new OfficeService("test", "1.0");
		assertSame(office.getEServices(), office.getEServices());

		assertEquals("No pharmacy data given.",
				assertThrows(BadArgumentException.class, () -> office.updatePharmacyService(null)).getMessage());
		OrganizationIdentification bga = new OrganizationIdentification();
		bga.setType("BGA");
		bga.setIdentificationNumber("123");
		Pharmacy pharmacy = new Pharmacy();
		pharmacy.setOrganizationIdentifications(List.of(bga));
		assertEquals("The pharmacy has no IDF.",
				assertThrows(BadArgumentException.class, () -> office.updatePharmacyService(pharmacy)).getMessage());
	}
}
