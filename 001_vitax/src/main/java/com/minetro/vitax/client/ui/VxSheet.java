package com.minetro.vitax.client.ui;

import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Slightly animated sheet that emulates convention on Mac OS X to display much
 * like sheets within the application and that are coupled with their respective
 * parent windows. This sheet extends the basic functionality of using a modal
 * {@link JDialog} with extra animation when being opened.<br>
 * 
 */
public class VxSheet {
	private static final Logger log = LoggerFactory.getLogger(VxSheet.class);

	private final JDialog dialog;

	/**
	 * Creates a new sheet based on the given dialog.<br>
	 * <b>Note</b> that the owner of the dialog is used as the parent window of
	 * the sheet. In addition the decoration of the dialog is stripped and the
	 * sheet is centered horizontally on the parent window.
	 * 
	 * @param dialog
	 *            the dialog to convert into a sheet, must not be
	 *            <code>null</code>
	 */
	public VxSheet(JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Shows the sheet. This triggers the animation in which the sheet looks
	 * like unrolling.
	 */
	public void show() {
		final Window parent = dialog.getOwner();
		log.debug("Parent window {}", parent);
		if (parent instanceof RootPaneContainer) {
			// lock the main window for inputs until this modal
			// dialog is shown and then unlock it after this modal dialog is
			// hidden
			JRootPane rootPane = ((RootPaneContainer) parent).getRootPane();
			if (rootPane instanceof VxRootPane) {
				((VxRootPane) rootPane).setLocked(true);
			}
		}
		// setUndecorated may only be called while the dialog is not displayable, so a dialog that
		// was shown before is disposed first.
		if (dialog.isDisplayable()) {
			dialog.dispose();
		}
		dialog.setUndecorated(true);
		dialog.pack();
		// The original modality is kept so the windowClosed listener can restore it; the dialog is
		// shown modeless while it acts as a sheet.
		final Dialog.ModalityType originalModalityType = dialog.getModalityType();
		dialog.setModalityType(Dialog.ModalityType.MODELESS);
		// The original border is restored when the dialog closes; the bevel is also reused by the
		// placeholder window.
		final Border originalBorder = dialog.getRootPane().getBorder();
		final Border newBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED);
		dialog.getRootPane().setBorder(newBorder);
		ComponentListener resizeListener = new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				setLocationRelativeToParent(parent);
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				setLocationRelativeToParent(parent);
			}
		};
		// Keeps the sheet centred under the parent while the parent moves or resizes; removed
		// again in windowClosed.
		parent.addComponentListener(resizeListener);
		setLocationRelativeToParent(parent);
		// Snapshot of the packed dialog, shown by a placeholder window while the sheet grows, so
		// the real dialog is not painted at partial heights.
		final BufferedImage image = new BufferedImage(dialog.getWidth(),
				dialog.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		dialog.getRootPane().paint(g);
		g.dispose();
		final JDialog w = new JDialog(parent);
		w.setUndecorated(true);
		w.getContentPane().add(new JComponent() {
			private static final long serialVersionUID = 2465611281587619017L;

			@Override
			public void paint(Graphics g) {
				g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
			}
		});
		w.getRootPane().setBorder(newBorder);
		w.pack();
		w.setLocation(dialog.getLocation());
		w.setSize(dialog.getWidth(), 10);
		w.setVisible(true);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Spreads the animation by height: a 400-pixel dialog sleeps 500 ns per step. The
				// dialog height must be positive, and any height of 1 or more keeps nanos within
				// the 0..999999 range Thread.sleep accepts.
				int nanos = 200000 / dialog.getHeight();
				// Grows one pixel per step from the placeholder's starting height of 10 up to the
				// full dialog height.
				for (int height = w.getHeight() + 1; height <= dialog
						.getHeight(); height++) {
					try {
						Thread.sleep(0, nanos);
					} catch (InterruptedException e) {
					}
					final int h = height;
					SwingUtilities.invokeLater(() -> w.setSize(dialog.getWidth(), h));
				}
				SwingUtilities.invokeLater(() -> {
				// Registered before setVisible so that windowOpened is received and can remove the
				// placeholder.
				dialog.addWindowListener(new WindowAdapter() {

					@Override
					public void windowClosed(WindowEvent e) {
						if (parent instanceof RootPaneContainer) {
							JRootPane rootPane = ((RootPaneContainer) parent)
									.getRootPane();
							if (rootPane instanceof VxRootPane) {
								((VxRootPane) rootPane).setLocked(false);
							}
						}
						parent.removeComponentListener(resizeListener);
						dialog.setModalityType(originalModalityType);
						dialog.getRootPane().setBorder(originalBorder);
					}

					@Override
					public void windowOpened(WindowEvent e) {
						w.dispose();
						dialog.requestFocus();
					}

				});
				dialog.setVisible(true);
				});
			}
		});
		thread.start();
	}

	/**
	 * Sets the location of the panel to the center horizontally of the parent
	 * window at the top of its root pane.
	 * 
	 * @param parent
	 *            the parent window
	 */
	private void setLocationRelativeToParent(Window parent) {
		// The sheet hangs from the top of the parent's root pane, horizontally centred on the window.
		// A parent that has no root pane, such as the hidden shared owner of a dialog created
		// without an owner, or that is not on screen, leaves the sheet centred as a plain dialog.
		if (!(parent instanceof RootPaneContainer) || !parent.isShowing()) {
			dialog.setLocationRelativeTo(parent);
			return;
		}
		int y = ((RootPaneContainer) parent).getRootPane().getLocationOnScreen().y;
		dialog.setLocation(parent.getLocationOnScreen().x
				+ (parent.getWidth() - dialog.getWidth()) / 2, y);
	}
}
