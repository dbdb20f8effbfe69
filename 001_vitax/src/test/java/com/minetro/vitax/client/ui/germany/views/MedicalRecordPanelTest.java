/*
 * Checks the period label of MedicalRecordPanel through a subclass that stubs every table, filter
 * and button hook, leaving the period code to run. The panel reads its treatment period
 * preferences, and showFilterPeriod adds the label as the last child of a box. setPeriod must then
 * update that same label. Expected texts are formatted with the JVM's default locale.
 */
package com.minetro.vitax.client.ui.germany.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.minetro.vitax.client.ui.Table;

import java.awt.Component;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JLabel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationActionMap;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

/** The period label names the month and year that the filter uses. */
class MedicalRecordPanelTest {

	@Test
	void labelShowsTheFilteredMonth(@TempDir Path dir) {
		System.setProperty("java.awt.headless", "true");
		// User preferences go to the temp directory, so the treatment period settings read here
		// come only from this run.
		System.setProperty("java.util.prefs.userRoot", dir.toString());
		ApplicationContext context = mock(ApplicationContext.class);
		when(context.getResourceMap(any(Class.class))).thenReturn(new ResourceMap(null, getClass().getClassLoader(),
				"com.minetro.vitax.client.ui.germany.views.resources.MedicalRecordPanel"));
		ApplicationActionMap actions = mock(ApplicationActionMap.class);
		// The panel's showDatePeriod action resolves to a mocked Action.
		when(actions.get("showDatePeriod")).thenReturn(mock(Action.class));
		when(context.getActionMap(any(Class.class), any())).thenReturn(actions);
		Application application = mock(Application.class);
		when(application.getContext()).thenReturn(context);
		try (MockedStatic<Application> mocked = mockStatic(Application.class)) {
			mocked.when(Application::getInstance).thenReturn(application);
			MedicalRecordPanel panel = new Panel();
			panel.setTreatmentPeriodPreferences();
			Box box = Box.createHorizontalBox();
			panel.showFilterPeriod(box);
			JLabel label = (JLabel) box.getComponent(box.getComponentCount() - 1);
			// From fresh preferences the label reads "after" January 2000; Calendar months start
			// at 0, so month 0 is January.
			assertEquals("Entries shown: after " + month(0, 2000), label.getText());

			// setPeriod(0, 11, 2023) switches the label to "in" December 2023; the first argument
			// does not appear in the checked text.
			panel.setPeriod(0, 11, 2023);
			assertEquals("Entries shown: in " + month(11, 2023), label.getText());
		}
	}

	/**
	 * Formats the first day of the given month as the full month name and the year in the default
	 * locale. Months count from 0, so month(11, 2023) gives "December 2023" under an English
	 * locale.
	 */
	private static String month(int month, int year) {
		return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(new GregorianCalendar(year, month, 1).getTime());
	}

	/**
	 * Each overridden hook does nothing or returns null, so only the panel's own period code does
	 * any work.
	 */
	private static class Panel extends MedicalRecordPanel {
		private static final long serialVersionUID = 1L;

		Panel() {
			super(new BindingGroup(), null, null);
		}

		@Override
		void updateFilter() {
		}

		@Override
		void jumpToFirstMatchInTable() {
		}

		@Override
		void delete() {
		}

		@Override
		void preview() {
		}

		@Override
		void enablePreviewButton(boolean enabled) {
		}

		@Override
		void enableDeleteButton(boolean enabled) {
		}

		@Override
		Table getMdoTable() {
			return null;
		}

		@Override
		void startViewInitializer() {
		}

		@Override
		Component createFilters() {
			return null;
		}
	}
}
