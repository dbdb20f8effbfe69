package com.minetro.vitax.client.data.converter;

import java.util.HashMap;
import java.util.Map;

import org.dozer.BeanFactory;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Lets the mapping engine create a concrete class when a mapping names an interface. Subclasses
 * register the interface-to-class pairs in their constructor.
 */
abstract class DozerBeanFactory implements BeanFactory {

    private Map<String, Class<?>> beanClasses;

    public DozerBeanFactory() {
        super();
        this.beanClasses = new HashMap<String, Class<?>>();
    }

    /**
     * Register a class for the given interface, which will be used when the Dozer mapping
     * engine requests to create a bean for this interface.
     *
     * @param interfaceClass the interface requested by the mapping engine
     * @param dtoClass the class to instantiate, must implement interfaceClass
     */
    protected void register(Class<?> interfaceClass, Class<?> dtoClass) {
        ResourceMap resMap = Application.getInstance().getContext()
                .getResourceMap(this.getClass());
        // Checked when registering, so a wrong pairing fails when the factory is built rather than
        // during a mapping.
        if (! interfaceClass.isAssignableFrom(dtoClass)) {
            throw new IllegalArgumentException(
                    resMap.getString("DozerBeanFactory.IncompatibleInterface.Text0") //$NON-NLS-1$
                            + interfaceClass
                            + resMap.getString("DozerBeanFactory.IncompatibleInterface.Text1") //$NON-NLS-1$
                            + dtoClass
                );
        }
        // Keyed by fully qualified name, because createBean receives the bean id as a string.
        // Registering an interface again replaces the earlier class.
        beanClasses.put(interfaceClass.getName(), dtoClass);
    }

//=========================================================================================

    public Object createBean(Object source, Class<?> sourceClass, String targetBeanId) {
        try {
            Class<?> dtoClass = beanClasses.get(targetBeanId);
            if (dtoClass == null) {
                // Ids with no registration are loaded as class names directly.
                dtoClass = Class.forName(targetBeanId);
            }
            // The class needs an accessible no-argument constructor. Any failure is reported as an
            // unsupported bean with its id.
            return dtoClass.newInstance();

        } catch (Exception exn) {
            throw new IllegalArgumentException(
                    Application.getInstance().getContext()
                        .getResourceMap(this.getClass())
                        .getString("DozerBeanFactory.UnsupportedBean.Text") //$NON-NLS-1$
                        + targetBeanId
                );
        }
    }
}
