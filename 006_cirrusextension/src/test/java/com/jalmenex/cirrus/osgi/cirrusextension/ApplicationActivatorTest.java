/*
 * Integration test that boots a real OSGi framework, installs the compiled bundle, and checks that
 * a sub-menu entry's view lands in the main view's center. Control runs framework start, bundle
 * start, then the view check on the bundle's context, and the framework is always stopped
 * afterwards.
 */
package com.jalmenex.cirrus.osgi.cirrusextension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.jalmenex.cirrus.osgi.cirrusextension.events.BundleEvent;
import com.jalmenex.cirrus.osgi.cirrusextension.menu.SubMenuEntry;
import com.jalmenex.cirrus.osgi.common.MsgLevel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IMainApplicationView;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;

import fx_osgi_common.Activator;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import javafx.event.ActionEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

class ApplicationActivatorTest {

	/**
	 * The part runs as a bundle in Equinox, as the README shows: the framework starts its activator
	 * from the bundle headers, and the services go through the framework's registry.
	 */
	@Test
	void subMenuEntryPlacesItsViewInTheCenterOfTheMainView(@TempDir Path storage) throws Exception {
		// The first FrameworkFactory on the class path builds the framework with a temp storage
		// dir; boot delegation of every package and the application class loader as parent let
		// bundle and test load the same classes, such as Activator.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
				Constants.FRAMEWORK_STORAGE, storage.toString(), Constants.FRAMEWORK_BOOTDELEGATION, "*",
				"osgi.parentClassloader", "app"));
		framework.start();
		try {
			// The reference: prefix installs the build output directory in place, so
			// target/classes must already hold the compiled bundle and its manifest.
			Bundle shell = framework.getBundleContext().installBundle("reference:" + Path.of("target/classes").toUri());
			shell.start();
			assertEquals("com.jalmenex.cirrus.osgi.cirrusextension", shell.getSymbolicName());
			// Starting the bundle runs Activator.start, so the shared static context must be that
			// bundle's own context.
			assertSame(shell.getBundleContext(), Activator.getContext());
			placeViewInTheCenter(shell.getBundleContext());
		} finally {
			// Stopping in finally releases the framework even when an assertion fails; waitForStop
			// then waits at most 10 seconds.
			framework.stop();
			framework.waitForStop(10000);
		}
	}

	private void placeViewInTheCenter(BundleContext context) throws Exception {
		// Anonymous subclass giving every lifecycle and event callback an empty body, so only
		// setupFxCommunication and getFxService are exercised.
		ApplicationActivator application = new ApplicationActivator() {
			public void start(BundleContext c) { }
			public void stop(BundleContext c) { }
			public void statusMessageChanged(String string, MsgLevel level) { }
			public void fxIsReady(boolean ready) { }
			public void closeBundle(long bundleId) { }
			public void bundleReady(BundleEvent event) { }
			public void handleBundleEvent(BundleEvent event) { }
			public void handle(ActionEvent event) { }
		};
		application.setupFxCommunication(context);
		List<Object> center = new ArrayList<>();
		// The main view is a dynamic proxy that records the first argument of each addToCenter
		// call in center and returns null for all other methods.
		application.getFxService().setView((IMainApplicationView) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IMainApplicationView.class }, (p, m, a) -> {
					if (m.getName().equals("addToCenter")) center.add(a[0]);
					return null;
				}));

		// This view answers every call with null; it serves only as an identity to look for in
		// center.
		IView view = (IView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IView.class }, (p, m, a) -> null);
		// The entry's initController builds a controller holding the proxy view and hands it to
		// the entry through setController.
		SubMenuEntry entry = new SubMenuEntry(null) {
			public void initController() {
				Controller controller = new Controller() {
					public void handle(String command, ActionEvent event) { }
				};
				controller.setView(view);
				setController(controller);
			}
		};
		entry.getView();
		entry.initView();

		// Equality with a one-element list means addToCenter ran exactly once, with that same
		// view.
		assertEquals(List.of(view), center);
	}
}
