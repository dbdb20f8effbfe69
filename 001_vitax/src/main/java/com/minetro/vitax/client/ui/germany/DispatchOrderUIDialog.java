/*
 * Wraps a DispatchOrderUI in an application-modal dialog. The constructor builds a root pane
 * holding the panel and a header for the project, then sets a minimum size, a localized title and
 * packs the dialog. The close action disposes the window, matching what the window's close button
 * does under DISPOSE_ON_CLOSE.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.VxDialog;
import com.minetro.vitax.client.ui.VxRootPane;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * A dialog that can be used to display the entries of the dispatch orders table.
 */
public class DispatchOrderUIDialog extends VxDialog {

    private static final long serialVersionUID = -7332691484440510962L;

    private final DssProject netId;

    /**
     * Create a new dialog.
     * 
     * @param netId the project
     */
    public DispatchOrderUIDialog(Window parent, DssProject netId, Institution institution) {
        super(parent, "title", Dialog.ModalityType.APPLICATION_MODAL);
        // Must be set before initContent, because setHeader reads netId.
        this.netId = netId;
        // Initialize content
        initContent(institution);
        setMinimumSize(new Dimension(500, 500));
        setResizable(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        ResourceMap resMap = Application.getInstance().getContext().getResourceMap(getClass());
        setTitle(resMap.getString("DialogFrame.title"));
        // Packing last sizes the dialog to the content built above, never below the 500 x 500
        // minimum.
        pack();
    }

    /**
     * Initializes the content of the dialog.
     */
    private void initContent(Institution institution) {
        VxRootPane rootPane = new VxRootPane(this, false, "close");
        rootPane.add(new DispatchOrderUI(institution, null, rootPane.getBindingGroup()));
        rootPane.setHeader(getClass(), "Header", netId);
        setRootPane(rootPane);
    }

    @Action
    public void close() {
        dispose();
    }

}
