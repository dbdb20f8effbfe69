package com.minetro.vitax.client.jmdns;

import java.io.IOException;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/**
 * Announces and discovers the services of the product in the local network over JmDNS (zeroconf).
 * One JmDNS instance serves the whole process; it is created on first use.
 */
public class ServiceRegistry {

	/** Service type under which all services of the product are announced. */
	public static final String SERVICE_TYPE = "_vitax._tcp.local.";

	private static JmDNS jmdns;

	private static final DefaultListModel<ServiceInfo> services = new DefaultListModel<ServiceInfo>();

	private static final ServiceListener listener = new ServiceListener() {
		@Override
		public void serviceAdded(ServiceEvent event) {
			// the details (address, port) come with serviceResolved
			event.getDNS().requestServiceInfo(event.getType(), event.getName());
		}

		@Override
		public void serviceRemoved(ServiceEvent event) {
			synchronized (services) {
				int index = indexOf(event.getInfo().getQualifiedName());
				if (index >= 0) {
					services.remove(index);
				}
			}
		}

		@Override
		public void serviceResolved(ServiceEvent event) {
			synchronized (services) {
				int index = indexOf(event.getInfo().getQualifiedName());
				if (index >= 0) {
					services.set(index, event.getInfo());
				} else {
					services.addElement(event.getInfo());
				}
			}
		}
	};

	/**
	 * Starts JmDNS and the discovery of services, if not done yet.
	 */
	public static synchronized void initialize() throws IOException {
		if (jmdns == null) {
			jmdns = JmDNS.create();
			jmdns.addServiceListener(SERVICE_TYPE, listener);
		}
	}

	/**
	 * Describes a service of this host, to be announced with {@link #addService(ServiceInfo)}.
	 */
	public static ServiceInfo createService(String name, int port, Map<String, String> properties) {
		return ServiceInfo.create(SERVICE_TYPE, name, port, 0, 0, properties);
	}

	/**
	 * Announces the service in the local network.
	 */
	public static void addService(ServiceInfo service) throws IOException {
		initialize();
		jmdns.registerService(service);
	}

	/**
	 * Withdraws the announcement of the service.
	 */
	public static synchronized void removeService(ServiceInfo service) {
		if (jmdns != null) {
			jmdns.unregisterService(service);
		}
	}

	/**
	 * @return the services found in the local network; the list follows later discoveries and
	 *         removals
	 */
	public static ListModel<ServiceInfo> getAllServices() {
		return services;
	}

	private static int indexOf(String qualifiedName) {
		for (int i = 0; i < services.size(); i++) {
			if (services.get(i).getQualifiedName().equals(qualifiedName)) {
				return i;
			}
		}
		return -1;
	}
}
