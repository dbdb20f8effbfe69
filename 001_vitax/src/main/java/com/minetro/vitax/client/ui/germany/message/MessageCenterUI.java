package com.minetro.vitax.client.ui.germany.message;

import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.minetro.vitax.client.MessageCenter;
import com.minetro.vitax.client.ui.Table;
import com.minetro.vitax.client.ui.VxHelp;
import com.minetro.vitax.client.ui.VxPanel;
import com.minetro.vitax.gui.GUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UI for MessageCenter. Shows message center data in panels.
 */
public class MessageCenterUI extends VxPanel {

	private static final long serialVersionUID = 4861362513069135659L;

	private final static Logger log = LoggerFactory
	        .getLogger(MessageCenterUI.class);

	/**
	 * The model structure provides data and methods for this panel
	 */
	private final MessageCenter model;

	/**
	 * The tabbed pane showing the pages.
	 */
	private JTabbedPane tabs;

	private ResourceMap resources = Application.getInstance().getContext()
	        .getResourceMap(this.getClass());

	private final String parentWindowTitle;

	private String activeWindowTitle;

	private String primaryHcpSystem;

	private InstitutionConfig institutionConfig;

	/**
	 * The view that is currently active
	 */
	private Views activeView;

	/**
	 * The component, which has been selected before.
	 */
	private Container oldSelectedComponent;

	/**
	 * This enum Views provides additional information about the tab names.
	 */
	public enum Views {
		/**
		 * Declaration order is the tab order: getView maps a tab index to the constant at that
		 * position, so reordering changes both.
		 */
		messages, archive, config;

		/**
		 * Returns null for an index outside the range, such as -1 when no tab is selected.
		 */
		public static Views getView(int column) {
			return (column >= 0 && column < values().length ? values()[column]
			        : null);
		}
	}

	/**
	 * Constructs the panel.
	 * 
	 * @param parent
	 *            The parent window.
	 */
	public MessageCenterUI(Window parent, MessageCenter model,
	        String primaryHcpSystem, InstitutionConfig institutionConfig) {
		super(new BindingGroup());
		this.model = model;
		this.primaryHcpSystem = primaryHcpSystem;
		this.institutionConfig = institutionConfig;

		// Captured once, before setActiveView appends " / view", so switching views replaces the
		// suffix instead of piling it up.
		parentWindowTitle = GUI.getFrameForComponent(parent).getTitle();

		GUI.setWaitCursor(this);
		init();
		GUI.setDefaultCursor(this);
	}

	/**
	 * Initializes the UI by setting up its layout, including tabs.
	 */
	private void init() {
		removeAll();
		setLayout(new BorderLayout());

		// create the tabs for the main panel
		MessageListUI messageListUI = null;
		MessageArchiveUI messageArchiveUI = null;
		MessageConfigUI messageConfigUI = null;

		tabs = new JTabbedPane();
		int index;
		for (Views view : Views.values()) {
			// The current tab count is the insert position, so tabs are appended in enum order.
			index = tabs.getTabCount();
			switch (view) {
			case messages:
				messageListUI = new MessageListUI(primaryHcpSystem, model,
				        institutionConfig, view.name());
				tabs.insertTab(resources.getString(view.name() + ".text"),
				        resources.getIcon(view.name() + ".smallicon"),
				        messageListUI, null, index);
				break;
			case archive:
				messageArchiveUI = new MessageArchiveUI(primaryHcpSystem,
				        model, institutionConfig, view.name());
				tabs.insertTab(resources.getString(view.name() + ".text"),
				        resources.getIcon(view.name() + ".smallicon"),
				        messageArchiveUI, null, index);
				break;
			case config:
				messageConfigUI = new MessageConfigUI(primaryHcpSystem, model,
				        institutionConfig, view.name());
				tabs.insertTab(resources.getString(view.name() + ".text"),
				        resources.getIcon(view.name() + ".smallicon"),
				        messageConfigUI, null, index);
				break;
			default:
				break;
			}
		}
		add(tabs);

		// Registered after the tabs exist, so inserting the first tab does not run
		// currentViewChanged during construction.
		tabs.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				currentViewChanged();
			}
		});

		tabs.setBorder(Table.TABLE_VIEW_BORDER);
		// Selecting index 0 again fires no change event, so the active view and title are set
		// directly below.
		tabs.setSelectedIndex(0);

		setActiveView(Views.getView(tabs.getSelectedIndex()));

		injectResources(null);
	}

	/**
	 * Switches to the selected page.
	 */
	private void currentViewChanged() {
		// if the previous component has been a MessageConfigUI,
		// we update the institution config
		if (oldSelectedComponent != null) {
			// Only leaving the config tab writes its institution config back to the model. Other
			// tabs change nothing there.
			if (oldSelectedComponent instanceof MessageConfigUI) {
				model.updatePossibleGroupPracticeInstitutionConfig(((MessageUIs) oldSelectedComponent).getInstitutionConfig());
			}
		}

		// Every tab must implement MessageUIs, because the cast and pageGetFocus depend on it.
		Container selectedComponent = (Container) tabs.getSelectedComponent();
		// update the active view
		setActiveView(Views.getView(tabs.getSelectedIndex()));
		// set the focus to the chosen component
		((MessageUIs) selectedComponent).pageGetFocus();
		// remember the current component, for further processing.
		oldSelectedComponent = selectedComponent;
	}

	/**
	 * Sets the active view and updates the window title.
	 * 
	 * @param view
	 *            The view to activate.
	 */
	public void setActiveView(Views view) {
		// The view must not be null, since its name builds the title. The list and archive tabs
		// select their first row when nothing is selected.
		activeView = view;
		GUI.getFrameForComponent(this).setTitle(
		        getParentWindowTitle()
		                + " / "
		                + resources
		                        .getString(activeView.name() + ".text"));
		activeWindowTitle = GUI.getFrameForComponent(this).getTitle();

		Component selectedComponent = tabs.getSelectedComponent();
		if (selectedComponent instanceof MessageListUI) {
			MessageList messages = ((MessageListUI) selectedComponent)
			        .getMessages();
			if (messages.getSelectionModel().isSelectionEmpty()) {
				((MessageListUI) selectedComponent).selectRow(0);
			}
		} else if (selectedComponent instanceof MessageArchiveUI) {
			MessageArchive messages = ((MessageArchiveUI) selectedComponent)
			        .getMessages();
			if (messages.getSelectionModel().isSelectionEmpty()) {
				((MessageArchiveUI) selectedComponent).selectRow(0);
			}
		}
	}

	/**
	 * Returns the active view.
	 * 
	 * @return The currently active view.
	 */
	public Views getActiveView() {
		return activeView;
	}

	/**
	 * Shows the context-sensitive help page.
	 */
	@Action
	public void showHelp() {
		String helpId = null;
		log.debug("current view:  {}", getActiveView().toString());
		// A view without its own ".helpId" resource falls back to "Window.helpId".
		if (getActiveView() != null) {
			helpId = Application.getInstance().getContext()
			        .getResourceMap(this.getClass())
			        .getString(getActiveView() + ".helpId");
		}
		if (helpId == null) {
			helpId = Application.getInstance().getContext()
			        .getResourceMap(this.getClass()).getString("Window.helpId");
		}
		log.debug("* Action help: \"{}\"", helpId);
		VxHelp.getInstance().showHelp(helpId);
	}

	public String getParentWindowTitle() {
		return parentWindowTitle;
	}

	public String getActiveWindowTitle() {
		return activeWindowTitle;
	}

	@Override
	public List<String> validateData() {
		return null;
	}

}
