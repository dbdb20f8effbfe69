/*
 * Base for serializable units of work that each carry a task type and an institution id.
 * Subclasses supply execute and a description, and may override the dispatch-confirmation and
 * protocol hooks. sameTaskExists detects duplicates: two tasks match when the argument's class is
 * this class or a subclass, the institution ids and task types are equal or both null, and every
 * readable bean property declared below AbstractTask compares equal. Those properties are
 * introspected once per concrete class and kept in a static map that all instances share.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.vitax.client.ws.api.data.ClientErrorType;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.persistence.Transient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTask implements Serializable {

    private static final long serialVersionUID = -6532630430298125946L;

    private static final Logger log = LoggerFactory.getLogger(AbstractTask.class);

    /**
     * Not final, so the id can be filled in after construction, for example once it has been
     * resolved during execute.
     */
    private UUID institutionUid;

    private final TaskType taskType;

    public AbstractTask(TaskType taskType, UUID institutionUid) {
        this.taskType = taskType;
        this.institutionUid = institutionUid;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public UUID getInstitutionUid() {
        return institutionUid;
    }

    public void setInstitutionUid(UUID institutionUid) {
        this.institutionUid = institutionUid;
    }

    public abstract void execute() throws Exception;

    public abstract String getDescription();

    public String getErrorDescription() {
        return getDescription();
    }

    public void confirmDispatch(ClientErrorType dispatchError, String dispatchErrorMsg) {
        /* Do nothing. This method is meant to be overridden. */
    }

    public void protocol(TaskActionType type) {
        /* Do nothing. This method is meant to be overridden. */
    }

    @Transient
    public boolean sameTaskExists(AbstractTask obj) {
        // The class check runs one way only. If obj is a subclass of this class it passes, but
        // called the other way round it fails, so a.sameTaskExists(b) can differ from
        // b.sameTaskExists(a). Only this class's properties are compared, so extra properties of a
        // subclass argument are ignored.
        if (null == obj || !getClass().isAssignableFrom(obj.getClass())) {
            return false;
        }
        List<PropertyDescriptor> beanProperties = getBeanProperties();
        if (null == beanProperties) {
            // bean introspection failed
            return false;
        }
        // Institution id and task type are compared here because introspection stops at
        // AbstractTask and never lists their getters.
        if (getInstitutionUid() == null && obj.getInstitutionUid() != null) {
            return false;
        }
        if (getInstitutionUid() != null && obj.getInstitutionUid() == null) {
            return false;
        }
        if (getInstitutionUid() != null && obj.getInstitutionUid() != null) {
            if (!getInstitutionUid().equals(obj.getInstitutionUid())) {
                return false;
            }
        }
        if (getTaskType() == null && obj.getTaskType() != null) {
            return false;
        }
        if (getTaskType() != null && obj.getTaskType() == null) {
            return false;
        }
        if (getTaskType() != null && obj.getTaskType() != null) {
            if (!getTaskType().equals(obj.getTaskType())) {
                return false;
            }
        }
        // Each getter is invoked on both tasks. Values are equal when both are null or equals()
        // returns true, and the first mismatch returns false. Example: two accept-wish tasks for
        // the same institution whose maps differ in one entry fail on the appointmentWishes
        // property.
        for (PropertyDescriptor property : beanProperties) {
            Object myValue, foreignValue;
            try {
                myValue = property.getReadMethod().invoke(this);
                foreignValue = property.getReadMethod().invoke(obj);
            } catch (Exception exn) {
                log.error("Unable to call getter on bean. This should never happen.", exn);
                return false;
            }
            boolean eq = true;
            if (null != myValue || null != foreignValue) {
                if (null == myValue) {
                    if (null != foreignValue) {
                        eq = false;
                    }
                } else if (null == foreignValue) {
                    eq = false;
                } else if (!myValue.equals(foreignValue)) {
                    eq = false;
                }
            }
            if (!eq) {
                return false;
            }
        }
        return true;
    }

    @Transient
    private List<PropertyDescriptor> getBeanProperties() {
        // The cache key is the runtime class, so each subclass is introspected once and later
        // calls reuse the list.
        List<PropertyDescriptor> properties = beanProperties.get(getClass());
        if (null == properties) {
            BeanInfo beanInfo;
            try {
                // Using AbstractTask as the stop class limits the descriptors to properties
                // declared in subclasses, which also leaves out the class property inherited from
                // Object.
                beanInfo = Introspector.getBeanInfo(getClass(), AbstractTask.class);
            } catch (IntrospectionException exn) {
                log.error("Error during bean introspection for " + "class. This should never happen.", exn);
                // A null result is not cached, so introspection is tried again on the next call.
                return null;
            }
            properties = new ArrayList<PropertyDescriptor>();
            PropertyDescriptor[] pds = beanInfo.getPropertyDescriptors();
            for (PropertyDescriptor property : pds) {
                // Write-only properties are skipped because the comparison needs a getter.
                if (null != property.getReadMethod()) {
                    properties.add(property);
                }
            }
            beanProperties.put(getClass(), properties);
        }
        return properties;
    }

    @Transient
    private static final Map<Class<?>, List<PropertyDescriptor>> beanProperties =
            new HashMap<Class<?>, List<PropertyDescriptor>>();

}
