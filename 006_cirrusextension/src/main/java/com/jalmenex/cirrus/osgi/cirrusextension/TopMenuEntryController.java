/*
 * Abstract MVC controller that turns its ISubmenuEntry list into MenuEntry items in the model's
 * menu list. Entries that also implement ICenterView are mounted in the view's center under their
 * command. Each entry's controller receives this controller's selected object. After building, the
 * subclass's selectView runs, and it can read the view ID stored by tryToSelectView.
 */
package com.jalmenex.cirrus.osgi.cirrusextension;

import com.jalmenex.cirrus.osgi.cirrusextension.menu.ISubmenuEntry;
import com.jalmenex.cirrus.osgi.fx.IMenuEntry;
import com.jalmenex.cirrus.osgi.fx.ITopMenuEntryModel;
import com.jalmenex.cirrus.osgi.fx.MenuEntry;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;

import java.util.List;

public abstract class TopMenuEntryController extends Controller {

	private List<ISubmenuEntry> subMenuEntries;
	private String tryToSelectView;

	public TopMenuEntryController(List<ISubmenuEntry> entries) {
		subMenuEntries = entries;
	}

	/**
	 * The model must be an ITopMenuEntryModel and the view an ITopMenuEntryView, or the casts
	 * throw. A null entry list throws NullPointerException, and calling this twice appends
	 * duplicate items.
	 */
	public void createMenu() {

		for (ISubmenuEntry iSubmenuEntry : subMenuEntries) {

			IMenuEntry menuEntry = new MenuEntry();

			menuEntry.setText(iSubmenuEntry.getMenuEntry());
			menuEntry.setCommand(iSubmenuEntry.getCommand());
			((ITopMenuEntryModel) getModel()).getMenuList().add(menuEntry);

			if (iSubmenuEntry instanceof ICenterView) {

				ICenterView centerView = (ICenterView) iSubmenuEntry;

				((ITopMenuEntryView) getView()).addToCenter(centerView.getView(), menuEntry.getCommand());

			}
			// Entries without a controller are skipped here; only their menu item is added.
			if (iSubmenuEntry.getController() != null) {
				iSubmenuEntry.getController().setSelectedObject(getSelectedObject());
			}
		}
		selectView();
	}

	public abstract void selectView();

	public void tryToSelectView(String view) {
		tryToSelectView = view;
	}

	public String getTryToSelectView() {
		return tryToSelectView;
	}

	public void setTryToSelectView(String tryToSelectView) {
		this.tryToSelectView = tryToSelectView;
	}

	public List<ISubmenuEntry> getSubMenuEntries() {
		return subMenuEntries;
	}

	public void setSubMenuEntries(List<ISubmenuEntry> subMenuEntries) {
		this.subMenuEntries = subMenuEntries;
	}


}
