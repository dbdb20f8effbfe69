package fx_osgi_common;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Activator of the cirrus extension bundle. Keeps the bundle context so that its classes can look
 * up OSGi services statically.
 */
public class Activator implements BundleActivator {

	/**
	 * Null before start and after stop.
	 */
	private static BundleContext context;

	public static BundleContext getContext() {
		return context;
	}

	@Override
	public void start(BundleContext bundleContext) throws Exception {
		Activator.context = bundleContext;
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		Activator.context = null;
	}

	/**
	 * The method gets a registered service by providing the service class.
	 * @param clazz the service class
	 * @param <X> the type of the service
	 * @return the service registered under the class name, or null if none is registered
	 */
	public static <X> X getService(Class<X> clazz) {
		ServiceReference<X> reference = context.getServiceReference(clazz);
		if (reference == null) return null;
		return context.getService(reference);
	}
}
