package com.jalmenex.cirrus.osgi.cirrusextension;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalmenex.cirrus.osgi.cirrusextension.events.BundleEvent;
import com.jalmenex.cirrus.osgi.cirrusextension.menu.SubMenuEntry;
import com.jalmenex.cirrus.osgi.common.MsgLevel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IMainApplicationView;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;

import fx_osgi_common.Activator;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javafx.event.ActionEvent;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

class ApplicationActivatorTest {

	/** A bundle context holding registered services by class name, as the framework registry does. */
	private static BundleContext serviceRegistry() {
		Map<String, Object> services = new HashMap<>();
		Map<Object, Object> references = new IdentityHashMap<>();
		return (BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(), new Class<?>[] { BundleContext.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "registerService":
						services.put((String) args[0], args[1]);
						return null;
					case "getServiceReference":
						Object service = services.get(((Class<?>) args[0]).getName());
						if (service == null) return null;
						Object reference = Proxy.newProxyInstance(ServiceReference.class.getClassLoader(),
								new Class<?>[] { ServiceReference.class }, (p, m, a) -> null);
						references.put(reference, service);
						return reference;
					case "getService":
						return references.get(args[0]);
					default:
						return null;
					}
				});
	}

	@Test
	void subMenuEntryPlacesItsViewInTheCenterOfTheMainView() throws Exception {
		BundleContext context = serviceRegistry();
		new Activator().start(context);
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
		application.getFxService().setView((IMainApplicationView) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IMainApplicationView.class }, (p, m, a) -> {
					if (m.getName().equals("addToCenter")) center.add(a[0]);
					return null;
				}));

		IView view = (IView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IView.class }, (p, m, a) -> null);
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

		assertEquals(List.of(view), center);
	}
}
