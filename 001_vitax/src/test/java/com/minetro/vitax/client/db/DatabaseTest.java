/*
 * Writes a background task into an embedded Derby database configured only by an ini file and
 * system properties. It reads the task back as the next executable one, then shows that once a
 * processor is set and saved, the task is no longer returned. The database is shut down and the
 * properties cleared in finally, so later tests can start a fresh database.
 */
package com.minetro.vitax.client.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.minetro.vitax.client.data.BackgroundTask;
import com.minetro.vitax.client.data.LocalBackgroundTask;
import com.minetro.vitax.client.tasks.ConfirmQuestionnaireReceiptTask;
import com.minetro.vitax.client.tasks.TaskType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseTest {

	@Test
	void storesABackgroundTaskInEmbeddedDerbyAndFindsItUntilAClientProcessesIt(@TempDir Path dir) throws Exception {
		Path ini = Files.write(dir.resolve("Client.ini"), "[Database]\nembedded=true\n".getBytes());
		System.setProperty("com.minetro.vitax.ConfigurationFile", ini.toString());
		System.setProperty("app.dir", dir.toString());
		System.setProperty("derby.system.home", dir.toString());
		try {
			// The first getInstance call sets up the database from the properties set just above.
			LocalBackgroundTaskDao dao = Database.getInstance().getLocalBackgroundTaskDao();
			UUID institution = UUID.randomUUID();
			LocalBackgroundTask stored = new LocalBackgroundTask(
					new ConfirmQuestionnaireReceiptTask(institution, new ArrayList<>(List.of("questionnaire-1"))));
			// stored through update: insert would also start the task executer, whose texts need a display
			dao.update(stored);

			BackgroundTask found = dao.findExecutableTask(null);
			// The same uid, task type and institution come back, so the task survives storage and
			// reloading.
			assertEquals(stored.getUid(), found.getUid());
			assertEquals(TaskType.QUESTIONNAIRE_RECEIPT_TASK, found.getTaskType());
			assertEquals(institution, found.getTask().getInstitutionUid());

			// Setting any processor and saving it takes the task out of the executable results, as
			// the following null assertion shows.
			found.setProcessor("another client");
			dao.update(found);
			assertNull(dao.findExecutableTask(null));
		} finally {
			Database.shutdown();
			System.clearProperty("com.minetro.vitax.ConfigurationFile");
			System.clearProperty("app.dir");
			System.clearProperty("derby.system.home");
		}
	}
}
