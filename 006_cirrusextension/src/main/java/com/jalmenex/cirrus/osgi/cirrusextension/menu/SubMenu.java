/*
 * Abstract ISubmenu base whose child entries live in a per-instance ArrayList; the getter returns
 * that live list, so callers can add children to it directly.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.menu;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.Bundle;

public abstract class SubMenu extends Menu implements ISubmenu {
	List<ISubmenuEntry> submenuEntry = new ArrayList<>();

	public SubMenu(Bundle bundle) {
		super(bundle);
	}

	@Override
	public List<ISubmenuEntry> getSubmenuEntry() {
		return submenuEntry;
	}

	public void setSubmenuEntry(List<ISubmenuEntry> submenuEntry) {
		this.submenuEntry = submenuEntry;

	}

}
