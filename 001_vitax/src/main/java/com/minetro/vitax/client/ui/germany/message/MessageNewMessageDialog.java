/*
 * Lets the user compose a message in MessageNewMessageUI and send it through the MessageCenter
 * with ok, or close with cancel. A successful ok sends, queues the message for export if the UI
 * asks for it, sets vxOk and disposes; a failed send leaves the dialog open. showDialog returns
 * vxOk, so it reports whether a message was sent.
 */
package com.minetro.vitax.client.ui.germany.message;

import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.minetro.eservices.dao.entity.api.EsMessageType;
import com.minetro.vitax.client.MessageCenter;
import com.minetro.vitax.client.ui.VxDialog;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.data.Message;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.OptionPane;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.util.UUID;

import javax.swing.JButton;

import org.jdesktop.application.Action;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog for writing a new message through MessageNewMessageUI. It is modeless when shown with
 * setVisible; showDialog shows it document-modal and waits until it is closed.
 */
public class MessageNewMessageDialog extends VxDialog {

    private static final long serialVersionUID = 2454989177197361141L;
    private static final Logger log = LoggerFactory.getLogger(MessageNewMessageDialog.class);

    /**
     * Becomes true only after sendMessage returns without an exception; cancel and failures leave
     * it false.
     */
    private boolean vxOk = false;
    private MessageCenter model;

    public MessageNewMessageUI messageUI;

    public MessageNewMessageDialog(Window parent, String primaryHcpSystem, MessageCenter model, InstitutionConfig institutionConfig) throws ClientException {
        // Modeless: setVisible returns immediately, so callers continue while the dialog is shown;
        // showDialog switches to document-modal before showing it.
        super(parent, null, Dialog.ModalityType.MODELESS);
        this.model = model;

        // Checked after the superclass constructor runs, so a null center fails with an UNKNOWN
        // ClientException before any content is built.
        if (model == null) {
            throw new ClientException(ClientErrorType.UNKNOWN);
        }
        setTitle(getResources().getString("Window.title"));
        messageUI = new MessageNewMessageUI(primaryHcpSystem, this.model, institutionConfig);
        setContent();
        setResizable(true);
        setPreferredSize(new Dimension(750, 550));
        pack();
        messageUI.pageGetFocus();
    }

    private void setContent() {
        VxRootPane rootPane = new VxRootPane(this, false, new String[]{"ok", "cancel"});
        rootPane.add(messageUI);
        JButton btnOk = rootPane.getButton("ok");
        if (btnOk != null) {
            // The OK button starts disabled, and ok itself also does nothing without a patient.
            btnOk.setEnabled(false);
        }
        setRootPane(rootPane);
    }

    @Action
    public void ok() {
        // Without a selected patient nothing is sent and the dialog stays open.
        if (messageUI.getPatient() != null) {
            GUI.setWaitCursor(MessageNewMessageDialog.this);
            try {
                Message newMessage = model.sendMessage(
                        messageUI.getPatient().getVxPatientUid(),
                        messageUI.getSubject(),
                        messageUI.getBody(),
                        UUID.randomUUID().toString(),
                        EsMessageType.TEXT,
                        messageUI.getAttachments(),
                        true);
                // Export is queued only with the message returned by a send that succeeded.
                if (messageUI.isExportMessage()) {
                    model.addExportMessage(newMessage);
                }
                vxOk = true;
                dispose();
            } catch (Exception exn) {
                // The error is logged and shown, the dialog stays open for another try, and vxOk
                // stays false.
                log.error("sendMessage() failed!", exn);
                OptionPane.error(null, exn);
            } finally {
                GUI.setDefaultCursor(MessageNewMessageDialog.this);
            }
        }
    }

    @Action
    public void cancel() {
        dispose();
    }

    public boolean showDialog() {
        // The modality is switched before setVisible so the call blocks until dispose, after which
        // vxOk is read.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setVisible(true);
        return vxOk;
    }
}
