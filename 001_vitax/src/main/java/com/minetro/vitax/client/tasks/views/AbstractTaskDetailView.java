/*
 * Base class of the Swing task detail forms, and the factory that picks one form per task type. A
 * static map links each task class to a view class. getTaskDetailView looks up the task class and
 * builds the mapped view by reflection through its no-argument constructor, or returns
 * DefaultTaskDetailViews for classes with no entry. Callers then hand the task to showDetails,
 * which each subclass implements to build and return its panel.
 */
package com.minetro.vitax.client.tasks.views;

import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.AdHocMdoUploadTask;
import com.minetro.vitax.client.tasks.AdHocMdoUploadTaskWithFeedback;
import com.minetro.vitax.client.tasks.AdjustEsAppointmentTask;
import com.minetro.vitax.client.tasks.CreateEsAppointmentsTask;
import com.minetro.vitax.client.tasks.MdoUploadTaskWithFeedback;
import com.minetro.vitax.client.tasks.SendPatientMessageTask;
import com.minetro.vitax.client.tasks.SimplifyMdoUploadTask;
import com.minetro.vitax.client.tasks.SynchronizeRemotePatientsTask;
import com.minetro.vitax.client.tasks.UpdateEsAppointmentsTask;
import com.minetro.vitax.client.tasks.UpdateHcpTask;
import com.minetro.vitax.client.tasks.UpdateInstitutionTask;
import com.minetro.vitax.client.tasks.UpdatePatientTask;
import com.minetro.vitax.client.tasks.UpdateRemotePatientTask;
import com.minetro.vitax.client.tasks.UploadEsInvoiceTask;
import com.minetro.vitax.client.ui.VxForm;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Subclasses are VxForm instances built around the binding group given to the constructor, which
 * some of them pass on to nested forms.
 */
public abstract class AbstractTaskDetailView extends VxForm
{

        private static final long serialVersionUID = -1557639743018413079L;

        /**
         * Instantiates a new abstract task detail view.
         * 
         * @param bindingGroup
         *                the binding group
         */
        public AbstractTaskDetailView ( final BindingGroup bindingGroup )
        {
                super( bindingGroup );
        }

        /** The map between task classes and respective GUI classes. */
        private static final Map<Class<? extends AbstractTask>, Class<? extends AbstractTaskDetailView>> map = new HashMap<Class<? extends AbstractTask>, Class<? extends AbstractTaskDetailView>>();

        /**
         * Filled once at class load, and only here, because the map is private. Keys are exact
         * task classes, so a subclass of a mapped task has no entry and gets the fallback view.
         */
        static
        {
                map.put( UpdateHcpTask.class, UpdateHcpTaskDetailView.class );
                map.put( UpdateInstitutionTask.class,
                                UpdateInstitutionTaskDetailView.class );
                map.put( UpdatePatientTask.class,
                                UpdatePatientTaskDetailView.class );
                map.put( SendPatientMessageTask.class,
                                SendPatientMessageTaskDetailView.class );
                map.put( AdjustEsAppointmentTask.class,
                                AdjustEsAppointmentTaskDetailView.class );
                map.put( CreateEsAppointmentsTask.class,
                                CreateEsAppointmentsTaskDetailView.class );
                map.put( UploadEsInvoiceTask.class,
                                UploadEsInvoiceTaskDetailView.class );
                // Several upload task classes share SimplifyMdoUploadTaskView, so that one view
                // class must cope with each of these task types.
                map.put( SimplifyMdoUploadTask.class,
                                SimplifyMdoUploadTaskView.class );
                map.put( UpdateRemotePatientTask.class,
                                UpdateRemotePatientTaskDetailView.class );
                map.put( SynchronizeRemotePatientsTask.class,
                                SynchronizeRemotePatientsTaskDetailView.class );
                map.put( MdoUploadTaskWithFeedback.class,
                                SimplifyMdoUploadTaskView.class );
                map.put( UpdateEsAppointmentsTask.class,
                                UpdateEsAppointmentsTaskDetailView.class );
                map.put( AdHocMdoUploadTask.class,
                                SimplifyMdoUploadTaskView.class );
                map.put( AdHocMdoUploadTaskWithFeedback.class,
                                SimplifyMdoUploadTaskView.class );
        }

        /**
         * Gets the task detail view.
         * 
         * @param taskClass
         *                the task class
         * @return the task detail view
         * @throws InstantiationException
         *                 the instantiation exception
         * @throws IllegalAccessException
         *                 the illegal access exception
         */
        public static AbstractTaskDetailView getTaskDetailView (
                        final Class<? extends AbstractTask> taskClass )
                        throws InstantiationException, IllegalAccessException
        {

                // The containsKey check comes first, so the fallback is built directly with a
                // fresh BindingGroup and not by reflection.
                if ( !map.containsKey( taskClass ) )
                {
                        return new DefaultTaskDetailViews( new BindingGroup() );
                }

                final Class<? extends AbstractTaskDetailView> res = map.get( taskClass );
                // newInstance needs an accessible no-argument constructor on the mapped class.
                // Otherwise it fails with InstantiationException or IllegalAccessException, which
                // go to the caller. Each call returns a new view.
                return res.newInstance();
        }

        /**
         * Show details.
         * 
         * @param <T>
         *                the generic type
         * @param task
         *                the task
         * @return the j panel
         */
        public abstract <T extends AbstractTask> JPanel showDetails (
                        final T task );
}
