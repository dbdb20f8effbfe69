/*
 * Builds and runs the message-center frame. The constructor loads the group-practice institution
 * config and the patient data from the model, embeds a MessageCenterUI in a custom root pane,
 * sizes the window relative to the screen and adopts the title the UI computed. Closing, whether
 * by the window button or the close action, always goes through close(), which hands the config
 * back to the model before disposing.
 */
package com.minetro.vitax.client.ui.germany.message;

import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.minetro.vitax.client.MessageCenter;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.ui.VxFrame;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.jdesktop.application.Action;

/**
 * The message center dialog
 */
public class MessageCenterDialog extends VxFrame {

    private static final long serialVersionUID = -4464347610541771474L;
    private InstitutionConfig institutionConfig;
    private MessageCenter model;

    /**
     * Constructs the message center dialog.
     * 
     * @throws ClientException
     */
    public MessageCenterDialog(String primHcp, DssProject activeDossier, MessageCenter model) throws ClientException {
        super("eConsultation");
        this.model = model;
        // Both model calls happen before the UI is built, so MessageCenterUI receives this config
        // object and the filled patient data.
        this.institutionConfig = model.getPossibleGroupPracticeInstitutionConfig();
        model.fillMyPatients();

        // The window button is routed to close() so the config write-back happens before dispose.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });

        VxRootPane rootPane = new VxRootPane(this, false, new String[] { "close" });

        MessageCenterUI messageCenterUI =  new MessageCenterUI(this, this.model, primHcp, this.institutionConfig);
        rootPane.getContentPane().add(messageCenterUI);
        rootPane.setBorder(BorderFactory.createEmptyBorder());
        setRootPane(rootPane);
        ((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder());

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        int width = d.getSize().width;
        int height = d.getSize().height;
        setMinimumSize(new Dimension(800, 600));
        // Screen size minus 500 by 300, never below 800 by 600: a 1920x1080 screen gives 1420x780,
        // while 1280x720 gives 800x600.
        setPreferredSize(new Dimension(Math.max(800, width - 500), Math.max(600, height - 300)));

        rootPane.setDefaultActions("close", "close");
        pack();
        setWindowIcon(activeDossier);
        // Uses the title MessageCenterUI recorded when it activated its first tab, i.e. the parent
        // title plus the tab name.
        setTitle(messageCenterUI.getActiveWindowTitle());
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Request focus to the root pane, so that none of its child
        // components (like tables, trees, etc.) gets the focus.
        getRootPane().requestFocus();
    }

    @Action
    public void close() {
        // Passes back the config object given to MessageCenterUI, so it must run before dispose.
        model.updatePossibleGroupPracticeInstitutionConfig(institutionConfig);
        dispose();
    }

}
