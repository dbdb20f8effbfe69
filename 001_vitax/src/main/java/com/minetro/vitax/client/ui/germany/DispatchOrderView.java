package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.BackgroundTask;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.tasks.SimplifyMdoUploadTask;
import com.minetro.vitax.client.tasks.views.AbstractTaskDetailView;
import com.minetro.vitax.client.tasks.views.SimplifyMdoUploadTaskView;
import com.minetro.vitax.gui.GUI;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A panel for the dispatch orders table to display the details of a dispatch order.
 */
public class DispatchOrderView extends JPanel {

    private static final long serialVersionUID = -6179328637295734018L;

    private static final Logger log = LoggerFactory.getLogger(DispatchOrderView.class);

    private final Institution institution;
    private final ResourceMap resMap;
    private final JPanel parent;

    /**
     * Create a new empty preview. 
     * 
     * @param parent the panel that shows the wait cursor while loading
     * @param institution the institution
     * @param resMap the resource map
     */
    public DispatchOrderView(JPanel parent, Institution institution, ResourceMap resMap) {
        this.institution = institution;
        this.parent = parent;
        this.resMap = resMap;
        removeAll();
        setLayout(new BorderLayout());
    }

    /**
     * Show the content of the dispatch order.
     * 
     * @param dispatchOrder the dispatch order, or null to clear the preview
     */
    public void setDispatchOrder(Object dispatchOrder) {
        // The wait cursor is set on the parent list panel, not on this preview.
        GUI.setWaitCursor(parent);
        // Previous details are always cleared. A null order leaves the preview empty.
        removeAll();
        if (dispatchOrder != null) {

            try {
                // Every non-null order passed here must be a BackgroundTask, or the cast throws.
                showBackgroundTask((BackgroundTask) dispatchOrder);
            } catch (InstantiationException e) {
                log.error(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                log.error(e.getMessage(), e);
            }
        }
        // Rebuilds the component after its children changed.
        updateUI();
        GUI.setDefaultCursor(parent);
    }

    private void showBackgroundTask(BackgroundTask backgroundTask) throws InstantiationException,
            IllegalAccessException {
        // Get task detail view
        AbstractTaskDetailView taskDetailView = AbstractTaskDetailView.getTaskDetailView(backgroundTask
                .getTask().getClass());
        // This task type's view needs the whole BackgroundTask. Other views get only the task. The
        // cast assumes the registered view for this task class is a SimplifyMdoUploadTaskView.
        if (backgroundTask.getTask() instanceof SimplifyMdoUploadTask) {
            add(((SimplifyMdoUploadTaskView) taskDetailView)
                    .showDetails(backgroundTask));
        } else {
            add(taskDetailView.showDetails(backgroundTask.getTask()));
        }
    }
}
