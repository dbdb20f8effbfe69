/*
 * Base panel for the Germany message views: it keeps the message center, primary HCP system name,
 * institution config and view name passed to its constructor, plus a resource map that subclasses
 * read their texts from. A help button built through the component factory is given the action
 * name "showHelp", which matches the @Action method that opens the help topic named by the
 * resource key "helpId". The factory is built on the binding group handed to the superclass, so
 * components it creates bind into this panel's group.
 */
package com.minetro.vitax.client.ui.germany.message;

import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.minetro.vitax.client.MessageCenter;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.VxComponentFactory;
import com.minetro.vitax.client.ui.VxHelp;
import com.minetro.vitax.client.ui.VxPanel;
import com.minetro.vitax.gui.Buttons;

import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for Germany messages GUI.
 */
public class MessageUIs extends VxPanel {

	private static final long serialVersionUID = 2572219025623733600L;
	private static final Logger log = LoggerFactory.getLogger(MessageUIs.class);

	private final MessageCenter messageCenter;
	private final VxComponentFactory factory;
	private final String viewName;
	/**
	 * Resolved for getClass(), so for a subclass such as MessageThreadView it is that subclass's
	 * resource map rather than this class's.
	 */
	private final ResourceMap messageResourceMap;
	private final String primaryHcpSystem;
	private InstitutionConfig institutionConfig;

	public MessageUIs(final String primaryHcpSystem, final MessageCenter messageCenter,
					  final InstitutionConfig institutionConfig, final String viewName) {
		super(new BindingGroup());
		setBorder(BorderFactory.createEmptyBorder());
		this.primaryHcpSystem = primaryHcpSystem;
		this.messageCenter = messageCenter;
		this.institutionConfig = institutionConfig;
		// Must come after the super call, which supplies the binding group that getBindingGroup
		// returns.
		this.factory = new VxComponentFactory(getBindingGroup());
		this.viewName = viewName;
		messageResourceMap = Application.getInstance().getContext().getResourceMap(getClass());
	}

	public JButton createMessageHelpBtn() {
		final JButton helpButton = getFactory().createButton("showHelp", this, "showHelp");
		helpButton.setIcon(Buttons.createHelpButton().getIcon());
		helpButton.setMargin(new Insets(5, 5, 5, 5));
		// Keeps the action text visible beside the icon; LEADING puts the text before the icon,
		// and the content is aligned to the right.
		helpButton.setHideActionText(false);
		helpButton.setVerticalTextPosition(SwingConstants.CENTER);
		helpButton.setHorizontalTextPosition(SwingConstants.LEADING);
		helpButton.setHorizontalAlignment(SwingConstants.RIGHT);
		return helpButton;
	}

	public MessageCenter getMessageCenter() {
		return messageCenter;
	}

	public List<Patient> getPatientList() {
		// Asks the message center on every call; nothing is cached here.
		return getMessageCenter().getMyPatients();
	}

	public VxComponentFactory getFactory() {
		return factory;
	}

	@Action
	public void showHelp() {
		log.debug("current view:  {}", getViewName());
		// Read from the runtime class's resource map, so each subclass can name its own help
		// topic.
		final String helpId = messageResourceMap.getString("helpId");
		log.debug("* Action help: \"{}\"", helpId);
		VxHelp.getInstance().showHelp(helpId);
	}

	public String getViewName() {
		return viewName;
	}

	public ResourceMap getMessageResourceMap() {
		return messageResourceMap;
	}

	public void pageGetFocus() {
		// nothing to do by default
	}

	public String getPrimaryHcpSystem() {
		return primaryHcpSystem;
	}

	public InstitutionConfig getInstitutionConfig() {
		return institutionConfig;
	}

	@Override
	public List<String> validateData() {
		return null;
	}

}
