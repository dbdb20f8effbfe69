/*
 * Contract for the main window. It places views in the center, top, header and top-right areas,
 * manages top menu entries, shows status messages with a level, and locks, unlocks or logs out the
 * screen.
 */
package com.jalmenex.cirrus.osgi.fxcommon.mvc;

import com.jalmenex.cirrus.osgi.common.MsgLevel;

public interface IMainApplicationView {

	void addToCenter(IView ld);

	void addTopPane(IView fil);

	void addToHeader(IView pi);

	void addToTopRight(IView li);

	void setStatusMessage(String msg, MsgLevel lvl);

	void addTopMenuEntry(Object item);

	void cleanCenterView();

	void unlockScreen();

	void clearTopMenuEntry();

	void clearTopRight();

	void logout();

	void lockScreen(IView view);

	void removeView(IView view);
}
