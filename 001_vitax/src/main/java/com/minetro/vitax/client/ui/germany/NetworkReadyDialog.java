/*
 * Opens an application-modal window that shows the progress of a network test as it runs, and
 * disposes itself on OK or close. The constructor builds the root pane around a NetworkReadyUI and
 * then calls startTestNetwork. That method runs a NetworkReady task on its own thread, and the
 * task writes its output into the panel.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.NetworkReady;
import com.minetro.vitax.client.ui.VxRootPane;

import java.awt.Dialog;

import javax.swing.JDialog;

import org.jdesktop.application.Action;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkReadyDialog extends JDialog {

	private static final long serialVersionUID = 7028452154072475849L;
	private static final Logger log = LoggerFactory.getLogger(NetworkReadyDialog.class);

	private NetworkReadyUI logUI;

	public NetworkReadyDialog() {
		super((Dialog) null, (String) null, Dialog.ModalityType.APPLICATION_MODAL);
		this.setModalityType(ModalityType.APPLICATION_MODAL);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setTitle("testNetwork");
		this.setSize(600, 500);
		// Fixes 600 by 500 as the minimum size, so neither the later pack nor the user can shrink
		// the window below it.
		this.setMinimumSize(this.getSize());
		this.setResizable(true);
		VxRootPane rootPane = new VxRootPane(this, false, "OK");
		logUI = new NetworkReadyUI();
		rootPane.add(logUI);
		this.setRootPane(rootPane);
		this.pack();

		startTestNetwork();
	}

	@Action
	public void OK() {
		this.dispose();
	}


	public void startTestNetwork() {
		// Logging in the dialog when testing access to the VX servers
		NetworkReady networkReady = new NetworkReady(logUI);
		Thread testNetworkThread = new Thread(networkReady);
		testNetworkThread.start();

        try {
			// Blocks the calling thread for one second after the test thread starts; an interrupt
			// is only logged.
			Thread.sleep(1000);
		} catch (InterruptedException ex) {
			log.error(ex.getMessage(), ex);
		}
	}

}
