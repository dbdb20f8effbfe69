/*
 * Tests three kinds of background work. First, a local task inserted while a central task runs
 * still gets executed within ten seconds, even though that central task throws. Second, cancelling
 * two e-prescription tokens, only one of which matches an entry, still hands the matching entry's
 * record to createOrUpdateEntries before throwing ClientException. Third, a pro-user allowance for
 * a calendar with no access list adds the user and sends the calendar. The first test shares a
 * static latch between the two nested task classes and swaps the framework's application by
 * reflection. The other two replace Application, OfficeModel and MdmRecordService with Mockito
 * mocks scoped to try-with-resources.
 */
package com.minetro.vitax.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.jalmenex.life.appointment.api.AppointmentConfigService;
import com.jalmenex.life.appointment.dto.AppointmentConfig;
import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.prescription.ERezept;
import com.minetro.vitax.client.data.CentralBackgroundTask;
import com.minetro.vitax.client.data.LocalBackgroundTask;
import com.minetro.vitax.client.data.ProUserAllowance;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.CancelEPrescriptionMdoTask;
import com.minetro.vitax.client.tasks.SetProUserAllowanceTask;
import com.minetro.vitax.client.tasks.TaskType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;

/**
 * The background task executer runs a task queued while another task runs: the wake-up given then is
 * not lost, though the running task fails and the pass ends with nothing processed.
 */
class BackgroundTaskExecuterTest {

	/**
	 * Starts at one and is counted down by QueuedTask.execute; the test waits on it. It is never
	 * reset, so once released it stays released for the rest of the JVM.
	 */
	static final CountDownLatch localTaskRan = new CountDownLatch(1);

	/** A central task that queues a local task while it runs, then fails as on a lost connection. */
	static class QueuingTask extends AbstractTask {
		private static final long serialVersionUID = 1L;

		QueuingTask() {
			super(TaskType.QUESTIONNAIRE_RECEIPT_TASK, null);
		}

		@Override
		public void execute() throws Exception {
			// Queues only while the latch is still closed, so a retried run of this central task
			// after the local task has run adds no further local tasks.
			if (localTaskRan.getCount() > 0) {
				Database.getInstance().getLocalBackgroundTaskDao()
						.insert(Collections.singletonList(new LocalBackgroundTask(new QueuedTask())));
			}
			// Thrown on every run, so the pass over central tasks always ends in failure; the test
			// shows the local task queued above is run anyway.
			throw new IOException("platform not reachable");
		}

		@Override
		public String getDescription() {
			return "queues a task";
		}
	}

	/**
	 * A local task whose only effect is to release the latch, so the test sees exactly when it
	 * ran.
	 */
	static class QueuedTask extends AbstractTask {
		private static final long serialVersionUID = 1L;

		QueuedTask() {
			super(TaskType.QUESTIONNAIRE_RECEIPT_TASK, null);
		}

		@Override
		public void execute() {
			localTaskRan.countDown();
		}

		@Override
		public String getDescription() {
			return "queued task";
		}
	}

	@Test
	void taskQueuedWhileAnotherRunsIsRunWithoutWaitingForTheNextCheck(@TempDir Path dir) throws Exception {
		// An embedded database is configured so Database.getInstance creates a local one under the
		// temp folder; the three properties below point configuration, app folder and database
		// home there and are cleared in finally.
		Path ini = Files.write(dir.resolve("Client.ini"), "[Database]\nembedded=true\n".getBytes());
		System.setProperty("com.minetro.vitax.ConfigurationFile", ini.toString());
		System.setProperty("app.dir", dir.toString());
		System.setProperty("derby.system.home", dir.toString());
		// the executer names its thread from the application's texts, which need a display: an application
		// whose resource map answers the key
		ResourceMap texts = mock(ResourceMap.class);
		// Every key answers the same text, which is all the thread name needs.
		when(texts.getString(anyString())).thenReturn("Background tasks");
		ApplicationContext context = mock(ApplicationContext.class);
		when(context.getResourceMap(BackgroundTaskExecuter.class)).thenReturn(texts);
		Application application = mock(Application.class);
		when(application.getContext()).thenReturn(context);
		// Sets the framework's private static field instead of using mockStatic, because a Mockito
		// static mock applies only on the thread that created it, while this instance must also be
		// seen by the executer's thread; the earlier value is kept and restored in finally.
		Field instance = Application.class.getDeclaredField("application");
		instance.setAccessible(true);
		Object before = instance.get(null);
		instance.set(null, application);
		try {
			Database.getInstance().getCentralBackgroundTaskDao()
					.insert(Collections.singletonList(new CentralBackgroundTask(new QueuingTask())));
			// Waits at most ten seconds; false means the queued local task had not run by then.
			assertTrue(localTaskRan.await(10, TimeUnit.SECONDS), "the queued task waited for the next check");
		} finally {
			// The executer is stopped before the database shuts down, and both happen before the
			// field and properties are restored.
			BackgroundTaskExecuter.stop();
			Database.shutdown();
			instance.set(null, before);
			System.clearProperty("com.minetro.vitax.ConfigurationFile");
			System.clearProperty("app.dir");
			System.clearProperty("derby.system.home");
		}
	}

	@Test
	void aCancelWithAnUnknownTokenSavesTheKnownOneAndFails() throws Exception {
		// One entry for token-1 with one medication; token-2 matches no entry of the prescription.
		ERezept.Entries entry = new ERezept.Entries();
		entry.setToken("token-1");
		entry.setPrescribedMedications(List.of(new ERezept.Entries.PrescribedMedications()));
		ERezept prescription = new ERezept();
		prescription.setEntries(List.of(entry));
		MDO mdo = new MDO();
		mdo.setValue(prescription);
		ResourceMap texts = mock(ResourceMap.class);
		// The text carries a {0} placeholder, as a message formatted with the missing token would
		// need.
		when(texts.getString(anyString())).thenReturn("Medication not exists: {0}");
		ApplicationContext context = mock(ApplicationContext.class);
		when(context.getResourceMap(any(Class.class))).thenReturn(texts);
		Application application = mock(Application.class);
		when(application.getContext()).thenReturn(context);
		// Every MdmRecordService built inside the block answers getMdoByExId("rx-1") with the MDO
		// above.
		try (MockedStatic<Application> bsaf = mockStatic(Application.class);
				MockedConstruction<MdmRecordService> records = mockConstruction(MdmRecordService.class,
						(record, arguments) -> when(record.getMdoByExId("rx-1")).thenReturn(mdo))) {
			bsaf.when(Application::getInstance).thenReturn(application);
			CancelEPrescriptionMdoTask cancel = new CancelEPrescriptionMdoTask(UUID.randomUUID(), UUID.randomUUID(), "rx-1",
					List.of("token-1", "token-2"));

			assertThrows(ClientException.class, cancel::execute);
			// The first record service built was asked to store a list holding just that MDO,
			// although execute then threw for token-2.
			verify(records.constructed().get(0)).createOrUpdateEntries(eq(List.of(mdo)), any());
		}
	}

	@Test
	void anAllowanceForACalendarWithoutAccessListIsSentWithTheNewAccess() throws Exception {
		// The calendar has no access list set; the allowance must create one.
		Calendar calendar = new Calendar();
		calendar.setExId("cal-1");
		AppointmentConfig config = new AppointmentConfig();
		config.setCalendars(List.of(calendar));
		AppointmentConfigService calendars = mock(AppointmentConfigService.class);
		when(calendars.getAppointmentConfig(anyString(), eq(false))).thenReturn(config);
		OfficeModel office = mock(OfficeModel.class);
		when(office.getAppointmentConfigService()).thenReturn(calendars);
		ProUserAllowance allowance = new ProUserAllowance();
		allowance.setProUserId("pro-1");
		// A mutable list, in case the task changes the allowance's calendar ids.
		allowance.setCalendarExIds(new ArrayList<>(List.of("cal-1")));
		UUID practice = UUID.randomUUID();
		try (MockedStatic<OfficeModel> offices = mockStatic(OfficeModel.class)) {
			offices.when(() -> OfficeModel.getInstance(practice, false)).thenReturn(office);
			new SetProUserAllowanceTask(practice, List.of(allowance)).execute();
		}
		// The calendar went back to the service once, and its access list holds only pro-1.
		verify(calendars).updateCalendars(List.of(calendar));
		assertEquals(List.of("pro-1"), calendar.getProUserIdsWithAccess());
	}
}
