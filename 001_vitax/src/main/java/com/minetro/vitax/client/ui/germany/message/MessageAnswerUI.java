/*
 * Builds the panel used inside the answer dialog: a vertical split with the answer form on top and
 * a view of the thread below. The form shows the patient's name, an optional address line, the
 * thread subject (not editable), an export checkbox, an attachment button with its file list and a
 * word-wrapping body area. The dialog reads the result through getSubject, getBody, getAttachments
 * and isExportMessage. It calls pageGetFocus after packing, which focuses the body and applies the
 * institution's export setting. A listener on the body toggles the ok button of the surrounding
 * root pane.
 */
package com.minetro.vitax.client.ui.germany.message;

import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.minetro.vitax.client.MessageCenter;
import com.minetro.vitax.client.data.MessageThread;
import com.minetro.vitax.client.ui.VxHelp;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.event.DocumentChangeListener;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.inventory.dto.api.IAddress;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.util.StringTools;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;

import org.jdesktop.application.Action;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** UI for answering a message thread */
public class MessageAnswerUI extends MessageUIs {

    private static final Logger log = LoggerFactory.getLogger(MessageAnswerUI.class);


    private static final long serialVersionUID = 2854199045873661538L;

    private final MessageThread messageThread;
    
    /**
     * Read-only view of the thread, shown under the answer form; init gives it the thread.
     */
    private final MessageThreadView preview;

    private JTextField answerHeaderSubject;

    private JTextArea messageTextArea;

    /**
     * Its visibility, set in pageGetFocus, decides whether isExportMessage can return true.
     */
    private JCheckBox answerHeaderExportData;

    private MessageAttachmentListHandler attachmentHandler;

    public MessageAnswerUI(String primaryHcpSystem, MessageCenter model, MessageThread messageThread, InstitutionConfig institutionConfig) {
        super(primaryHcpSystem, model, institutionConfig, "");

        this.messageThread = messageThread;
        preview = new MessageThreadView(primaryHcpSystem, model, this.getInstitutionConfig());

        // init reads messageThread and adds preview, so both must be assigned first.
        init();
    }

    private void init() {
        // the main layout
        BoxLayout boxLayout = new BoxLayout(this, BoxLayout.PAGE_AXIS);
        setLayout(boxLayout);

        // Layout of answer panel
        JPanel answerPanel = new JPanel();
        answerPanel.setBorder(BorderFactory.createTitledBorder(getMessageResourceMap().getString("answerBorder.text")));
        BorderLayout answerLayout = new BorderLayout();
        answerPanel.setLayout(answerLayout);

        // header fields
        JPanel gridPanel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gridPanel.setLayout(gbl);
        // One constraints object is reused for every cell, and each later cell overrides only some
        // fields. Leftover gridwidth, gridheight and insets carry over to later cells unless
        // reset.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(2, 2, 2, 2);

        // add the recipient row
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.EAST;

        // header
        JLabel answerHeaderRecipientLabel = new JLabel(getMessageResourceMap().getString("recipientLabel.text"), SwingConstants.TRAILING);
        answerHeaderRecipientLabel.setFont(answerHeaderRecipientLabel.getFont().deriveFont(Font.BOLD));
        answerHeaderRecipientLabel.setHorizontalAlignment(SwingConstants.CENTER);

        gridPanel.add(answerHeaderRecipientLabel, gbc);

        String answerAddressStr = null;
        IPatient patient = null;
        // The address line appears only for an IPatient with an address, a non-empty zip other
        // than "00000" and a non-empty patient number. Zip "12345", city "Town" and street "Road"
        // give "12345 Town, Road".
        if (messageThread.getPatient() instanceof IPatient) {
            patient = (IPatient) messageThread.getPatient();
            IAddress address = patient.getAddress();
            if (address != null && !StringTools.isEmpty(address.getZip()) && !address.getZip().equals("00000") && !StringTools.isEmpty(patient.getVxPatientNumber()))
                answerAddressStr = address.getZip() + " " + address.getCity() + ", " + address.getStreetName();
        }
        
        gbc.gridx = 1;
        gbc.weightx = 0.9;
        gbc.anchor = GridBagConstraints.WEST;

        JTextField answerHeaderRecipient = new JTextField();
        String patientHeaderLine = messageThread.getPatient().getFullName();
        answerHeaderRecipient.setText(patientHeaderLine);
        answerHeaderRecipient.setEditable(false);
        answerHeaderRecipient.setBorder(null);
        gridPanel.add(answerHeaderRecipient, gbc);

        // When an address line follows, the toolbar cell spans two rows so it sits beside both the
        // name and the address.
        if (answerAddressStr != null && !answerAddressStr.isEmpty()) {
            gbc.gridheight = 2;
        }

        gbc.gridx = 2;
        gbc.weightx = 0.1;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.NORTH;

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);

        answerHeaderExportData = new JCheckBox(getMessageResourceMap().getString("exportTo.text"));
        if (getPrimaryHcpSystem() != null)
            answerHeaderExportData.setText(getMessageResourceMap().getString("exportTo.text", getPrimaryHcpSystem()));

        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(answerHeaderExportData);

        if (VxHelp.getInstance().isAvailable()) {
            toolbar.add(Box.createHorizontalStrut(5));
            toolbar.add(createMessageHelpBtn());
        }

        gridPanel.add(toolbar, gbc);

        // Reset so the cells after the toolbar take one row each.
        gbc.gridheight = 1;

        // The address goes under the name, in row 1 of column 1.
        if (answerAddressStr != null && !answerAddressStr.isEmpty()) {
            gbc.gridx = 1;
            gbc.gridy = 1;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.weightx = 1.0;
            gbc.gridheight = 1;
            gbc.gridwidth = GridBagConstraints.RELATIVE;

            JLabel lblAddress = new JLabel(answerAddressStr);
            gridPanel.add(lblAddress, gbc);
        }

        gbc.gridx = 0;
        // Without an address gridy is still 0, so the subject lands in row 1. With an address
        // gridy was set to 1, so it lands in row 2.
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 0;

        JLabel answerHeaderSubjectLabel = new JLabel(getMessageResourceMap().getString("subjectLabel.text"), SwingConstants.TRAILING);
        answerHeaderSubjectLabel.setFont(answerHeaderSubjectLabel.getFont().deriveFont(Font.BOLD));
        answerHeaderSubjectLabel.setHorizontalAlignment(SwingConstants.CENTER);

        gridPanel.add(answerHeaderSubjectLabel, gbc);

        gbc.gridx = 1;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        // REMAINDER replaces the width of 2 just set, so the subject field runs to the end of its
        // row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;

        answerHeaderSubject = new JTextField(100);
        answerHeaderSubject.setText(messageThread.getSubject());
        answerHeaderSubject.setEditable(false);
        answerHeaderSubject.setBorder(null);

        // These insets stay in effect for every later cell, including the attachment button and
        // list.
        gbc.insets = new Insets(5, 0, 5, 8);
        gridPanel.add(answerHeaderSubject, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;

        // The button triggers the btnAttachment action of this panel.
        JButton messageHeaderAttachmentBtn = getFactory().createButton("btnAttachment", this, "btnAttachment");
        messageHeaderAttachmentBtn.setHideActionText(false);
        messageHeaderAttachmentBtn.setVerticalTextPosition(SwingConstants.CENTER);
        messageHeaderAttachmentBtn.setHorizontalTextPosition(SwingConstants.CENTER);

        gridPanel.add(messageHeaderAttachmentBtn, gbc);

        gbc.gridx = 1;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;

        // Holds the chosen files; getAttachments reads them when the answer is sent.
        attachmentHandler = new MessageAttachmentListHandler();

        JScrollPane jf = new JScrollPane(attachmentHandler.getFileList());
        jf.getViewport().setBackground(this.getBackground());
        jf.setBorder(BorderFactory.createEmptyBorder());
        gridPanel.add(jf, gbc);
        answerPanel.add(gridPanel, BorderLayout.NORTH);

        // message area
        JPanel messageTextAreaPanel = new JPanel();
        BoxLayout messageTextAreaLayout = new BoxLayout(messageTextAreaPanel, BoxLayout.PAGE_AXIS);
        messageTextAreaPanel.setLayout(messageTextAreaLayout);
        messageTextAreaPanel.add(Box.createVerticalStrut(10));
        
        messageTextArea = new JTextArea();
        // enable the ok button only while the answer text is not empty
        GUI.addDocumentChangeListener(messageTextArea, new DocumentChangeListener() {

            @Override
            public void documentChanged(DocumentEvent evt) {
                // getRootPane returns null until this panel sits in a dialog, so edits before that
                // change nothing. Afterwards ok is enabled whenever the body has at least one
                // character, whitespace included.
                VxRootPane rootPane = (VxRootPane) getRootPane();
                if (rootPane != null) {
                    JButton btnOk = rootPane.getButton("ok");

                    if (btnOk != null)
                        btnOk.setEnabled(!messageTextArea.getText().isEmpty());
                }
            }
        });
        messageTextArea.setLineWrap(true);
        messageTextArea.setWrapStyleWord(true);
        messageTextArea.setEditable(true);

        messageTextAreaPanel.add(messageTextArea);

        JScrollPane jsp = new JScrollPane(messageTextArea);
        jsp.getViewport().setBackground(this.getBackground());
        jsp.setBorder(BorderFactory.createEmptyBorder());
        messageTextAreaPanel.add(jsp);
        answerPanel.add(messageTextAreaPanel, BorderLayout.CENTER);

        // add e-mail signature depending on configuration
        if (BooleanHelper.valueOf(getInstitutionConfig().getProperties().get(InstitutionConfigOption.autoEmailSignature.name()))) {
            messageTextArea.setText("\n" + getInstitutionConfig().getProperties().get(InstitutionConfigOption.emailSignature.name()));
            messageTextArea.setCaretPosition(0);
        }

        if (log.isTraceEnabled())
            log.trace("Actual font of JTextArea is {}", messageTextArea.getFont().toString());

        // create presentation of old message
        JPanel messagePanel = new JPanel();
        messagePanel.setBorder(BorderFactory.createTitledBorder(getMessageResourceMap().getString("messageBorder.text")));
        BorderLayout messageLayout = new BorderLayout();
        messagePanel.setLayout(messageLayout);
        messagePanel.add(preview, BorderLayout.CENTER);
        // The thread is given to the view after the view is placed in its panel.
        preview.setMessageThread(messageThread);

        JSplitPane splitPane = new JSplitPane();
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setTopComponent(answerPanel);
        splitPane.setBottomComponent(messagePanel);
        splitPane.setBorder(BorderFactory.createEmptyBorder());
        // The answer form gets the top 250 pixels; the thread view gets the rest.
        splitPane.setDividerLocation(250);

        add(splitPane, BorderLayout.CENTER);

        injectResources(null);
    }

    public String getSubject() {
        // The field is not editable, so this is the thread's subject as set in init.
        return answerHeaderSubject.getText();
    }

    public String getBody() {
        return messageTextArea.getText();
    }

    @Override
    public void pageGetFocus() {
        messageTextArea.requestFocusInWindow();

        // find maps the configured value to an export type. When it yields null, the checkbox
        // keeps its defaults. NOEXPORT hides it, AUTOEXPORT shows it preselected, and any other
        // type shows it unselected.
        MessageConfigUI.MessageConfigExportType exportType = MessageConfigUI.MessageConfigExportType.find(getInstitutionConfig().getProperties().get(InstitutionConfigOption.messageExportToAisType.name()));
        if (exportType != null && answerHeaderExportData != null) {
            answerHeaderExportData.setVisible(exportType != MessageConfigUI.MessageConfigExportType.NOEXPORT);
            answerHeaderExportData.setSelected(exportType == MessageConfigUI.MessageConfigExportType.AUTOEXPORT);
        }
    }

    public boolean isExportMessage() {
        // A hidden checkbox means no export, even if it is still selected.
        if (answerHeaderExportData != null && answerHeaderExportData.isVisible())
            return answerHeaderExportData.isSelected();
        else
            return false;
    }

    @Action
    public void btnAttachment() {
        // Opens the file chooser with this panel as its parent.
        attachmentHandler.chooseFile(this);
    }

    /**
     * IOException or ClientException propagates to the dialog's ok(), which shows the error and
     * keeps the dialog open.
     */
    public List<AttachmentFile> getAttachments() throws IOException, ClientException {
        return attachmentHandler.getAttachments();
    }
}
