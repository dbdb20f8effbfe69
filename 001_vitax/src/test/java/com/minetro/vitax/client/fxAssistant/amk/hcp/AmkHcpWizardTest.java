/*
 * Drives the HCP registration wizard on a headless JavaFX toolkit. Scene and stage work runs on
 * the FX thread through Platform.runLater, and a CompletableFuture carries the result or any
 * exception back to the test thread, which waits up to 30 seconds. The tests cover the welcome
 * page's texts, the new-or-recover choice surviving a rebuild of the welcome page, and the check
 * page's completeness following the email field.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalmenex.cirrus.osgi.fx.IMenuEntry;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.fxAssistant.FxWizard;
import com.minetro.vitax.client.fxAssistant.MainWizardController;
import com.minetro.vitax.client.fxAssistant.amk.hcp.pages.AmkHcpCheckRegistrationDataModel;
import com.minetro.vitax.client.fxAssistant.amk.hcp.pages.AmkHcpWelcomeModel;
import com.minetro.vitax.client.fxAssistant.amk.hcp.pages.AmkHcpWelcomeView;
import com.minetro.vitax.client.registration.HcpRegistration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Labeled;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The HCP registration wizard opens on its welcome page, with the texts of its bundles.
 */
class AmkHcpWizardTest {

	@BeforeAll
	static void startHeadlessToolkit() throws Exception {
		// These properties must be set before Platform.startup to select the headless Monocle
		// glass platform with software rendering, so no display is needed.
		System.setProperty("glass.platform", "Monocle");
		System.setProperty("monocle.platform", "Headless");
		System.setProperty("prism.order", "sw");
		CountDownLatch started = new CountDownLatch(1);
		Platform.startup(started::countDown);
		// Waits up to 30 seconds for the toolkit to report that it started.
		started.await(30, TimeUnit.SECONDS);
	}

	@Test
	void welcomePageShowsTheTextsOfItsBundles() throws Exception {
		CompletableFuture<Object[]> built = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				// A new Stage is set as the wizard's main stage on the FX thread, where stages
				// must be created, before the wizard is built.
				FxWizard.mainStage = new Stage();
				HcpRegistration registration = new HcpRegistration(new User(), null, "PMS", new Institution());
				AmkHcpController wizard = new AmkHcpController(registration);
				MainWizardController mwc = new MainWizardController(wizard);
				wizard.setMwc(mwc);
				mwc.buildWizard();
				IMenuEntry entry = ((AmkHcpModel) wizard.getModel()).getMenuEntries().get(0);
				// The welcome page is the object of the first menu entry; it is handed back with
				// the whole wizard view.
				built.complete(new Object[] { entry, mwc.getView() });
			} catch (Throwable t) {
				built.completeExceptionally(t);
			}
		});
		Object[] wizard = built.get(30, TimeUnit.SECONDS);
		IMenuEntry entry = (IMenuEntry) wizard[0];
		AmkHcpWelcomeView page = (AmkHcpWelcomeView) entry.getObject();
		CompletableFuture<List<String>> texts = new CompletableFuture<>();
		// Collects texts on the FX thread: first the wizard view's texts into a new list, then the
		// page's texts appended to the same list.
		Platform.runLater(() -> texts.complete(texts(page, texts((Node) wizard[1], new ArrayList<>()))));

		assertEquals("Welcome", entry.getText());
		assertEquals("Welcome", page.wizardModel.getPaneTitle().get());
		List<String> shown = texts.get(30, TimeUnit.SECONDS);
		for (String expected : new String[] { "Next", "Cancel", "This assistant registers you for the service.",
				"Please choose how to continue.", "New registration", "Existing registration",
				"You are not registered yet and want to register now." }) {
			assertTrue(shown.contains(expected), expected + " not in " + shown);
		}
	}

	@Test
	void choiceChangedOnTheRecoveryWelcomeIsShownWhenTheWelcomePageIsRebuilt() throws Exception {
		CompletableFuture<Boolean> rebuilt = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				FxWizard.mainStage = new Stage();
				AmkHcpController wizard = new AmkHcpController(
						new HcpRegistration(new User(), null, "PMS", new Institution()));
				MainWizardController mwc = new MainWizardController(wizard);
				wizard.setMwc(mwc);
				mwc.buildWizard();
				// Recovery is chosen before the recovery welcome is shown, then new registration
				// is chosen again before the plain welcome is rebuilt. The last value read must be
				// the final choice, not the recovery one.
				welcome(wizard).getNewRegistration().set(false);
				welcome(wizard).getRecoverRegistration().set(true);
				wizard.handle(AmkHcpController.COMMAND_SHOW_WELCOME_RECOVERY, null);
				welcome(wizard).getNewRegistration().set(true);
				welcome(wizard).getRecoverRegistration().set(false);
				wizard.handle(AmkHcpController.COMMAND_SHOW_WELCOME, null);
				// The model is fetched afresh through welcome, so the check reads whatever control
				// sits first after the rebuild.
				rebuilt.complete(welcome(wizard).getNewRegistration().get());
			} catch (Throwable t) {
				rebuilt.completeExceptionally(t);
			}
		});
		assertTrue(rebuilt.get(30, TimeUnit.SECONDS));
	}

	@Test
	void nextFollowsTheEmailAtOnceWhenItTurnsValidOrInvalid() throws Exception {
		CompletableFuture<Boolean[]> completed = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				AmkHcpCheckRegistrationDataModel page = new AmkHcpCheckRegistrationDataModel();
				page.getStreet().set("Main Street");
				page.getPostalcode().set("12345");
				page.getCity().set("Berlin");
				page.getEmail().set("no mail");
				// With street, postal code and city filled in, only the email decides
				// completeness: an invalid value, then a valid one, then an invalid one again.
				page.getEmail().set("info@example.org");
				boolean valid = page.getIsCompleted().get();
				page.getEmail().set("no mail");
				// Both readings are taken at once after each change, so the property must update
				// immediately, without waiting for another event.
				completed.complete(new Boolean[] { valid, page.getIsCompleted().get() });
			} catch (Throwable t) {
				completed.completeExceptionally(t);
			}
		});
		assertArrayEquals(new Boolean[] { true, false }, completed.get(30, TimeUnit.SECONDS));
	}

	private static AmkHcpWelcomeModel welcome(AmkHcpController wizard) {
		// The welcome page's model is taken from the controller's first control.
		return (AmkHcpWelcomeModel) wizard.getControls().get(0).getModel();
	}

	private static List<String> texts(Node node, List<String> texts) {
		// Labeled controls are also Parents, so their inner nodes are visited too and a text may
		// be collected twice; the test only checks containment.
		if (node instanceof Labeled) {
			texts.add(((Labeled) node).getText());
		} else if (node instanceof Text) {
			texts.add(((Text) node).getText());
		}
		// Recurses depth-first through the unmodifiable children, adding to the list passed in and
		// returning that same list.
		if (node instanceof Parent) {
			for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
				texts(child, texts);
			}
		}
		return texts;
	}
}
