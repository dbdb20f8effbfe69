/*
 * Base for MVC controllers. It receives every ActionEvent from its view, derives a command string
 * from the event source and passes it to the subclass's handle(command, event). setView registers
 * the controller as the view's action handler and then initializes the view. Events meant for the
 * surrounding application, such as errors and fired actions, go to a separate handler set through
 * addCtrEventHandler. That handler must be set before throwError or fireAction is called.
 */
package com.jalmenex.cirrus.osgi.fxcommon.mvc;

import com.jalmenex.cirrus.osgi.common.MsgLevel;
import com.jalmenex.cirrus.osgi.fx.IModel;

import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.MenuItem;
import javafx.scene.input.KeyEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Base Controller for mvc -> handles all ActionEvents.
 * 
 * 
 */
public abstract class Controller implements IController, EventHandler<ActionEvent> {

	/**
	 * getClass returns the runtime subclass, so each concrete controller logs under its own name.
	 */
	private Logger LOG = LoggerFactory.getLogger(getClass().getName());
	IView view;
	IModel model;
	private EventHandler<ActionEvent> ctrHandler;
	Object selectedObject;

	@Override
	public IView getView() {
		return view;
	}

	public void setView(IView view) {
		this.view = view;
		// Registering first means the view already holds this handler when init runs.
		view.addActionEvent(this);
		view.init();
	}

	/**
	 * Main EventHandler for all Events, this will call handle(command, event)
	 * 
	 * @param event
	 * @see javafx.event.EventHandler#handle(javafx.event.Event)
	 */
	@Override
	public void handle(ActionEvent event) {
		LOG.trace("{} handle event: {}", getClass().getName(), event);
		//
		// event was originated from the Button. Extract the passed command
		if (event.getSource() instanceof Button) {
			LOG.trace("event.getSource is a Button");
			Button button = (Button) event.getSource();
			// The command is read from the control's "COMMAND" property. A control without that
			// property yields a null command.
			String command = (String) button.getProperties().get("COMMAND");
			handle(command, event);
			LOG.trace("Eventhandling for Button completed");
		}
		//
		// same for menu items.
		else if (event.getSource() instanceof MenuItem) {
			LOG.trace("event.getSource is a MenuItem");
			MenuItem mi = (MenuItem) event.getSource();
			String command = (String) mi.getProperties().get("COMMAND");
			handle(command, event);
			LOG.trace("EventHandling for MenuItem completed");
		}
		//
		// the source itself is the command
		else if (event.getSource() instanceof String) {
			LOG.trace("event.getSource is a String");
			String command = (String) event.getSource();
			handle(command, event);
			LOG.trace("EventHandling for String is completed");

		} else if (event.getSource() instanceof KeyEvent) {
			LOG.trace("event.getSource is a KeyEvent");
			KeyEvent kEvent = (KeyEvent) event.getSource();
			// SHOW_QUICK_SHORTCUT is chosen only when Alt, Control and Meta are all held. Any
			// other key event passes a null command.
			if (kEvent.isAltDown() && kEvent.isControlDown() && kEvent.isMetaDown()) {

				handle("SHOW_QUICK_SHORTCUT", event);
			} else {
				handle(null, event);
			}
			LOG.trace("EventHandling for KeyEvent completed");

		} else {
			LOG.trace("Else in Handler -> calling child handler");
			// Subclasses get a null command for unrecognized sources and must accept it.
			handle(null, event);
		}
	}

	public abstract void handle(String command, ActionEvent event);

	public IModel getModel() {
		return model;
	}

	public void setModel(IModel model) {
		this.model = model;
	}

	public void addCtrEventHandler(EventHandler<ActionEvent> handler) {
		ctrHandler = handler;

	}

	public EventHandler<ActionEvent> getCtrHandler() {
		return ctrHandler;
	}

	public void throwError(ResourceBundle bundle, String key, MsgLevel lvl) {
		// The text is looked up by key in the bundle, which throws MissingResourceException for an
		// unknown key. The level argument is not used, and the target always carries ERROR. The
		// "ERR_MSG" source reaches a receiving Controller as that command through its String
		// branch.
		getCtrHandler().handle(new ActionEvent("ERR_MSG", new MsgEventTarget(bundle.getString(key), MsgLevel.ERROR)));
	}

	public void setMessage(String msg, MsgLevel lvl) {
	}

	public void fireAction(String key) {
		// The key becomes the event source, so a receiving Controller treats it as the command.
		// The target is null.
		getCtrHandler().handle(new ActionEvent(key, null));
	}

	public void fireAction(ActionEvent event) {
		getCtrHandler().handle(event);
	}

	public Object getSelectedObject() {
		return selectedObject;
	}

	public void setSelectedObject(Object selectedObject) {
		this.selectedObject = selectedObject;
	}

}
