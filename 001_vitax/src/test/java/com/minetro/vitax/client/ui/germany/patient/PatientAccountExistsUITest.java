/*
 * Builds PatientAccountExistsUI with both trailing flags true. Once the confirmation is set as
 * present, validateData must report no problems. The Application singleton is mocked so the form
 * finds a resource map without a running application.
 */
package com.minetro.vitax.client.ui.germany.patient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.minetro.vitax.client.data.Patient;

import java.util.Collections;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

/** With both checkboxes asked for, only the confirmation is shown, and ticking it completes the form. */
class PatientAccountExistsUITest {

	@Test
	void tickedConfirmationCompletesTheForm() {
		System.setProperty("java.awt.headless", "true");
		ApplicationContext context = mock(ApplicationContext.class);
		ResourceMap resources = mock(ResourceMap.class);
		// Each getString call returns its own key, so the form's texts need no resource file.
		when(resources.getString(any(String.class), any(Object[].class))).thenAnswer(call -> call.getArgument(0));
		when(context.getResourceMap(any(Class.class), any(Class.class))).thenReturn(resources);
		Application application = mock(Application.class);
		when(application.getContext()).thenReturn(context);
		try (MockedStatic<Application> mocked = mockStatic(Application.class)) {
			mocked.when(Application::getInstance).thenReturn(application);
			PatientAccountExistsUI form = new PatientAccountExistsUI(new BindingGroup(), "PVS", null, UUID.randomUUID(),
					new Patient(), true, true);
			form.setConfirmationPresent(true);
			// An empty list means validateData found nothing left to complain about.
			assertEquals(Collections.emptyList(), form.validateData());
		}
	}
}
