/*
 * Builds display strings from one named bean property of objects of type T. The constructor looks
 * up that property's read method once through the JavaBeans Introspector. It throws
 * IllegalArgumentException when introspection fails, or when no property with that name has a read
 * method. toString later invokes the stored getter.
 */
package com.minetro.vitax.client.ui.germany;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import org.jdesktop.application.Application;

public class PropertyToStringFactory<T> implements StringFactory<T> {

  private Method getter;
  
  public PropertyToStringFactory(Class<T> objectClass, String propertyName) {
    try {
      BeanInfo info = Introspector.getBeanInfo(objectClass);
      for (PropertyDescriptor pd: info.getPropertyDescriptors()) {
        if (pd.getName().equals(propertyName)) {
          getter = pd.getReadMethod();
        }
      }
    } catch (Exception exn) {
      throw new IllegalArgumentException(exn);
    }
    if (getter == null) {
      throw new IllegalArgumentException(
          Application.getInstance().getContext().getResourceMap(getClass()).
          getString("PropertyToStringFactory.NoProperty.Text") + propertyName);
    }
  }

  public String toString(T object) {
    try {
      // A null property value gives "null". If the invocation throws, for example for a null
      // object, the object's own String.valueOf result is returned instead.
      return String.valueOf(getter.invoke(object));
    } catch (Exception e) {
      return String.valueOf(object);
    }
  }

}
