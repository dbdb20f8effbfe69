/*
 * Builds the top navigation from three extension points of the Eclipse extension registry: top
 * menu entries, submenus and submenu entries, each linked to its parent through the ref attribute.
 * buildTopMenu loads them in that order, sorts the entries under each top entry by position, then
 * creates a MenuButton for each top entry that has children and one HOME button listing them. The
 * builder then handles the clicks on those items and passes UPDATE_MENU, UPDATE_MENU_HOME and
 * START events on. The ref field records the active top entry. buildTopMenu must run before handle
 * or updateToolbar.
 */
package com.jalmenex.cirrus.osgi.fxcontrols;

import com.jalmenex.cirrus.osgi.cirrusextension.ITopMenuBuilder;
import com.jalmenex.cirrus.osgi.cirrusextension.listener.IFxBundleListener;
import com.jalmenex.cirrus.osgi.cirrusextension.menu.ISubmenu;
import com.jalmenex.cirrus.osgi.cirrusextension.menu.ISubmenuEntry;
import com.jalmenex.cirrus.osgi.cirrusextension.menu.ITopMenuEntry;
import com.jalmenex.cirrus.osgi.cirrusextension.menu.SubMenu;
import com.jalmenex.cirrus.osgi.cirrusextension.menu.SubMenuEntry;
import com.jalmenex.cirrus.osgi.cirrusextension.menu.TopToolbarMenuEntry;
import com.jalmenex.cirrus.osgi.fxcommon.MenuEventTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.text.TextAlignment;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TopMenuBuilder implements EventHandler<ActionEvent>, ITopMenuBuilder {

	private final Logger LOG = LoggerFactory.getLogger(this.getClass());

	/**
	 * These maps are keyed by the id attribute, so a later element with the same id replaces an
	 * earlier one.
	 */
	private Hashtable<String, ITopMenuEntry> topMenuEntries = new Hashtable<>();
	private Hashtable<String, ISubmenu> submenus = new Hashtable<>();
	private Hashtable<String, ISubmenuEntry> submenuEntries = new Hashtable<>();

	private EventHandler<ActionEvent> mainActionEvent;

	/**
	 * This map holds MenuButtons by top entry id. Only entries with submenu entries or submenus
	 * get one, and handle and updateToolbar look them up here.
	 */
	private Hashtable<String, MenuButton> topMenuEntriesButton = new Hashtable<>();

	/**
	 * One shared button whose items open each top entry. UPDATE_MENU_HOME hands it back to the
	 * main handler.
	 */
	private MenuButton homeButton = new MenuButton("HOME");

	/**
	 * Builds the top menu and returns the controls to show inside the toolbar
	 * 
	 * @param mainActionEvent 
	 */
	public List<Control> buildTopMenu(EventHandler<ActionEvent> mainActionEvent) {
		this.mainActionEvent = mainActionEvent;
		// A failure stops the remaining loading steps but is only printed; buildVisualButton still
		// runs on whatever was loaded.
		try {
			// Top entries must load first, because submenus and submenu entries find their parent
			// in topMenuEntries by ref. Submenus load before submenu entries for the same reason.
			retriveTopMenuEntries();

			retrieveSubmenus();

			retrieveSubmenuEntries();

			Comparator<ISubmenuEntry> iSubMenuSorter = new ISubmenuEntrySort();

			// Only the entry lists of top entries are sorted; entries under submenus keep registry
			// order.
			for (Map.Entry<String, ITopMenuEntry> topMenuElement : topMenuEntries.entrySet()) {
				List<ISubmenuEntry> submenuentry = topMenuElement.getValue().getSubmenuentry();
				Collections.sort(submenuentry, iSubMenuSorter);
			}
			homeButton.setTextAlignment(TextAlignment.LEFT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buildVisualButton();
	}

	/**
	 * Entries are visited in Hashtable order, so the home button's items do not follow
	 * configuration order. Every entry gets the main handler, even one without children, which
	 * gets no button.
	 */
	private List<Control> buildVisualButton() {

		List<Control> topMenuControls = new ArrayList<>();
		for (Map.Entry<String, ITopMenuEntry> elements : topMenuEntries.entrySet()) {
			ITopMenuEntry value = elements.getValue();
			value.addCirrusEventHandler(mainActionEvent);
			if (value.getSubmenuentry().size() > 0 || value.getSubmenus().size() > 0) {
				MenuButton mb = new MenuButton(value.getMenuEntry());
				if (value.getSubmenuentry().size() > 0) {
					buildMenuItem(mb,value.getSubmenuentry(),value.getActionListener());
				}
				if(value.getSubmenus().size() >0 ) {
				}
				

				topMenuEntriesButton.put(value.getId(), mb);

				// The entry id travels under COMMAND_ID, so that handle can find the entry and
				// call updateToolbar.
				MenuItem mi = new MenuItem(value.getMenuEntry());
				mi.getProperties().put("COMMAND", "HOME_MI");
				mi.getProperties().put("COMMAND_ID", value.getId());
				mi.setOnAction(this);
				
				homeButton.setPrefWidth(208);
				homeButton.setPrefHeight(28);
				homeButton.getItems().add(mi);
				homeButton.getStyleClass().add("navigationButton");
			}
		}
		topMenuControls.add(homeButton);
		return topMenuControls;
	}
	
	
	/**
	 * First adds one blank placeholder for each entry, so a positioned entry can take its index
	 * before lower positions are filled. Example with positions 0, 1, 2: [p,p,p] becomes [a,p,p],
	 * then [a,b,p], then [a,b,c]. Only items marked SUBENTRY count as placed: a placeholder is
	 * replaced, while a placed item is pushed down.
	 */
	private void buildMenuItem(MenuButton btn, List<ISubmenuEntry> entries, EventHandler<ActionEvent> eventHandler) {
		for (int i = 0 ; i < entries.size(); i++) {
			btn.getItems().add(new MenuItem());
		}
		for (ISubmenuEntry iSubmenuEntry : entries) {
			MenuItem mi = new MenuItem(iSubmenuEntry.getMenuEntry());
			System.out.println(mi.getText());
			mi.setOnAction(this);
			// handle reads these properties later to switch the item to the entry's own listener
			// and to build the back button.
			mi.getProperties().put("OWN_ACTIONLISTENER", iSubmenuEntry.getActionListener());
			mi.getProperties().put("SUBMENUENTRY_ID", iSubmenuEntry.getId());
			mi.getProperties().put("COMMAND", iSubmenuEntry.getCommand());
			mi.getProperties().put("SUBENTRY", "true");
			mi.getProperties().put("ref", iSubmenuEntry.getRef());
			// A negative position maps to the current size. Reading that index always throws,
			// so the entry is appended in the catch. The same happens to any position at or past
			// the size. A slot already taken by an entry is kept and the new entry is inserted.
			int pos = iSubmenuEntry.getPosition() <= -1 ? btn.getItems().size() : iSubmenuEntry.getPosition();
			try {
				if (!btn.getItems().get(pos).getProperties().containsKey("SUBENTRY")) {
					btn.getItems().remove(pos);
				}
				btn.getItems().add(pos,mi);
			} catch (Exception e) {
				System.err.println("pos konnte nicht ermittelt werden " + pos);
				btn.getItems().add(mi);
			}
			iSubmenuEntry.addParentHandler(eventHandler);
		}
		
	}

	/**
	 * Retrieve the TopMenuEntries
	 * 
	 * @throws CoreException
	 */
	private void retriveTopMenuEntries() throws CoreException {
		LOG.debug("TopMenus: ");
		// The class attribute must name a TopToolbarMenuEntry, otherwise the cast throws and the
		// rest of the loading is skipped.
		IConfigurationElement[] configurationElements = getConfigurationElements("cirrus.topmenuentry");
		for (IConfigurationElement e : configurationElements) {
			final Object o = e.createExecutableExtension("class");
			TopToolbarMenuEntry topMenuEntry = (TopToolbarMenuEntry) o;
			String id = e.getAttribute("id");
			System.out.println("\t TopMenu Id: " + id);
			topMenuEntry.setActionCommand(e.getAttribute("command"));
			topMenuEntries.put(id, topMenuEntry);
			topMenuEntry.setId(id);
			
			IConfigurationElement[] children = e.getChildren();
			
			// Child elements are read as submenu entries at once. Since this entry is already in
			// topMenuEntries, a child whose ref names it attaches here. A child whose ref names a
			// submenu finds no parent, because submenus load later.
			this.retrieveSubmenuEntries(children);
		}
	}

	/**
	 * Retrieve all Submenus, which are parent for Submenuentries
	 */
	private void retrieveSubmenus() throws CoreException {
		LOG.debug("Submenus");
		final IConfigurationElement[] configurationElements = getConfigurationElements("cirrus.submenu");
		for (IConfigurationElement e : configurationElements) {
			final Object o = e.createExecutableExtension("submenu");
			final SubMenu subMenu = (SubMenu) o;

			final String id = e.getAttribute("id");
			final String ref = e.getAttribute("ref");
			LOG.debug("\t id: " + id + " ref: " + ref);
			submenus.put(id, subMenu);
			// A submenu whose ref names no top entry is still stored in submenus and can parent
			// submenu entries.
			if (topMenuEntries.get(ref) != null) {
				LOG.debug("-- found TopMenuEntry");
				topMenuEntries.get(ref).getSubmenus().add(subMenu);
			}
		}

	}

	/**
	 * retrieve all SubMenuEntries
	 */
	private void retrieveSubmenuEntries() throws CoreException {
		LOG.debug("SubMenuEntry");
		final IConfigurationElement[] configurationElements = getConfigurationElements("cirrus.submenuentry");
		retrieveSubmenuEntries(configurationElements);

	}
	
	private void retrieveSubmenuEntries(IConfigurationElement[] configurationElements) throws CoreException {
		for (IConfigurationElement e : configurationElements) {
			final Object o = e.createExecutableExtension("submenuentry");
			final SubMenuEntry subMenuEntry = (SubMenuEntry) o;

			String id = e.getAttribute("id");
			String ref = e.getAttribute("ref");
			String command = e.getAttribute("command");
			String enabled_ = e.getAttribute("enabled");
			String position_ = e.getAttribute("position");
			String menuEntryKey_ = e.getAttribute("menuentrykey");
			
			
			// The attribute counts from one: "3" is stored as position 2. A missing or non-numeric
			// value keeps -1 and is stored as -2, and "0" is stored as -1. Either sorts first and
			// is appended by buildMenuItem.
			int pos = -1;
			try {
				pos = Integer.valueOf(position_);
			} catch (NumberFormatException e1) {
			}
			subMenuEntry.setPosition(pos -1);

			final boolean enabled;
			
			// Without the attribute, setEnabled is not called. Any text other than true, in any
			// case, gives false.
			if (enabled_!= null && !enabled_.isEmpty()) {
				try {
					enabled = Boolean.valueOf(enabled_);
					subMenuEntry.setEnabled(enabled);
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
			}
			
			subMenuEntry.setActionCommand(command);
			subMenuEntry.setRef(ref);
			subMenuEntry.setId(id);
			subMenuEntry.setMenuKeyEntry(menuEntryKey_);

			System.out.println("\t SubmenuEntry id:" + id + " ref: " + ref);
			// A ref that names both a top entry and a submenu attaches only to the top entry.
			if (topMenuEntries.get(ref) != null) {
				System.out.println("\t\t Adding submenenty to TopMenuEntry " + ref);
				topMenuEntries.get(ref).getSubmenuentry().add(subMenuEntry);
			} else if (submenus.get(ref) != null) {
				System.out.println("\t\t Adding submenuenty to Submenu " + ref);
				submenus.get(ref).getSubmenuEntry().add(subMenuEntry);
			} else {
				System.err.println("Submenuentry "+id+" has no parent...");
			}
		}
	}

	private IConfigurationElement[] getConfigurationElements(String id) {
		return Platform.getExtensionRegistry().getConfigurationElementsFor(id);
	}

	/**
	 * This holds the id of the active top entry, or the ref of the last submenu entry clicked.
	 * SHOW_HOME and getHomeButtonAndShutdownActiveRef shut down the top entry it names.
	 */
	String ref = "";
	private IFxBundleListener listener;
	@SuppressWarnings("unchecked")
	@Override
	public void handle(ActionEvent event) {
		if (event.getSource() instanceof MenuItem) {
			final MenuItem mi = (MenuItem) event.getSource();
			// On the first click the item is rewired to the entry's own listener, so later clicks
			// go straight to that listener and skip this handler. Its COMMAND becomes JUMP_TO_
			// plus the entry id before fire() delivers the event.
			if (mi.getProperties().containsKey("SUBENTRY")) {
				final EventHandler<ActionEvent> ownEventListener = (EventHandler<ActionEvent>) mi.getProperties().get("OWN_ACTIONLISTENER");
				mi.setOnAction(ownEventListener);
				mi.getProperties().put("COMMAND", "JUMP_TO_" + mi.getProperties().get("SUBMENUENTRY_ID"));
				mi.fire();
				ref = (String) mi.getProperties().get("ref");
				Button b = new Button(mi.getText());
				b.getStyleClass().add("navigationButton");
				// The menu is replaced only when the entry belongs to a top entry. The new menu is
				// a back button titled after that top entry's MenuButton, plus a button showing
				// the item text.
				if (topMenuEntries.containsKey(mi.getProperties().get("ref"))) {
					MenuButton menuButton = topMenuEntriesButton.get(mi.getProperties().get("ref"));
					BackButton backButton = new BackButton(this,menuButton.getText());
					backButton.setMenuButton(menuButton);
					backButton.addSecondButton(b);
					MenuEventTarget menuEventTarget = new MenuEventTarget();
					menuEventTarget.add(backButton);
					mainActionEvent.handle(new ActionEvent("UPDATE_MENU", menuEventTarget));
				}
			} else {
				// Home items carry COMMAND_ID. An id that is not in topMenuEntries is ignored.
				if (mi.getProperties().containsKey("COMMAND_ID")) {
					ITopMenuEntry iTopMenuEntry = topMenuEntries.get(mi.getProperties().get("COMMAND_ID"));
					if (iTopMenuEntry != null) {
						updateToolbar(iTopMenuEntry);					
					}
				}
			}
		} else if (event.getSource() instanceof Button) {
			Button btn = (Button) event.getSource();
			// The command is compared ignoring case. Any other button does nothing.
			if (btn.getProperties().containsKey("COMMAND") && ((String) btn.getProperties().get("COMMAND")).equalsIgnoreCase("SHOW_HOME")) {
				MenuEventTarget menuEventTarget = new MenuEventTarget();
				menuEventTarget.add(homeButton);
				mainActionEvent.handle(new ActionEvent("UPDATE_MENU_HOME", menuEventTarget));
				ITopMenuEntry iTopMenuEntry = topMenuEntries.get(ref);
				if (iTopMenuEntry != null) {
					iTopMenuEntry.shutdown();
				}
			}
		}
	}
	
	/**
	 * The entry must have a MenuButton, which means it has children and buildTopMenu has run;
	 * otherwise menuButton is null. The method sends UPDATE_MENU with a back button that leads
	 * back to homeButton, then START with the entry's selected object. Only after that does it
	 * record the entry as active.
	 */
	public void updateToolbar(ITopMenuEntry iTopMenuEntry) {
		System.out.println("IOPMENUENTRY");
		MenuButton menuButton = topMenuEntriesButton.get(iTopMenuEntry.getId());
		
		menuButton.getStyleClass().add("navigationButton");
		BackButton backButton = new BackButton(this,homeButton.getText());
		backButton.setMenuButton(homeButton);
		backButton.addSecondButton(menuButton);
		MenuEventTarget menuEventTarget = new MenuEventTarget();
		menuEventTarget.add(backButton);
		mainActionEvent.handle(new ActionEvent("UPDATE_MENU", menuEventTarget));
		MenuEventTarget target = new MenuEventTarget();
		target.add(iTopMenuEntry.getSelectedObject());
		iTopMenuEntry.handle(new ActionEvent("START", target));
		ref = iTopMenuEntry.getId();
	}

	class ISubmenuEntrySort implements Comparator<ISubmenuEntry> {

		/**
		 * Sorts in ascending order of position. Equal positions return 0, so the stable
		 * Collections.sort keeps their registry order.
		 */
		@Override
		public int compare(ISubmenuEntry o1, ISubmenuEntry o2) {
			if (o1.getPosition() < o2.getPosition()) {
				return -1;
			} else if (o1.getPosition() > o2.getPosition()) {
				return 1;
			}
			return 0;
		}

	}

	/**
	 * Shuts down the active entry and leaves ref unchanged, so a second call shuts down the same
	 * entry again.
	 */
	public MenuButton getHomeButtonAndShutdownActiveRef() {
		ITopMenuEntry iTopMenuEntry = topMenuEntries.get(ref);
		if (iTopMenuEntry != null) {
			iTopMenuEntry.shutdown();
		}
		return homeButton;
	}

	/**
	 * @return the topMenuEntries
	 */
	public Hashtable<String, ITopMenuEntry> getTopMenuEntries() {
		// Returns the live map rather than a copy, so changes show up in later lookups by handle.
		return topMenuEntries;
	}

	/**
	 * @param topMenuEntries the topMenuEntries to set
	 */
	public void setTopMenuEntries(Hashtable<String, ITopMenuEntry> topMenuEntries) {
		// buildVisualButton and handle read whichever map is set here. Buttons already built keep
		// the ids they were given.
		this.topMenuEntries = topMenuEntries;
	}

	/**
	 * @return the submenus
	 */
	public Hashtable<String, ISubmenu> getSubmenus() {
		return submenus;
	}

	/**
	 * @param submenus the submenus to set
	 */
	public void setSubmenus(Hashtable<String, ISubmenu> submenus) {
		this.submenus = submenus;
	}

	/**
	 * @return the submenuEntries
	 */
	public Hashtable<String, ISubmenuEntry> getSubmenuEntries() {
		return submenuEntries;
	}

	/**
	 * @param submenuEntries the submenuEntries to set
	 */
	public void setSubmenuEntries(Hashtable<String, ISubmenuEntry> submenuEntries) {
		this.submenuEntries = submenuEntries;
	}

	/**
	 * @return the topMenuEntriesButton
	 */
	public Hashtable<String, MenuButton> getTopMenuEntriesButton() {
		return topMenuEntriesButton;
	}

	/**
	 * @param topMenuEntriesButton the topMenuEntriesButton to set
	 */
	public void setTopMenuEntriesButton(Hashtable<String, MenuButton> topMenuEntriesButton) {
		this.topMenuEntriesButton = topMenuEntriesButton;
	}

	public void addBundleListener(IFxBundleListener listener) {
		this.listener = listener;
	}
	
}
