package common;

import java.util.Hashtable;
import java.util.Map;

import org.osgi.framework.BundleContext;

/**
 * The map is static, so all subclasses share one cache.
 */
public abstract class ActivatorBase {
    /**
     * Cached service implementations, keyed by service class.
     */
    private static Map<Class, Object> services = new Hashtable<>();

    /**
     * The method gets a service by providing the service class.
     * @param context the bundle context (not consulted)
     * @param clazz the service class
     * @param <X> the type of the service
     * @return the cached service implementation, or null if none is cached
     */
    public static <X> X getService(BundleContext context, Class<X> clazz) {
        // Hashtable rejects null keys, so a null clazz throws NullPointerException instead of
        // returning null.
        if(services.containsKey(clazz)) return (X) services.get(clazz);
        return null;
    }
}
