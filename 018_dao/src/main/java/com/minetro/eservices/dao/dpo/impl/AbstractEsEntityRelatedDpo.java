package com.minetro.eservices.dao.dpo.impl;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractEsEntityRelatedDpo extends AbstractEsDpo implements IEsEntityRelatedDpo {

	@Override
	public int hashCode() {
		// A new object (objVersion null) hashes by uid. Once a version is set, the hash
		// switches to objVersion and uid, so an instance must not sit in a hash set or serve as a
		// map key while its version is assigned.
		if (objVersion == null) {
			return (uid == null) ? 0 : uid.hashCode();
		}
		// Example: objVersion 3 and uid null give 31 * (31 * 1 + 3) + 0 = 1054.
		final int prime = 31;
		int result = 1;
		result = prime * result + objVersion.intValue();
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so a subclass instance is never equal to its parent type
		// even with identical values.
		if (getClass() != obj.getClass()) {
			return false;
		}
		AbstractEsEntityRelatedDpo other = (AbstractEsEntityRelatedDpo) obj;
		if (objVersion == null) {
			if (other.objVersion != null) {
				return false;
			}
		} else if (!objVersion.equals(other.objVersion)) {
			return false;
		}
		if (uid == null) {
			if (other.uid != null) {
				return false;
			}
		} else if (!uid.equals(other.uid)) {
			return false;
		}

		// Null only when introspection failed. Such objects then compare unequal to everything but
		// themselves.
		List<PropertyDescriptor> beanProperties = getBeanProperties();
		if (beanProperties == null) {
			return false;
		}
		for (PropertyDescriptor property : beanProperties) {
			Object myValue;
			Object foreignValue;
			try {
				myValue = property.getReadMethod().invoke(this);
				foreignValue = property.getReadMethod().invoke(obj);
			} catch (Exception exn) {
				// Any getter failure counts as unequal rather than propagating.
				return false;
			}
			boolean eq = true;
			if (myValue != null || foreignValue != null) {
				if (myValue == null) {
					if (foreignValue != null) {
						eq = false;
					}
				} else if (foreignValue == null) {
					eq = false;
				} else if (!Objects.deepEquals(myValue, foreignValue)) {
					eq = false;
				}
			}
			if (!eq) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Per-class cache of readable properties, filled lazily on the first equals call for that
	 * class.
	 */
	private static final Map<Class<?>, List<PropertyDescriptor>> beanProperties = new ConcurrentHashMap<>();

	private static final long serialVersionUID = -2873709719103168151L;
	private String uid;
	/**
	 * Object version number. 'null' indicates new object.
	 */
	private Integer objVersion = null;

	@Override
	public String getUid() {
		return uid;
	}

	@Override
	public void setUid(String value) {
		uid = value;
	}

	/**
	 * returns the version of this object or null if the object is not yet persisted.
	 */
	@Override
	public Integer getObjVersion() {
		return objVersion;
	}

	@Override
	public void setObjVersion(Integer value) {
		objVersion = value;
	}

	/**
	 * Returns info about all (direct and inherited) bean properties excluding the ones from this abstract base class.
	 */
	private List<PropertyDescriptor> getBeanProperties() {
		List<PropertyDescriptor> properties = beanProperties.get(getClass());
		if (properties == null) {
			BeanInfo beanInfo;
			try {
				// Stopping at this class leaves uid and objVersion out of the list; they are
				// compared explicitly above.
				beanInfo = Introspector.getBeanInfo(getClass(), AbstractEsEntityRelatedDpo.class);
			} catch (IntrospectionException exn) {
				// Not cached, so introspection is retried on the next call.
				return null;
			}
			properties = new ArrayList<>();
			for (PropertyDescriptor property : beanInfo.getPropertyDescriptors()) {
				if (property.getReadMethod() != null) {
					properties.add(property);
				}
			}
			beanProperties.put(getClass(), properties);
		}
		return properties;
	}

}
