/*
 * IView that adds center views under a command and selects one by command.
 */
package com.jalmenex.cirrus.osgi.cirrusextension;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;

public interface ITopMenuEntryView extends IView {
	public void addToCenter(IView view, String command);

	public void selectView(String command);
}
