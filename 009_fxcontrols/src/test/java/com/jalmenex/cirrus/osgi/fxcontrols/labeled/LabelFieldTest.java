/*
 * Tests two fxcontrols widgets on a headless JavaFX toolkit: LabelField's length limit and
 * validation, and Toolbar's title label. Each test builds its controls on the FX application
 * thread and sends the results back through a CompletableFuture, so assertions run on the test
 * thread.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.labeled;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalmenex.cirrus.osgi.common.validation.EMailValidatorCheck;
import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.jalmenex.cirrus.osgi.fxcontrols.Toolbar;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Label;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LabelFieldTest {

	/**
	 * Monocle headless with software rendering lets the toolkit start without a display; startup
	 * runs once for the class before any runLater call.
	 */
	@BeforeAll
	static void startHeadlessToolkit() throws Exception {
		System.setProperty("glass.platform", "Monocle");
		System.setProperty("monocle.platform", "Headless");
		System.setProperty("prism.order", "sw");
		CountDownLatch started = new CountDownLatch(1);
		Platform.startup(started::countDown);
		started.await(30, TimeUnit.SECONDS);
	}

	@Test
	void emailFieldCutsTooLongInputAndValidatesOnFocusLost() throws Exception {
		ResourceBundle res = new ListResourceBundle() {
			protected Object[][] getContents() {
				return new Object[][] { { "EMAIL", "E-Mail" } };
			}
		};
		CStringProperty email = new CStringProperty("", new EMailValidatorCheck(), true);
		CompletableFuture<String[]> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			LabelField field = new LabelField(res, "EMAIL", email, true);
			((Field) field.getControll()).setMaxLength(12);
			field.getControll().replaceSelection("anna@example.org");
			String cut = email.get();
			// Calling the focus listener with old value true and new value false stands in for
			// losing focus, which triggers validation of the bound property.
			field.getChangeListener().changed(null, true, false);
			// The cut address is expected to leave the error id "fieldError".
			String errorIdTooLong = email.getErrorId().get();

			field.getControll().clear();
			field.getControll().replaceSelection("a@bcd.de");
			field.getChangeListener().changed(null, true, false);
			result.complete(new String[] { cut, errorIdTooLong, email.getErrorId().get() });
		});
		// Blocks at most 30 seconds for the FX thread's values.
		String[] values = result.get(30, TimeUnit.SECONDS);

		assertEquals("anna@example", values[0]);
		assertEquals("fieldError", values[1]);
		assertEquals("text-field", values[2]);
	}

	@Test
	void toolbarShowsItsTitle() throws Exception {
		CompletableFuture<Boolean> shown = new CompletableFuture<>();
		Platform.runLater(() -> shown.complete(new Toolbar("Registrierung").lookupAll(".label").stream()
				.anyMatch(node -> "Registrierung".equals(((Label) node).getText()))));
		assertTrue(shown.get(30, TimeUnit.SECONDS));
	}
}
