/*
 * Starts a platform server and an information-layer server, logs in two practices and drives
 * EsProRemote through a dynamic proxy built on HttpCaller. The first practice has no config yet,
 * synchronizes one calendar, physician and appointment type, and reads them back with uids and its
 * own institution id filled in. The second practice is refused and cannot find the calendar. Both
 * servers are stopped in finally.
 */
package com.minetro.vitax.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.common.exceptions.NotAuthorizedException;
import com.jalmenex.life.restclient.UrlConnectionExecutor;
import com.jalmenex.life.security.dto.RegisterInstitution;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.stub.platform.PlatformStandIn;
import com.minetro.eservices.dao.dpo.admin.IEsAppointmentTypeAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsCalendarListDpo;
import com.minetro.eservices.dao.dpo.admin.IEsCalendarTSGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsPhysicianAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeRangeDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeSlotGroupDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsAppointmentTypeAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsCalendarListDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsCalendarTSGDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsInstitutionBookingConfigDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsPhysicianAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsTimeRangeDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsTimeSlotGroupDpo;
import com.minetro.eservices.information.api.EsProRemote;
import com.minetro.eservices.information.contract.EsBookingConfigTSGBTG;
import com.minetro.vitax.information.invoker.HttpCaller;
import com.minetro.vitax.stubs.information.InformationLayerStandIn;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The eServices booking configuration of a practice through 035's HttpCaller (as 024 InformationLayerEjb
 * builds it for EsPro, in the practice's platform session) and the information-layer stand-in, which
 * keeps it on the platform stand-in: the practice's calendar is then known to the SDK's calendar service.
 */
class EsBookingConfigInformationLayerTest {

	@Test
	void synchronizedBookingConfigIsReadBackByItsPracticeOnly() throws Exception {
		PlatformStandIn platform = new PlatformStandIn();
		// The platform's actual port is read back through getPort and handed to the
		// information-layer server and the shells.
		platform.start(0);
		InformationLayerStandIn standIn = new InformationLayerStandIn(0, "http://localhost:" + platform.getPort());
		standIn.start();
		try {
			// The second practice exists only to check that access and calendars are kept per
			// practice.
			Shell practice = loggedInPractice(platform, "Praxis am Markt");
			Shell other = loggedInPractice(platform, "Praxis am Bach");
			String practiceId = practice.getLoginState().getParticipantId();
			EsProRemote esPro = esPro(standIn, practice);
			// With the flag false there is no config yet; with the flag true the call still
			// answers, with an empty calendar list.
			assertNull(esPro.getBookingConfig(practiceId, false));
			assertTrue(esPro.getBookingConfig(practiceId, true).getCalendars().isEmpty());

			EsTimeRangeDpo morning = new EsTimeRangeDpo();
			morning.setStartOffset(480);
			morning.setEndOffset(720);
			EsTimeSlotGroupDpo monday = new EsTimeSlotGroupDpo();
			monday.setDayOfWeek(1);
			monday.setTimeSlots(List.<IEsTimeRangeDpo>of(morning));
			EsCalendarTSGDpo calendar = new EsCalendarTSGDpo();
			calendar.setExId("cal-1");
			// The time grid of 15 and the end offset 720 are the values asserted unchanged after
			// the round trip.
			calendar.setTimeGrid(15);
			calendar.setTimeSlotGroups(List.<IEsTimeSlotGroupDpo>of(monday));
			EsPhysicianAdminBTGDpo physician = new EsPhysicianAdminBTGDpo();
			physician.setExId("ph-1");
			physician.setName("Dr. Muster");
			EsCalendarListDpo inCalendar = new EsCalendarListDpo();
			// The appointment type refers to its calendar and physician by ExId, so "cal-1" and
			// "ph-1" must match the values set above.
			inCalendar.setExId("cal-1");
			EsAppointmentTypeAdminBTGDpo checkUp = new EsAppointmentTypeAdminBTGDpo();
			checkUp.setExId("type-1");
			checkUp.setName("Vorsorge");
			checkUp.setPhysicianId("ph-1");
			checkUp.setCalendars(List.<IEsCalendarListDpo>of(inCalendar));
			EsBookingConfigTSGBTG config = new EsBookingConfigTSGBTG();
			config.setCalendars(List.<IEsCalendarTSGDpo>of(calendar));
			config.setPhysicians(List.<IEsPhysicianAdminBTGDpo>of(physician));
			config.setAppointmentTypes(List.<IEsAppointmentTypeAdminBTGDpo>of(checkUp));
			// No practice id is passed: the configuration goes to whichever practice owns the
			// session id the proxy sends.
			esPro.synchronizeEsBookingConfiguration(config);

			EsInstitutionBookingConfigDpo read = esPro.getBookingConfig(practiceId, false);
			assertEquals("cal-1", read.getCalendars().get(0).getExId());
			assertEquals(15, read.getCalendars().get(0).getTimeGrid());
			// The calendar was sent without a uid, so a non-null uid here was assigned during
			// synchronization.
			assertNotNull(read.getCalendars().get(0).getUid());
			assertEquals(720, read.getCalendars().get(0).getTimeSlotGroups().get(0).getTimeSlots().get(0).getEndOffset());
			assertEquals("Dr. Muster", read.getPhysicians().get(0).getName());
			// The sent physician carried no institution uid, so this value comes from the
			// synchronizing practice.
			assertEquals(practiceId, read.getPhysicians().get(0).getInstitutionUid());
			assertEquals("Vorsorge", read.getAppointmentTypes().get(0).getName());
			// The shell's calendar service reports the same id for cal-1 as the booking config, so
			// both views refer to one calendar.
			assertEquals(read.getCalendars().get(0).getUid(), practice.getClientCalendarService().findCalendarByExId("cal-1").getId());

			// another practice neither sees this configuration nor has the calendar
			assertThrows(NotAuthorizedException.class, () -> esPro(standIn, other).getBookingConfig(practiceId, false));
			// The other practice finds no calendar with this ExId, so the calendar created by
			// synchronization belongs only to the first practice.
			assertNull(other.getClientCalendarService().findCalendarByExId("cal-1"));
			// calls the stand-in does not serve come back as the thrown exception
			assertThrows(UnsupportedOperationException.class, () -> esPro.getEsPhysician());
		} finally {
			// The servers are stopped in the reverse order of starting.
			standIn.stop();
			platform.stop();
		}
	}

	private static EsProRemote esPro(InformationLayerStandIn standIn, Shell practice) {
		// Each call on the proxy becomes an HttpCaller request to the EsPro service at the
		// information-layer port, with a timeout argument of 5000.
		return (EsProRemote) Proxy.newProxyInstance(EsBookingConfigInformationLayerTest.class.getClassLoader(), new Class<?>[] { EsProRemote.class },
				new HttpCaller("http://127.0.0.1:" + standIn.getPort(), null, "EsPro", 5000) {
					@Override
					protected String getSessionId() {
						// The session id is the only value that differs between the two proxies,
						// so it alone decides which practice the server sees.
						return practice.getClientSession().getSessionId();
					}

					@Override
					protected String getAuthorization() {
						// No separate authorization is given; the session id identifies the
						// caller.
						return null;
					}

					@Override
					protected Locale getLocale() {
						return Locale.GERMANY;
					}
				});
	}

	private static Shell loggedInPractice(PlatformStandIn platform, String name) throws Exception {
		// Each call registers a fresh institution under the given name and logs it in with the
		// software key returned by registration, so every returned shell holds its own session.
		Shell shell = new Shell(new UrlConnectionExecutor(true));
		shell.setAppId("test", "1.0", "JAVA");
		shell.setServer("http://localhost:" + platform.getPort());
		GenericOrganization practice = new GenericOrganization();
		practice.setName(name);
		PrivateCredential softwareKey = shell.getRegistrationService().registerInstitution(practice, new RegisterInstitution());
		shell.getLoginService().pkiLogin(CredentialData.key(softwareKey.getPublicCredential().getClaim(), "SoftwareKey", softwareKey.getPrivateKey().getEncoded()));
		return shell;
	}
}
