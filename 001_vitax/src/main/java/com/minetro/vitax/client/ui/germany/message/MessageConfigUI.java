/*
 * Builds a Swing settings page for messaging and writes each choice into the institution config's
 * string property map, keyed by InstitutionConfigOption names. init lays out four titled sections
 * stacked vertically: the export type radio buttons, a confirm-read checkbox with a default text
 * area, an archive-period checkbox with a day spinner, and an email-signature checkbox with a
 * signature text area. Each control is made by the inherited factory from this panel and a
 * property name, and the matching setters and getters below store and read those values. The three
 * boolean fields drive whether the linked text area or spinner is enabled, in both their getters
 * and pageGetFocus.
 */
package com.minetro.vitax.client.ui.germany.message;

import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.minetro.vitax.client.MessageCenter;
import com.minetro.vitax.client.ui.VxHelp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MessageConfigUI extends MessageUIs
{
	private static final long serialVersionUID = -5497775869087576929L;
		
	/**
	 * Kept as a field so pageGetFocus and getMessageDoneType can enable or disable it after
	 * layout.
	 */
	private JTextArea messageDoneTextArea;
		
	private JTextArea messageSignaturTextArea;
	/**
	 * Kept as a field because changeTimePeriodDays reads its value and pageGetFocus toggles it.
	 */
	private JSpinner messageTimePeriodDaysSpin;
	
	/**
	 * Local mirrors of the boolean options; they start false and change only through their
	 * setters, not by reading the property map.
	 */
	private boolean messageDoneType;
	private boolean autoEmailSignature;
	private boolean messageArchiveTimePeriodActive;	
	private MessageConfigExportType exportType;
	
    /**
     * The export choice is stored in the property map as its ordinal in decimal, so reordering
     * these constants changes what saved values mean.
     */
    public enum MessageConfigExportType
    {
    	NOEXPORT,
    	AUTOEXPORT,
    	MANUALEXPORT;
    	/**
    	 * Returns the constant whose ordinal equals the parsed number, for example "2" gives
    	 * MANUALEXPORT; null or an unmatched number such as "5" falls through to NOEXPORT, while a
    	 * non-numeric string makes Integer.valueOf throw NumberFormatException.
    	 */
    	public static MessageConfigExportType find(String messageExportToAisType)
    	{
        	if (messageExportToAisType != null)
        	{
	       		for (MessageConfigExportType value : values())
	       		{
	       			if ( value.ordinal() == Integer.valueOf(messageExportToAisType).intValue() )
	       				return value;
	       		}
        	}
    		return NOEXPORT;
    	}
    }

	public MessageConfigUI(String primaryHcpSystem, MessageCenter model, InstitutionConfig institutionConfig, String viewName)
	{
		super(primaryHcpSystem, model, institutionConfig, viewName);
	
		init();
	}
	
	private void init()
	{
		// Clearing first means a second call rebuilds the page instead of appending another copy
		// of every section.
		this.removeAll();
		
		BoxLayout boxLayout = new BoxLayout(this, BoxLayout.PAGE_AXIS);
		this.setLayout(boxLayout);
		
		JToolBar toolbar = new JToolBar();
		toolbar.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		if (VxHelp.getInstance().isAvailable())
		{
			toolbar.add(Box.createHorizontalGlue());
			toolbar.add(createMessageHelpBtn());
		}
		this.add(toolbar);

		// Width of the empty struts placed west and east of every section, which indents each
		// section's content by 100 pixels on both sides.
		int innerMargin = 100;
		
		JPanel messageExportPanel = new JPanel();
		messageExportPanel.setBorder(BorderFactory.createTitledBorder(getMessageResourceMap().getString("exportBorderTitle.text")));
		BorderLayout messageExportLayout = new BorderLayout();
		messageExportPanel.setLayout(messageExportLayout);
		messageExportPanel.add(Box.createHorizontalStrut(innerMargin), BorderLayout.WEST);
		messageExportPanel.add(Box.createHorizontalStrut(innerMargin), BorderLayout.EAST);
				
					JPanel messageExportMiddlePanel = new JPanel();
					BoxLayout messageExportVerticalBoxLayout = new BoxLayout(messageExportMiddlePanel, BoxLayout.Y_AXIS);
					messageExportMiddlePanel.setLayout(messageExportVerticalBoxLayout);
												
						JPanel messageExportLabelPanel = new JPanel();
						FlowLayout messageExportLabelLayout = new FlowLayout(FlowLayout.LEFT, 5, 5);
						messageExportLabelPanel.setLayout(messageExportLabelLayout);

							JLabel messageExportLabel = new JLabel(getMessageResourceMap().getString("exportTitle.text"));
							// When a primary system name is known, the generic export title is
							// replaced by a text formatted with that name.
							if (getPrimaryHcpSystem() != null )
								messageExportLabel.setText(getMessageResourceMap().getString("exportTo.text", getPrimaryHcpSystem()));
							messageExportLabelPanel.add(messageExportLabel);
						
						messageExportMiddlePanel.add(messageExportLabelPanel);
						
						JPanel messageExportButtonPanel = new JPanel();
						FlowLayout messageExportButtonLayout = new FlowLayout(FlowLayout.LEFT, 5, 5);
						messageExportButtonPanel.setLayout(messageExportButtonLayout);

						// The group makes the three export radio buttons mutually exclusive; each
						// button carries the enum constant it stands for.
						ButtonGroup messageExportButtonGroup = new ButtonGroup();
	        	        JRadioButton noExportButton = this.getFactory().createRadioButton("noExport", this, "exportType", MessageConfigExportType.NOEXPORT);
	    	        	JRadioButton autoExportButton = this.getFactory().createRadioButton("autoExport", this, "exportType", MessageConfigExportType.AUTOEXPORT);
	    	        	JRadioButton manualExportButton = this.getFactory().createRadioButton("manualExport", this, "exportType", MessageConfigExportType.MANUALEXPORT);
	    	        	messageExportButtonGroup.add(noExportButton);
	    	        	messageExportButtonGroup.add(autoExportButton);
	    	        	messageExportButtonGroup.add(manualExportButton);
		    	        messageExportButtonPanel.add(noExportButton);
	    	        	messageExportButtonPanel.add(autoExportButton);
	    	        	messageExportButtonPanel.add(manualExportButton);
	    	        	
		    	        messageExportMiddlePanel.add(messageExportButtonPanel);
		   
		    messageExportPanel.add(messageExportMiddlePanel, BorderLayout.CENTER);
	        
	    this.add(messageExportPanel);

	    JPanel messageDonePanel = new JPanel();
	    messageDonePanel.setBorder(BorderFactory.createTitledBorder(getMessageResourceMap().getString("confirmReadBorderTitle.text")));
		BorderLayout messageDoneLayout = new BorderLayout();
		messageDonePanel.setLayout(messageDoneLayout);
		messageDonePanel.add(Box.createHorizontalStrut(innerMargin), BorderLayout.WEST);
		messageDonePanel.add(Box.createHorizontalStrut(innerMargin), BorderLayout.EAST);

					JPanel messageDoneVerticalBox = new JPanel();
	    			BorderLayout messageDoneVerticalBoxLayout = new BorderLayout();
	    			messageDoneVerticalBox.setLayout(messageDoneVerticalBoxLayout);
	    			messageDoneVerticalBox.add(Box.createHorizontalStrut(25), BorderLayout.WEST );

	    			JPanel messageDoneButtonPanel = new JPanel();
	    			FlowLayout messageDoneButtonLayout = new FlowLayout(FlowLayout.LEFT, 5, 5);
	    			messageDoneButtonPanel.setLayout(messageDoneButtonLayout);
		    		
	    				// Bound by name to the messageDoneType property, so setMessageDoneType and
	    				// getMessageDoneType are the accessors this checkbox pairs with.
	    				JCheckBox confirmReadCheckBox = this.getFactory().createCheckBox("confirmRead", this, "messageDoneType");
	    				messageDoneButtonPanel.add(confirmReadCheckBox);
	    				
	    			messageDoneVerticalBox.add(messageDoneButtonPanel, BorderLayout.NORTH);

	    			JPanel messageDoneTextAreaPanel = new JPanel();
	    			FlowLayout messageDoneTextAreaLayout = new FlowLayout(FlowLayout.LEFT, 25, 15);
	    			messageDoneTextAreaPanel.setLayout(messageDoneTextAreaLayout);

								// Eight rows by eighty columns, bound to defaultConfirmedReadText;
								// line wrap keeps long text inside the fixed width.
								this.messageDoneTextArea = this.getFactory().createSimpleTextArea("defaultConfirmedReadText", this, "defaultConfirmedReadText", 8, 80, true);
								this.messageDoneTextArea.setLineWrap(true);
	    						messageDoneTextAreaPanel.add(this.messageDoneTextArea);
							
				messageDoneVerticalBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
				// The text area goes into the scroll pane at CENTER, so the scroll pane, not the
				// flow panel above, is what appears in this section.
				messageDoneVerticalBox.add(new JScrollPane(this.messageDoneTextArea), BorderLayout.CENTER);
				
	    	messageDonePanel.add(messageDoneVerticalBox, BorderLayout.CENTER);
	    
	    this.add(messageDonePanel);
	    	
		JPanel messageFilterPanel = new JPanel();
		messageFilterPanel.setBorder(BorderFactory.createTitledBorder(getMessageResourceMap().getString("timePeriodBorderTitle.text")));
		BorderLayout messageFilterLayout = new BorderLayout();
		messageFilterPanel.setLayout(messageFilterLayout);
		messageFilterPanel.add(Box.createHorizontalStrut(innerMargin), BorderLayout.WEST);
		messageFilterPanel.add(Box.createHorizontalStrut(innerMargin), BorderLayout.EAST);

	    			JPanel messageFilterVerticalBox = new JPanel();
	    			BoxLayout messageFilterBoxLayout = new BoxLayout(messageFilterVerticalBox, BoxLayout.Y_AXIS);
	    			messageFilterVerticalBox.setLayout(messageFilterBoxLayout);
	    			
	    					JPanel messageFilterLabelPanel = new JPanel();
	    					FlowLayout messageFilterLabelLayout = new FlowLayout(FlowLayout.LEFT, 5, 5);
	    					messageFilterLabelPanel.setLayout(messageFilterLabelLayout);
	
	    						JLabel messageFilterLabel = new JLabel(getMessageResourceMap().getString("timePeriodLabel.text"));
	        					messageFilterLabelPanel.add(messageFilterLabel);
								
	    				messageFilterVerticalBox.add(messageFilterLabelPanel);

	    				JPanel messageTimePeriodPanel = new JPanel();
	    				FlowLayout messageTimePeriodLayout = new FlowLayout(FlowLayout.LEFT, 5, 5);
	    				messageTimePeriodPanel.setLayout(messageTimePeriodLayout); 
	    				
	    							// Bound to messageArchiveTimePeriodActive, whose setter and
	    							// getter store the flag and toggle the day spinner.
	    							JCheckBox timePeriodCheckBox = this.getFactory().createCheckBox("messageArchiveTimePeriodActive", this, "messageArchiveTimePeriodActive");
	    							messageTimePeriodPanel.add(timePeriodCheckBox);
	
	    							// Default of 10 days, used when the stored value is missing or
	    							// not positive.
	    							Number days = 10;
					        		// A stored positive number is used as is; otherwise "10" is
					        		// written back so the map always holds a day count after
					        		// layout. A non-numeric stored value makes Integer.valueOf
					        		// throw NumberFormatException.
					        		if (getInstitutionConfig().getProperties().get(InstitutionConfigOption.messageArchiveTimePeriodDays.name()) != null 
					        				&& Integer.valueOf(getInstitutionConfig().getProperties().get(InstitutionConfigOption.messageArchiveTimePeriodDays.name())) > 0)
					        			days = Integer.valueOf(getInstitutionConfig().getProperties().get(InstitutionConfigOption.messageArchiveTimePeriodDays.name()));
					    			else
					    				getInstitutionConfig().getProperties().put(InstitutionConfigOption.messageArchiveTimePeriodDays.name(), days.toString());
					    	    		
	                				// Range 1 to 999 in steps of 10; SpinnerNumberModel throws
	                				// IllegalArgumentException if the stored day count lies
	                				// outside that range, for example 1200.
	                				messageTimePeriodDaysSpin = new JSpinner(new SpinnerNumberModel(days, 1, 999, 10));
	                				// Every spinner change is written straight back into the
	                				// property map through changeTimePeriodDays.
	                				messageTimePeriodDaysSpin.addChangeListener(new ChangeListener() 
	                				{
										@Override
										public void stateChanged(ChangeEvent e)
										{
											changeTimePeriodDays();
										}
									});
                    	    		messageTimePeriodPanel.add(messageTimePeriodDaysSpin);
            	    				
		    		    			JLabel messageTimePeriodDaysText2 = new JLabel(getMessageResourceMap().getString("messageArchiveTimePeriodDays.text"));
		    		    			messageTimePeriodPanel.add(messageTimePeriodDaysText2);
            	    				
	    				messageFilterVerticalBox.add(messageTimePeriodPanel);

	    		messageFilterPanel.add(messageFilterVerticalBox, BorderLayout.CENTER);
		    
		this.add(messageFilterPanel);
		
	    JPanel messageSignaturePanel = new JPanel();
	    messageSignaturePanel.setBorder(BorderFactory.createTitledBorder(getMessageResourceMap().getString("signatureBorderTitle.text")));
		BorderLayout messageSignatureLayout = new BorderLayout();
		messageSignaturePanel.setLayout(messageSignatureLayout);
		messageSignaturePanel.add(Box.createHorizontalStrut(innerMargin), BorderLayout.WEST);
		messageSignaturePanel.add(Box.createHorizontalStrut(innerMargin), BorderLayout.EAST);
	    
	    			JPanel messageSignatureVerticalBox = new JPanel();
					BorderLayout messageSignatureBoxLayout = new BorderLayout();
					messageSignatureVerticalBox.setLayout(messageSignatureBoxLayout);
					messageSignatureVerticalBox.add(Box.createHorizontalStrut(25), BorderLayout.WEST );

							JPanel messageSignatureLabelPanel = new JPanel();
							FlowLayout messageSignatureLabelLayout = new FlowLayout(FlowLayout.LEFT, 5, 5);
							messageSignatureLabelPanel.setLayout(messageSignatureLabelLayout);
							
								JCheckBox messageSignatureCheckBox = this.getFactory().createCheckBox("autoEmailSignature", this, "autoEmailSignature");
								messageSignatureLabelPanel.add(messageSignatureCheckBox);
								
						messageSignatureVerticalBox.add(messageSignatureLabelPanel, BorderLayout.NORTH);

						JPanel messageSignatureTextAreaPanel = new JPanel();
						FlowLayout messageSignatureTextAreaLayout = new FlowLayout(FlowLayout.LEFT, 5, 5);
						messageSignatureTextAreaPanel.setLayout(messageSignatureTextAreaLayout);

								this.messageSignaturTextArea = this.getFactory().createSimpleTextArea("emailSignature", this, "emailSignature", 8, 80, true);
								this.messageSignaturTextArea.setLineWrap(true);
	    						messageSignatureTextAreaPanel.add(this.messageSignaturTextArea);
								
						messageSignatureVerticalBox.add(new JScrollPane(this.messageSignaturTextArea), BorderLayout.CENTER);
						messageSignatureVerticalBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
								
		    	messageSignaturePanel.add(messageSignatureVerticalBox, BorderLayout.CENTER);
		    
		this.add(messageSignaturePanel);
		
		// Run after all sections exist, so each checkbox shows the stored flag when the page first
		// appears.
		messageSignatureCheckBox.setSelected(BooleanHelper.valueOf(getInstitutionConfig().getProperties().get(InstitutionConfigOption.autoEmailSignature.name())));
		confirmReadCheckBox.setSelected(BooleanHelper.valueOf(getInstitutionConfig().getProperties().get(InstitutionConfigOption.confirmedRead.name())));
		timePeriodCheckBox.setSelected(BooleanHelper.valueOf(getInstitutionConfig().getProperties().get(InstitutionConfigOption.messageArchiveTimePeriodActive.name())));
		
		injectResources(null);
	}

	/**
	 * A null type is kept in the field but leaves the stored property untouched; otherwise the
	 * ordinal is stored, for example AUTOEXPORT becomes "1".
	 */
	public void setExportType(MessageConfigExportType exportType) {
		this.exportType = exportType;
		if (this.exportType != null)
			getInstitutionConfig().getProperties().put(InstitutionConfigOption.messageExportToAisType.name(), String.valueOf(this.exportType.ordinal()));
	}
	
	/**
	 * Always re-reads the property map and overwrites the field, so the stored value wins over
	 * whatever setExportType last held; a missing entry gives NOEXPORT.
	 */
	public MessageConfigExportType getExportType() {
    	if (getInstitutionConfig().getProperties().get(InstitutionConfigOption.messageExportToAisType.name()) != null)
    		this.exportType = MessageConfigExportType.find(getInstitutionConfig().getProperties().get(InstitutionConfigOption.messageExportToAisType.name()));
    	else 
    		this.exportType = MessageConfigExportType.NOEXPORT;
    	return this.exportType;
	}

	/**
	 * Each dependent control is enabled only when its option flag is set; the null checks skip
	 * controls not yet built.
	 */
	@Override
	public void pageGetFocus()
	{
		if (this.messageDoneTextArea != null)
			this.messageDoneTextArea.setEnabled(this.messageDoneType);
		
		if (this.messageSignaturTextArea != null)
			this.messageSignaturTextArea.setEnabled(this.autoEmailSignature);
		
		if (this.messageTimePeriodDaysSpin != null)
			this.messageTimePeriodDaysSpin.setEnabled(this.messageArchiveTimePeriodActive);
	}
	
	/**
	 * Stores the flag as "true" or "false" under the confirmedRead option.
	 */
	public void setMessageDoneType(boolean messageDoneType) {
		this.messageDoneType = messageDoneType;
		getInstitutionConfig().getProperties().put(InstitutionConfigOption.confirmedRead.name(), String.valueOf(this.messageDoneType));
	}

	/**
	 * Besides returning the flag, re-syncs the text area's enabled state to it.
	 */
	public boolean getMessageDoneType() {
		if (this.messageDoneTextArea != null)
			this.messageDoneTextArea.setEnabled(this.messageDoneType);
		return this.messageDoneType;
	}
	
	/**
	 * Stores the flag as "true" or "false" under the autoEmailSignature option.
	 */
	public void setAutoEmailSignature(boolean enabled) {
		this.autoEmailSignature = enabled;
		getInstitutionConfig().getProperties().put(InstitutionConfigOption.autoEmailSignature.name(), String.valueOf(this.autoEmailSignature));
	}
	
	/**
	 * Like getMessageDoneType, this getter also enables or disables the signature text area to
	 * match the flag.
	 */
	public boolean getAutoEmailSignature() {
		if (this.messageSignaturTextArea != null)
			this.messageSignaturTextArea.setEnabled(this.autoEmailSignature);
		return this.autoEmailSignature;
	}
	
	/**
	 * Needs the spinner to exist, since it reads its current value; init adds the listener that
	 * calls this only after creating the spinner.
	 */
	public void changeTimePeriodDays()
	{
		getInstitutionConfig().getProperties().put(InstitutionConfigOption.messageArchiveTimePeriodDays.name(), this.messageTimePeriodDaysSpin.getValue().toString());
	}
	
	/**
	 * Returns the flag and enables or disables the day spinner to match it.
	 */
	public boolean getMessageArchiveTimePeriodActive() {
    	if (this.messageTimePeriodDaysSpin != null)
    		this.messageTimePeriodDaysSpin.setEnabled(this.messageArchiveTimePeriodActive);
    	return this.messageArchiveTimePeriodActive;
	}

	/**
	 * Stores the flag as "true" or "false" under the messageArchiveTimePeriodActive option.
	 */
	public void setMessageArchiveTimePeriodActive(boolean messageArchiveTimePeriodActive) {
		this.messageArchiveTimePeriodActive = messageArchiveTimePeriodActive;
		getInstitutionConfig().getProperties().put(InstitutionConfigOption.messageArchiveTimePeriodActive.name(), String.valueOf(this.messageArchiveTimePeriodActive));
	}

	/**
	 * The text is stored unchanged; nothing here trims or checks it.
	 */
	public void setDefaultConfirmedReadText(String defaultConfirmedReadText) {
		String text = defaultConfirmedReadText;
		getInstitutionConfig().getProperties().put(InstitutionConfigOption.defaultConfirmedReadText.name(), text);
	}
	
	/**
	 * Reads the stored text straight from the map, so it returns null when no text has been saved.
	 */
	public String getDefaultConfirmedReadText() {
		return getInstitutionConfig().getProperties().get(InstitutionConfigOption.defaultConfirmedReadText.name());
	}

	/**
	 * Stores the signature text unchanged under the emailSignature option.
	 */
	public void setEmailSignature(String emailSignature) {
		String signature = emailSignature;
		getInstitutionConfig().getProperties().put(InstitutionConfigOption.emailSignature.name(), signature);		
	}
	
	public String getEmailSignature() {
		return getInstitutionConfig().getProperties().get(InstitutionConfigOption.emailSignature.name());
	}
}
