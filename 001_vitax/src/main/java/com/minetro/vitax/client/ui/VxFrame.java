/*
 * Provides the application's top-level window: it disposes on close, reads its default title and
 * help id from a resource map, and caps its preferred size to the screen. Pack and show are run on
 * the event dispatch thread through GUI.invokeAndWait, and exceptions from them are logged rather
 * than thrown. Callers off that thread can block in showModal or waitUntilClosed until the frame
 * stops showing.
 */
package com.minetro.vitax.client.ui;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.Images;
import com.minetro.vitax.gui.WindowUtils;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.ProcessTools;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VxFrame extends JFrame {

	private static final long serialVersionUID = -7796595860127323046L;
	private static final Logger log = LoggerFactory.getLogger(VxFrame.class);

	public VxFrame() {
		this(null);
	}

	public VxFrame(String title) {
		this(null, title, Dialog.ModalityType.MODELESS);
	}

	/**
	 * When title is null, the title is read from the "Window.title" resource.
	 */
	public VxFrame(Window owner, String title, Dialog.ModalityType modalityType) {
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		if (title != null) {
			setTitle(title);
		} else {
			setTitle(getResources().getString("Window.title")); //$NON-NLS-1$
		}
		setIconImage(Images.load("cgm_16.png").getImage()); //$NON-NLS-1$
		initHelp();
	}

	/**
	 * A null project, or a net id matching LIFE or ESERVICES ignoring case, gets the default icon,
	 * and AMK gets its own icon. Any other net id leaves the current icon unchanged.
	 */
	public void setWindowIcon(DssProject network) {
		if (network == null) {
			// default icon
			setIconImage(Images.load("cgm_16.png").getImage()); //$NON-NLS-1$
		} else if (NetworkType.LIFE.getNetId().equalsIgnoreCase(network.getNetId())) {
			// lifenet icon
			setIconImage(Images.load("cgm_16.png").getImage()); //$NON-NLS-1$
		} else if (NetworkType.ESERVICES.getNetId().equalsIgnoreCase(network.getNetId())) {
			// eservices icon
			setIconImage(Images.load("cgm_16.png").getImage()); //$NON-NLS-1$
		} else if (NetworkType.AMK.getNetId().equalsIgnoreCase(network.getNetId())) {
			// AMK-DB icon
			setIconImage(Images.load("amk_16.png").getImage()); //$NON-NLS-1$
		}
	}

	/**
	 * The help key is bound to the root pane, so each new root pane needs it again, including the
	 * one set while the frame is being built.
	 */
	@Override
	protected void setRootPane(JRootPane root) {
		super.setRootPane(root);
		initHelp();
	}

	/**
	 * When the resource has no help id, no help key is registered.
	 */
	private void initHelp() {
		final String helpId = getResources().getString("Window.helpId"); //$NON-NLS-1$
		if (helpId != null) {
			VxHelp.getInstance().enableHelpKey(getRootPane(), helpId);
		}
	}

	/**
	 * Caps each dimension separately to the bounds of the frame's screen. For example, a preferred
	 * 1600x1200 on a 1280x1024 screen becomes 1280x1024.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		final Rectangle screenBounds = getGraphicsConfiguration().getBounds();
		return new Dimension(Math.min(d.width, screenBounds.width), Math.min(d.height, screenBounds.height));
	}

	@Override
	public void pack() {
		GUI.invokeAndWait(new Runnable() {

			@Override
			public void run() {
				try {
					packImpl();
				} catch (Exception exn) {
					log.error(exn.getMessage(), exn);
				}
			}
		});
	}

	/**
	 * A repack never shrinks the frame, and the result becomes the minimum size. For example, at
	 * 800x600 with a preferred 700x650, the frame becomes 800x650 and cannot then be resized below
	 * that.
	 */
	private void packImpl() {
		super.pack();
		final Dimension d = getPreferredSize();
		setSize(Math.max(d.width, getWidth()), Math.max(d.height, getHeight()));
		setMinimumSize(getSize());
		WindowUtils.setLocation(this, 2);
	}

	/**
	 * Showing runs on the event dispatch thread and brings the process to the front, while hiding
	 * runs directly on the calling thread.
	 */
	@Override
	public void setVisible(final boolean visible) {
		if (visible) {
			GUI.invokeAndWait(new Runnable() {

				@Override
				public void run() {
					VxFrame.super.setVisible(visible);
					ProcessTools.bringToFront();
				}
			});
		} else {
			super.setVisible(false);
		}
	}

	/**
	 * Must be called off the event dispatch thread, otherwise it throws IllegalStateException with
	 * a message from the resources. If showing fails, the error is only logged, and
	 * waitUntilClosed returns at once because the frame is not showing.
	 */
	public void showModal() {
		if (SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException(Application.getInstance().getContext().getResourceMap(getClass()).getString("VxFrame.IllegalStateShowModal.Text")); //$NON-NLS-1$
		}
		GUI.invokeAndWait(new Runnable() {

			@Override
			public void run() {
				try {
					setVisible(true);
					ProcessTools.bringToFront();
				} catch (Exception exn) {
					log.error(exn.getMessage(), exn);
				}
			}
		});
		waitUntilClosed();
	}

	/**
	 * The listener is added before isShowing is checked, and both the check and the notify hold
	 * modalLock, so a hide that happens between them cannot be missed. An interrupt ends the wait,
	 * and the thread's interrupt flag is set again only after the listener has been removed on the
	 * event dispatch thread.
	 */
	public void waitUntilClosed() {
		if (SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException(Application.getInstance().getContext().getResourceMap(getClass()).getString("VxFrame.IllegalStateClosed.Text")); //$NON-NLS-1$
		}
		final Object modalLock = new Object();
		final HierarchyListener hierarchyListener = new HierarchyListener() {

			@Override
			public void hierarchyChanged(HierarchyEvent evt) {
				if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
					synchronized (modalLock) {
						if (!isShowing()) {
							modalLock.notifyAll();
						}
					}
				}
			}
		};
		addHierarchyListener(hierarchyListener);
		boolean interrupted = false;
		try {
			synchronized (modalLock) {
				try {
					while (isShowing()) {
						modalLock.wait();
					}
				} catch (InterruptedException exn) {
					interrupted = true;
				}
			}
		} finally {
			GUI.invokeAndWait(new Runnable() {

				@Override
				public void run() {
					removeHierarchyListener(hierarchyListener);
				}
			});
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Looks up keys from the runtime class up to VxFrame, so a subclass's resources can override
	 * the shared ones.
	 */
	public ResourceMap getResources() {
		return Application.getInstance().getContext().getResourceMap(getClass(), VxFrame.class);
	}
}
