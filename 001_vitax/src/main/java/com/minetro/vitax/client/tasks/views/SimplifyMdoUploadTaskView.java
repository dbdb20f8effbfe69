/*
 * Shows a SimplifyMdoUploadTask in an MdmRecordDataUI and writes removals made in that UI back
 * into the task. getMedicalData fills a new MdmRecordData with the task's MDOs and attaches a
 * listener. The listener removes every matching original from the task's record data and then
 * updates the background task through the central DAO. Matching compares ids when both sides have
 * one, and otherwise compares the readable bean properties of MDO, which are introspected once and
 * then cached.
 */
package com.minetro.vitax.client.tasks.views;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.BackgroundTask;
import com.minetro.vitax.client.data.IgnoreEquality;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.SimplifyMdoUploadTask;
import com.minetro.vitax.client.ui.germany.MdmRecordDataUI;
import com.minetro.vitax.event.CollectionListener;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.persistence.Transient;
import javax.swing.JPanel;

import org.jdesktop.application.Application;
import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimplifyMdoUploadTaskView extends AbstractTaskDetailView {
    private static final long serialVersionUID = 1998296376669038182L;
    private static final Logger log = LoggerFactory.getLogger(SimplifyMdoUploadTaskView.class);

    /**
     * This reference is kept here and returned by the getBindingGroup override.
     */
    private BindingGroup bindingGroup;

    public SimplifyMdoUploadTaskView() {
        this(new BindingGroup());
    }

    public SimplifyMdoUploadTaskView(final BindingGroup bindingGroup) {
        super(bindingGroup);
        this.bindingGroup = bindingGroup;
    }

    @Override
    public <T extends AbstractTask> JPanel showDetails(final T task) {
        // Only the overload that takes a BackgroundTask builds a panel, because the listener needs
        // the BackgroundTask in order to persist it.
        return null;
    }


    public <T extends AbstractTask> JPanel showDetails(final BackgroundTask backgroundTask) {
        final SimplifyMdoUploadTask task = (SimplifyMdoUploadTask) backgroundTask.getTask();


        // If construction throws, the warning is logged and the UI is built with a null service.
        MdmRecordService mdmRecordService = null;
        try {
            mdmRecordService = new MdmRecordService(task.getInstitutionUid(), task.getPatient());
        } catch (Exception e) {
            log.warn("Unable to create MdmRecordService for the task's institution and patient", e);
        }

        MdmRecordData currentMedicalData = getMedicalData(backgroundTask);

        return new MdmRecordDataUI(getBindingGroup(), mdmRecordService, currentMedicalData, task.getNetwork(), task.isReadOnly());

    }

    private MdmRecordData getMedicalData(final BackgroundTask backgroundTask) {
        final SimplifyMdoUploadTask task = (SimplifyMdoUploadTask) backgroundTask.getTask();

        // A new container is made so that removals in the UI reach it first, and the listener then
        // mirrors them into the task's own data.
        final MdmRecordData data = new MdmRecordData();

        // process MDMs
        data.addMdms(task.getMdmRecordData().getMdos());

        data.addCollectionListener(new CollectionListener<MDO>() {
            @Override
            public void elementsRemoved(final Collection<MDO> medicals) {
                for (MDO mdoToRemove : medicals) {
                    // Originals are looked up by the task's Vx institution uid and the removed
                    // MDO's date as a Calendar in the default locale. A null result means there is
                    // nothing to remove for that key.
                    final Collection<MDO> originals = task.getMdmRecordData().getMdos(task.getVxInstitutionUid(), mdoToRemove.getDate().toCalendar(Locale.getDefault()));
                    if (originals != null) {
                        // The iterator's remove deletes entries during traversal, and every equal
                        // original is removed, not only the first.
                        final Iterator<MDO> it = originals.iterator();
                        while (it.hasNext()) {
                            final MDO original = it.next();
                            if (mdoEquals(mdoToRemove, original))
                                it.remove();
                        }
                    }
                }

                // persist the modified task
                Database.getInstance().getCentralBackgroundTaskDao().update(backgroundTask);
            }

            @Override
            public void elementsAdded(final Collection<MDO> element) {

            }
        });

        return data;
    }

    @Override
    public BindingGroup getBindingGroup() {
        return bindingGroup;
    }

    /**
     * Cache of introspected properties. MDO.class is the only key that is ever used.
     */
    private final Map<Class<?>, List<PropertyDescriptor>> beanProperties = new HashMap<>();

    private final boolean mdoEquals(final MDO obj1, final MDO obj2) {
        // The result is false unless obj1 is non-null and its class is obj2's class or a subclass
        // of it.
        if (obj1 != null && obj2.getClass().isAssignableFrom(obj1.getClass())) {
            // Ids decide only when both are present. If either is null, the full property
            // comparison below runs instead.
            if (obj1.getId() != null && obj2.getId() != null)
                return obj1.getId().equals(obj2.getId());

            for (final PropertyDescriptor property : getBeanProperties()) {
                final Object myValue;
                final Object foreignValue;
                try {
                    myValue = property.getReadMethod().invoke(obj1);
                    foreignValue = property.getReadMethod().invoke(obj2);
                } catch (final Exception exn) {
                    // A getter that fails during the comparison is rethrown as an Error, which
                    // ends the comparison.
                    throw new Error("Unable to call getter on bean. This should never happen.", exn);
                }
                boolean eq = true;
                // Two null values count as equal, one null value does not, and otherwise equals
                // decides. For example, null and null continue the loop, null and "x" return
                // false, and "x" and "x" continue.
                if (myValue == null) {
                    if (foreignValue != null) {
                        eq = false;
                    }
                } else if (foreignValue == null) {
                    eq = false;
                } else if (!myValue.equals(foreignValue)) {
                    eq = false;
                }
                if (!eq) {
                    return false;
                }
            }

            // Reached only when every compared property matched.
            return true;
        }

        return false;
    }


    private List<PropertyDescriptor> getBeanProperties() {
        // MDO is introspected on the first call only, and later calls reuse the stored list.
        List<PropertyDescriptor> properties = beanProperties.get(MDO.class);
        if (properties == null) {
            final BeanInfo beanInfo;
            try {
                beanInfo = Introspector.getBeanInfo(MDO.class);
            } catch (final IntrospectionException exn) {
                // The message is a resource string followed by the class.
                throw new Error(Application.getInstance().getContext().getResourceMap(MDO.class).getString("ClientEntity.ErrorIntrospectClass.Text") + MDO.class, exn);
            }
            properties = new ArrayList<PropertyDescriptor>();
            for (final PropertyDescriptor property : beanInfo.getPropertyDescriptors()) {
                // Keeps properties that have a getter not annotated with IgnoreEquality or
                // Transient. Introspector also reports the class property from getClass, so
                // different runtime classes make two objects unequal.
                if (property.getReadMethod() != null && property.getReadMethod().getAnnotation(IgnoreEquality.class) == null && property.getReadMethod().getAnnotation(Transient.class) == null) {
                    properties.add(property);
                }
            }
            beanProperties.put(MDO.class, properties);
        }
        return properties;
    }

}
