package com.minetro.vitax.stubs.information;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetro.eservices.dao.dpo.admin.IEsCalendarTSGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsPhysicianAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsCalendarTSGDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsInstitutionBookingConfigDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsPhysicianAdminBTGDpo;
import com.minetro.eservices.information.api.EsProRemote;
import com.minetro.eservices.information.contract.EsBookingConfigTSGBTG;
import com.minetro.vitax.information.invoker.HttpCaller;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** 035's HttpCaller, as 024 InformationLayerEjb builds it for EsPro, against the information-layer stand-in. */
class InformationLayerStandInTest {

	@Test
	void synchronizedBookingConfigIsReadBack() throws Exception {
		InformationLayerStandIn standIn = new InformationLayerStandIn(0);
		standIn.start();
		try {
			EsProRemote esPro = (EsProRemote) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { EsProRemote.class },
					new HttpCaller("http://127.0.0.1:" + standIn.getPort(), null, "EsPro", 5000) {
						@Override
						protected String getSessionId() {
							return "session-1";
						}

						@Override
						protected String getAuthorization() {
							return null;
						}

						@Override
						protected Locale getLocale() {
							return Locale.GERMANY;
						}
					});
			assertNull(esPro.getBookingConfig("inst-1", false));
			assertTrue(esPro.getBookingConfig("inst-1", true).getCalendars().isEmpty());

			EsCalendarTSGDpo calendar = new EsCalendarTSGDpo();
			calendar.setExId("cal-1");
			calendar.setTimeGrid(15);
			EsPhysicianAdminBTGDpo physician = new EsPhysicianAdminBTGDpo();
			physician.setExId("ph-1");
			physician.setName("Dr. Muster");
			EsBookingConfigTSGBTG config = new EsBookingConfigTSGBTG();
			Collection<IEsCalendarTSGDpo> calendars = new ArrayList<>();
			calendars.add(calendar);
			config.setCalendars(calendars);
			Collection<IEsPhysicianAdminBTGDpo> physicians = new ArrayList<>();
			physicians.add(physician);
			config.setPhysicians(physicians);
			esPro.synchronizeEsBookingConfiguration(config);

			EsInstitutionBookingConfigDpo read = esPro.getBookingConfig("inst-1", false);
			assertEquals("cal-1", read.getCalendars().get(0).getExId());
			assertEquals(15, read.getCalendars().get(0).getTimeGrid());
			assertNotNull(read.getCalendars().get(0).getUid());
			assertEquals("Dr. Muster", read.getPhysicians().get(0).getName());
			assertEquals("inst-1", read.getPhysicians().get(0).getInstitutionUid());
			assertTrue(read.getAppointmentTypes().isEmpty());

			// calls the stand-in does not serve come back as the thrown exception
			assertThrows(UnsupportedOperationException.class, () -> esPro.getEsPhysician());
		} finally {
			standIn.stop();
		}
	}
}
