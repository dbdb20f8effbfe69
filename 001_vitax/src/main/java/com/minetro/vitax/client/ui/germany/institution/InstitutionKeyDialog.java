/*
 * Shows one institution key in an application-modal dialog whose title contains the institution
 * UID. The constructor builds a VxRootPane, adds an InstitutionKeyUI that shares the pane's
 * binding group, installs the pane and packs the dialog. The root pane gets the action name
 * "close", which is also the name of the @Action method below that disposes the dialog.
 */
package com.minetro.vitax.client.ui.germany.institution;

import com.minetro.vitax.client.ui.VxDialog;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.util.StringTools;

import java.awt.Dialog;
import java.awt.Window;
import java.util.UUID;

import org.jdesktop.application.Action;

public class InstitutionKeyDialog extends VxDialog {

    private static final long serialVersionUID = -7520685810318702563L;

    public InstitutionKeyDialog(Window parent, UUID vxInstitutionUid, String institutionKey) {
        super(GUI.getFrameForComponent(parent), null, Dialog.ModalityType.APPLICATION_MODAL);

        // 1. Basic setup and title
        setTitle(StringTools.formatMessage("vxInstitutionUid {0}", vxInstitutionUid));

        // 2. Create root pane
        VxRootPane rootPane = new VxRootPane(this, false, "close");

        // 3. Create content panel
        rootPane.add(new InstitutionKeyUI(institutionKey, rootPane.getBindingGroup()));

        // 4. Finalization stuff
        setRootPane(rootPane);
        // pack sizes the dialog from the preferred sizes of its current content, so it has to run
        // after setRootPane.
        pack();

    }

    @Action
    public void close() {
        this.dispose();
    }

}
