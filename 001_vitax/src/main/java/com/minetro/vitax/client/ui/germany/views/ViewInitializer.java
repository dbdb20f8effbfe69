/*
 * Runs the latent initialization of a view and reports its errors to the user only when the view
 * can be seen. An error raised while the component is shown is reported at once; otherwise it is
 * kept and reported when a hierarchy event marks the component as showing again. Only the latest
 * kept error is reported, and it is cleared once shown.
 */
package com.minetro.vitax.client.ui.germany.views;

import com.minetro.vitax.client.ui.LatentInitThread;
import com.minetro.vitax.gui.OptionPane;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A base class for Vitax view initializers.
 *
 */
public abstract class ViewInitializer extends LatentInitThread {
	private static final Logger log = LoggerFactory.getLogger(ViewInitializer.class);

	private final Component component;
	private HierarchyListener hierarchyListener;
	private Throwable latentInitError = null;

	/**
	 * Constructs a new instance of this view component.
	 *
	 * @param c
	 *            the <code>Component</code> that is initialized by this
	 *            <code>ViewInitializer</code>.
	 */
	public ViewInitializer(Component c) {
		super(c);

		this.component = c;

		this.hierarchyListener = new HierarchyListener() {
			@Override
			public void hierarchyChanged(HierarchyEvent evt) {
				if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
					if (ViewInitializer.this.component.isShowing()) {
						if (latentInitError != null) {
							showError(latentInitError);
							latentInitError = null;
						}
					}
				}
			}
		};

		c.addHierarchyListener(hierarchyListener);
	}

	@Override
	protected void handleError(Throwable exn) {
		if (component.isShowing()) {
			showError(exn);
		} else {
			// A later error before the component shows replaces an earlier one.
			latentInitError = exn;
		}
	}

	private void showError(Throwable exn) {
		log.error("Error in latent initialization of view {}", component.getName(), exn);

		// The message is looked up in the resources of the runtime subclass.
		final String msg = Application.getInstance().getContext().getResourceMap(getClass())
				.getString("ViewInitializer.ErrorLoadData.Text");
		OptionPane.error(null, msg, exn);
	}
}
