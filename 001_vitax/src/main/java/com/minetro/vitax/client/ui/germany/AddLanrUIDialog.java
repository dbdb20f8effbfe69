/*
 * Modal dialog that puts an AddLanrUI into a VxRootPane and hands it the pane's BindingGroup. OK
 * tries to add the entered LANR and then closes the dialog; Cancel only closes it.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.ui.VxDialog;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.gui.GUI;

import java.awt.Component;
import java.awt.Dialog;

import org.jdesktop.application.Action;

/**
 * @see AddLanrUI
 */
public class AddLanrUIDialog extends VxDialog {

    private static final long serialVersionUID = -4290730227627232851L;

    private final AddLanrUI lanr;

    /**
     * Creates a modal dialog for adding a LANR to the given user.
     */
    public AddLanrUIDialog(Component parent, User user) {

        super(GUI.getFrameForComponent(parent), null,
                Dialog.ModalityType.APPLICATION_MODAL);
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // The two action names match the two @Action methods of this class.
        VxRootPane rootPane = new VxRootPane(this, false, new String[] {
                "closeDialogOK", "closeDialogCancel" });
        lanr = new AddLanrUI(user, rootPane.getBindingGroup());
        rootPane.add(lanr);
        setRootPane(rootPane);
        pack();
    }

    @Action
    public void closeDialogOK() {
        // The dialog is disposed even when addLanr rejects the input; the modal error message is
        // shown first.
        lanr.addLanr();
        dispose();
    }

    @Action
    public void closeDialogCancel() {
        dispose();
    }
}
