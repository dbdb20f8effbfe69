/*
 * Builds the compose panel for a new message: a grid holding a recipient button and read-only
 * recipient field, an export checkbox with an optional help button, an address line, a subject
 * field and an attachment list, all above a wrapping body editor. Picking a recipient goes through
 * a patient selector dialog, and the pick is accepted only for patients whose activation state is
 * ACTIVE. Edits to the recipient, subject or body each re-check whether the root pane's ok button
 * is enabled. Callers read the result through the getters and isExportMessage, and pageGetFocus
 * refreshes the export checkbox from institution settings.
 */
package com.minetro.vitax.client.ui.germany.message;

import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.jalmenex.life.client.data.AttachmentFile;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.minetro.vitax.client.MessageCenter;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.VxHelp;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.client.ui.germany.message.MessageConfigUI.MessageConfigExportType;
import com.minetro.vitax.client.ui.germany.patient.PatientSelectorDialog;
import com.minetro.vitax.client.ui.germany.patient.PatientSelectorModel;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.event.DocumentChangeListener;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.util.StringTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Action;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageNewMessageUI extends MessageUIs {

    private static final Logger log = LoggerFactory.getLogger(MessageNewMessageUI.class); 
    
    private static final long serialVersionUID = 7751340110295740074L;

    /**
     * Message body Editor
     */
    private JTextArea messageBody;
    private JTextField messageSubject;
    /**
     * Read-only; its text changes only when a selected patient is accepted, and a non-empty value
     * is one of the three conditions for enabling the ok button.
     */
    private JTextField messageHeaderRecipient;
    private MessageAttachmentListHandler attachmentHandler;
    /**
     * Shows zip, city and street of the accepted patient, or stays empty.
     */
    private JLabel lblAddress;
    /**
     * Null until init runs; its visibility and selection come from the configured export type in
     * pageGetFocus.
     */
    private JCheckBox messageHeaderExportData;
    /**
     * Null until a selection passes the ACTIVE check; it is passed to the selector dialog as the
     * preselected patient.
     */
    private Patient patient = null;
    
    /**
     * Built once from the patient list and the institution id, and reused by every opening of the
     * selector dialog.
     */
    private final PatientSelectorModel patientSelectorModel;
    
    /**
     * The institution config id must be in UUID text form, otherwise UUID.fromString throws
     * IllegalArgumentException and the panel is not built.
     */
    public MessageNewMessageUI(final String primaryHcpSystem, final MessageCenter model, final InstitutionConfig institutionConfig) {
        super(primaryHcpSystem, model, institutionConfig, "");
        
        patientSelectorModel =  new PatientSelectorModel(
                getPatientList(),
                UUID.fromString(institutionConfig.getId()), 
                null
        );

        init();
    }
    
    private void init() {
        final BoxLayout boxLayout = new BoxLayout(this, BoxLayout.PAGE_AXIS);
        setLayout(boxLayout);

        final JPanel messagePanel = new JPanel();
        messagePanel.setBorder(BorderFactory.createTitledBorder(getMessageResourceMap().getString("messageBorder.text")));
        
        final BorderLayout messageLayout = new BorderLayout();
        messagePanel.setLayout(messageLayout);

        // the details of the message
        final JPanel gridPanel = new JPanel();

        final GridBagLayout gbl = new GridBagLayout();
        // One constraints object is reused for every cell, so each cell resets only the fields
        // that differ and the rest carry over from the previous add.
        final GridBagConstraints gbc = new GridBagConstraints();

        gridPanel.setLayout(gbl);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(2, 2, 2, 2);
        
        // ROW 1            
        // recipient
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        
        gbc.anchor = GridBagConstraints.EAST;
        final JButton messageHeaderRecipientBtn = getFactory().createButton("btnRecipient", this, "btnRecipient");
        messageHeaderRecipientBtn.setHideActionText(false);
        // 0 is SwingConstants.CENTER.
        messageHeaderRecipientBtn.setVerticalTextPosition(0);
        messageHeaderRecipientBtn.setHorizontalAlignment(0);
        gridPanel.add(messageHeaderRecipientBtn, gbc);
        

        gbc.gridx = 1;
        gbc.weightx = 0.9;
        gbc.gridwidth = 2;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        
        gbc.anchor = GridBagConstraints.WEST;
        messageHeaderRecipient = new JTextField(100);
        GUI.addDocumentChangeListener(messageHeaderRecipient, new DocumentChangeListener() {
			@Override
			public void documentChanged(DocumentEvent evt) {
				disOrEnableSendBtn();
			} 
        });
        // Not editable, so a recipient can only be set through the selector dialog reached by
        // btnRecipient or selectRecipient.
        messageHeaderRecipient.setEditable(false);
        messageHeaderRecipient.setBorder(BorderFactory.createEmptyBorder());
        
        gridPanel.add(messageHeaderRecipient, gbc);
        
        
        // export data
        gbc.gridx = 2;
        gbc.gridheight = 1;
        gbc.weightx = 0.1;
        gbc.gridwidth = GridBagConstraints.RELATIVE; 
        gbc.anchor = GridBagConstraints.EAST;
        final JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setBorder(BorderFactory.createEmptyBorder(2,5,2,5));
        final String buttonConfigKey = "exportTo";
        messageHeaderExportData = new JCheckBox(
        		getMessageResourceMap().getString(buttonConfigKey + ".text")
        );
        // When a primary HCP system is known, the label is fetched again with that system passed
        // as an argument to the resource string; otherwise the plain text set above stays.
        if(getPrimaryHcpSystem() != null) {
            final String text = getMessageResourceMap().getString(buttonConfigKey + ".text",getPrimaryHcpSystem());
        	messageHeaderExportData.setText(text);
        }
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(messageHeaderExportData);
        // The help button is added only when help is available.
        if (VxHelp.getInstance().isAvailable()) {
            toolbar.add(Box.createHorizontalStrut(5));
            toolbar.add(createMessageHelpBtn());
        }
        gridPanel.add(toolbar, gbc);
             
        // ROW 2
        // zip, city and street of recipient
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        lblAddress = new JLabel("");
        gridPanel.add(lblAddress, gbc);
        
        // ROW 3
        // Subject
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 0;

        final JLabel messageHeaderSubjectLabel = new JLabel(getMessageResourceMap().getString("subjectLabel.text"), SwingConstants.TRAILING);
        messageHeaderSubjectLabel.setHorizontalAlignment(SwingConstants.CENTER);
        gridPanel.add(messageHeaderSubjectLabel, gbc);

        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1;

        messageSubject = new JTextField(0);
        GUI.addDocumentChangeListener(messageSubject, new DocumentChangeListener() {
			@Override
			public void documentChanged(DocumentEvent evt) {
				disOrEnableSendBtn();
			} 
        });
        messageSubject.setBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createEmptyBorder(3,0, 3, 8),
                        BorderFactory.createMatteBorder(1, 1, 1, 1, Color.WHITE)
                )
        
        );
        // These insets stay on the shared constraints, so the attachment button and list in the
        // next row use them too.
        gbc.insets = new Insets(5, 0, 5 , 8);
        gridPanel.add(messageSubject, gbc);
        
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;
        final JButton messageHeaderAttachmentBtn = getFactory().createButton("btnAttachment", this, "btnAttachment");
        messageHeaderAttachmentBtn.setHideActionText(false);
        messageHeaderAttachmentBtn.setVerticalTextPosition(0);
        messageHeaderAttachmentBtn.setHorizontalTextPosition(0);
        gridPanel.add(messageHeaderAttachmentBtn, gbc);

        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        
        // The handler owns the file list shown here and later turns the chosen files into the
        // attachments returned by getAttachments.
        attachmentHandler = new MessageAttachmentListHandler();
        
        final JScrollPane jf = new JScrollPane(attachmentHandler.getFileList());
        jf.getViewport().setBackground(getBackground());
        jf.setBorder(BorderFactory.createEmptyBorder());
        gridPanel.add(jf, gbc);
        messagePanel.add(gridPanel, BorderLayout.NORTH);

        final JPanel messageTextAreaPanel = new JPanel();
        messageTextAreaPanel.setBorder(BorderFactory.createEmptyBorder(3, 8, 3, 8));
        
        final BoxLayout messageTextAreaLayout = new BoxLayout(messageTextAreaPanel, BoxLayout.PAGE_AXIS);
        messageTextAreaPanel.setLayout(messageTextAreaLayout);
        messageTextAreaPanel.add(Box.createVerticalStrut(10));

        messageBody = new JTextArea();
        GUI.addDocumentChangeListener(messageBody, new DocumentChangeListener() {
			@Override
			public void documentChanged(DocumentEvent evt) {
				disOrEnableSendBtn();
			} 
        });
        messageBody.setLineWrap(true);
        messageBody.setWrapStyleWord(true);
        messageBody.setEditable(true);
        messageTextAreaPanel.add(messageBody);
        final JScrollPane jsp = new JScrollPane(messageBody);
        jsp.getViewport().setBackground(getBackground());
        jsp.setBorder(BorderFactory.createEmptyBorder());
        messageTextAreaPanel.add(jsp);
        
        // With the automatic signature on, the body starts as a newline plus the stored signature,
        // and the caret goes to position 0 so typing starts above it. The body is then already
        // non-empty, so only the recipient and subject decide the ok button.
        if (BooleanHelper.valueOf(
        		getInstitutionConfig().getProperties().get(InstitutionConfigOption.autoEmailSignature.name())
        )) {
            messageBody.setText(
            		"\n" + 
        			getInstitutionConfig().getProperties().get(InstitutionConfigOption.emailSignature.name())
            );
            messageBody.setCaretPosition(0);
        }

        
        messagePanel.add(messageTextAreaPanel,BorderLayout.CENTER);

        add(messagePanel,BorderLayout.CENTER);
        
        injectResources(null);
        
    }
    
    
    /**
     * For callers that supply their own parent window; otherwise it behaves like the recipient
     * button.
     */
    public void selectRecipient(Window parent){
        evaluatePatientSelector(parent);
    }
    
    @Action
    public void btnRecipient() {
        // Uses the window that contains this panel as the dialog parent.
        evaluatePatientSelector(GUI.getWindowForComponent(this));       
    }
      
    /**
     * Opens the selector with the current patient preselected. If the dialog closes without vxOk
     * set, the method returns and nothing changes. Any exception, including one from the
     * activation lookup, is shown as an error dialog, and the previous patient stays in place.
     */
    private void evaluatePatientSelector(Window parent) {
        try {
        	final PatientSelectorDialog patientSelector = new PatientSelectorDialog(
                    parent,
                    patientSelectorModel,
                    this.patient                  
            );
            
            patientSelector.setVisible(true);
            if (!patientSelector.vxOk) {
                return;
            }
            // The chosen patient is stored only after the contract check, so getPatient matches
            // the recipient field.
            final Patient selectedPatient = patientSelector.getSelectedPatient();

            final ActivationState patientActivationState;
            // The activation state is looked up for the selected patient in the office model of
            // the current institution; only ACTIVE is accepted.
            patientActivationState = OfficeModel.getInstance(getMessageCenter().getInstitution()).getPatientActivationState(selectedPatient.getVxPatientUid());
            if (ActivationState.ACTIVE == patientActivationState) {
            	patient = selectedPatient;
            	messageHeaderRecipient.setText(patient.getFullName());
            	Address address = patient.getAddress();
            	// A missing zip or a zip of 00000 clears the address label.
            	if (address != null &&
            		!StringTools.isEmpty(address.getZip()) &&
            		!address.getZip().equals("00000")
            	) {
            		// For example, zip 12345, city A and street B give the label "12345 A, B".
            		lblAddress.setText(address.getZip() + " " + address.getCity() + ", " + address.getStreetName() );
            	} else {
            		lblAddress.setText("");
            	}

            } else {
                // For a patient that is not active, the former patient, recipient name and address
                // label stay unchanged.
                OptionPane.message(
                        this,
                        getResources().getString("noValidContract")
                );
            }
            
            
            
        } catch (final Exception exn) {
            OptionPane.error(this, exn);
        }
    }

    
       
    /**
    * attachment button pushed, show the file choose dialog
    */
    @Action
    public void btnAttachment() {
        attachmentHandler.chooseFile(GUI.getWindowForComponent(this));
    }
    
    @Override
	public void pageGetFocus() {
	    // The subject field takes focus each time the page is shown.
	    messageSubject.requestFocusInWindow();
	    // Autoupdate to new ui from messageConfigui
	    MessageConfigExportType exportType = MessageConfigUI.MessageConfigExportType.find(
	    		getInstitutionConfig().getProperties().get(InstitutionConfigOption.messageExportToAisType.name())
        );
        // A null export type leaves the checkbox as it was. NOEXPORT hides it, AUTOEXPORT shows it
        // checked and any other type shows it unchecked. This runs on every focus, so it overrides
        // a choice the user made earlier.
        if(exportType != null && messageHeaderExportData != null) {
            messageHeaderExportData.setVisible(exportType != MessageConfigExportType.NOEXPORT);
            messageHeaderExportData.setSelected(exportType == MessageConfigExportType.AUTOEXPORT);
        }
	}
    
    /**
     * Runs on every document change of the recipient, subject and body. It does nothing before the
     * panel sits in a root pane or when that pane has no ok button. The button is enabled only
     * when all three texts are non-empty, and whitespace counts as content because isNotEmpty does
     * not trim.
     */
    protected void disOrEnableSendBtn() {
        final VxRootPane rootPane = (VxRootPane) this.getRootPane();
        if (rootPane != null) {
            final JButton btnOk = rootPane.getButton("ok");
            if (btnOk != null) {
                btnOk.setEnabled(
                		StringUtils.isNotEmpty(messageHeaderRecipient.getText()) &&
                		StringUtils.isNotEmpty(messageBody.getText()) &&
                		StringUtils.isNotEmpty(getSubject())
                );
            }
        } 
    }
    
	/**
	 * A hidden checkbox means no export even if it is still selected, so the NOEXPORT setting
	 * always gives false here.
	 */
	public boolean isExportMessage() {
	    if (messageHeaderExportData != null && messageHeaderExportData.isVisible()) {
	        return messageHeaderExportData.isSelected();
	    }
	    return false;
	}
    
	public String getSubject() {
    	return messageSubject.getText();
    }
    
	public String getBody() {
        return messageBody.getText();
    }  
	
	/**
	 * Null until a selected patient passes the ACTIVE check.
	 */
	public Patient getPatient() {
	    return this.patient;
	}
     
    /**
     * Delegates to the attachment handler; its IO and client errors pass to the caller.
     */
    public  List<AttachmentFile>       getAttachments()    throws IOException, ClientException {
        return attachmentHandler.getAttachments();
    }


}
