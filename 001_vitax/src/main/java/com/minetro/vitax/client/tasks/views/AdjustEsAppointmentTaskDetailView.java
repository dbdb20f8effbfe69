/*
 * Detail view for an appointment adjustment: it casts the task, takes the adjusted appointment and
 * embeds one EsAppointmentDetailView for it in a vertical panel.
 */
package com.minetro.vitax.client.tasks.views;

import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.AdjustEsAppointmentTask;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.jdesktop.beansbinding.BindingGroup;

public class AdjustEsAppointmentTaskDetailView extends AbstractTaskDetailView
{

        private static final long serialVersionUID = 3079576632689296718L;

        /**
         * Instantiates a new adjust es appointment task detail view.
         * 
         * @param bindingGroup
         *                the binding group
         */
        public AdjustEsAppointmentTaskDetailView ( final BindingGroup bindingGroup )
        {
                super( bindingGroup );
        }

        /**
         * Instantiates a new adjust es appointment task detail view.
         */
        public AdjustEsAppointmentTaskDetailView ()
        {
                // getTaskDetailView creates views by reflection through this no-argument form.
                super( new BindingGroup() );
        }

        @Override
        public <T extends AbstractTask> JPanel showDetails ( T task )
        {

                final JPanel mainPanel = new JPanel();
                final BoxLayout mainLayout = new BoxLayout( mainPanel,
                                BoxLayout.PAGE_AXIS );
                mainPanel.setLayout( mainLayout );

                // The cast throws ClassCastException for any other task type, so this view must
                // only receive AdjustEsAppointmentTask instances.
                final IEsAppointmentDpo esAppointment = ( (AdjustEsAppointmentTask) task ).getAdjusted();

                // The nested form shares this view's binding group, so its bindings join the same
                // group.
                mainPanel.add( ( new EsAppointmentDetailView(
                                getBindingGroup() ) ).showEsAppointmentDetail( esAppointment ) );

                // A new panel is returned, not this form itself.
                return mainPanel;
        }

}
