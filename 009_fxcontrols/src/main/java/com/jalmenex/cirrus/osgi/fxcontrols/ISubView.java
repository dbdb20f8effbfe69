/*
 * A view that also exposes a Control to serve as its menu entry.
 */
package com.jalmenex.cirrus.osgi.fxcontrols;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;

import javafx.scene.control.Control;

public interface ISubView extends IView {

	Control getMenuEntry();

}
