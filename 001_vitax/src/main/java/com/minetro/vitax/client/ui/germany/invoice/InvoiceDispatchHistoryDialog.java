/*
 * Shows invoice dispatch records for one institution, filtered by institution ids, patients and a
 * date range, in a resizable window with a row of action buttons whose names match this class's
 * @Action methods. The constructor builds the record view, passes it the report and preview
 * buttons, both initially disabled, and sizes the window from the screen size. Report, preview and
 * updateHistory forward to the view, dispatchOrder opens a separate dialog for the stored
 * institution, and all closing goes through close(), which disposes the window.
 */
package com.minetro.vitax.client.ui.germany.invoice;

import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.ui.Replaceholders;
import com.minetro.vitax.client.ui.VxFrame;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.client.ui.germany.DispatchOrderUIDialog;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.information.api.NetworkType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InvoiceDispatchHistoryDialog extends VxFrame {

	private final static long serialVersionUID = -676321438468345033L;

	private static final Logger log = LoggerFactory.getLogger(InvoiceDispatchHistoryDialog.class);
	private final UUID vxInstitutionUid;
	
	InvoiceDispatchRecordView invoiceDispatchHistoryUI = null;
	

	public InvoiceDispatchHistoryDialog(UUID vxInstitutionUid, String primarySystem,
			List<String> institutionIds, List<String> patients, Calendar from, Calendar until) throws ClientException {

		super(Replaceholders.replace(Application.getInstance().getContext()
				.getResourceMap(InvoiceDispatchHistoryDialog.class).getString("invoiceDispatchHistory.title"),
				null,
				ClientAPI.findDssProject( NetworkType.ESERVICES.getNetId() ),
				primarySystem,
				ContractEsFeatureType.getFeatureDisplayName("EsInvoice") ));

		this.vxInstitutionUid = vxInstitutionUid;
		
		// Closing is taken over by the listener below, so the window-decoration close and the
		// close button both end in the same close() call.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});

		// The list order is the order in which the button names are handed to VxRootPane, and each
		// name other than GLUE and STRUT matches an @Action method of this class.
		List<String> btns = new ArrayList<String>();

		btns.add("report");
		btns.add("preview");
		btns.add(VxRootPane.GLUE);
		btns.add("updateHistory");
		btns.add("dispatchOrder");
		btns.add("close");
		btns.add(VxRootPane.STRUT);

		VxRootPane rootPane = new VxRootPane(this, false, false, true,
				btns.toArray(new String[] {}));
				
		
		invoiceDispatchHistoryUI = new InvoiceDispatchRecordView(vxInstitutionUid, primarySystem, institutionIds, patients, from, until);
		
		// The view gets references to these buttons so that it can switch them on and off itself;
		// both start disabled here.
		invoiceDispatchHistoryUI.setReportButton(rootPane.getButton("report"));
		invoiceDispatchHistoryUI.enableReportButton(false);

		invoiceDispatchHistoryUI.setPreviewButton(rootPane.getButton("preview"));
		invoiceDispatchHistoryUI.enablePreviewButton(false);
		
		add(invoiceDispatchHistoryUI, BorderLayout.CENTER);
		rootPane.getContentPane().add(invoiceDispatchHistoryUI);
		rootPane.setBorder(BorderFactory.createEmptyBorder());
		setRootPane(rootPane);
		((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder());

		final Dimension screenSize = Toolkit.getDefaultToolkit()
				.getScreenSize();
		final int width = screenSize.getSize().width;
		final int height = screenSize.getSize().height;
		
		// Main Dialog
		this.setMinimumSize(new Dimension(800, 600));
		// The preferred size is the screen less 500 by 300 pixels, never below the 800x600
		// minimum, so a 1920x1080 screen gives 1420x780, while 1024x768 gives max(800, 524) by
		// max(600, 468), which is 800x600.
		this.setPreferredSize(new Dimension(Math.max(800, width - 500), Math
				.max(600, height - 300)));
		
		rootPane.setDefaultActions("preview", "close");
		
		// pack() applies the preferred size set above, so it has to come after it.
		this.pack();
	}


	@Override
	public void setVisible(boolean visible) {

		// The root pane requests focus on every call, including when the window is being hidden.
		super.setVisible(visible);
		

		getRootPane().requestFocus();
	}


	@Action
	public void report() {
		invoiceDispatchHistoryUI.report();
	}


	@Action
	public void preview() {
		invoiceDispatchHistoryUI.preview();
	}


	@Action
	public void close() {
		dispose();
	}


	@Action
	public void updateHistory() {
		if (invoiceDispatchHistoryUI != null) {
			invoiceDispatchHistoryUI.refresh();
		}
	}


	@Action
	public void dispatchOrder() {
	
			try
			{
				// Opens a dispatch order for this dialog's institution within the eServices
				// project. On ClientException the stack trace is printed and an error message
				// is shown.
				DispatchOrderUIDialog dispatchOrderUIDialog = new DispatchOrderUIDialog(GUI.getWindowForComponent(this), ClientAPI.findDssProject( NetworkType.ESERVICES.getNetId() ), ClientAPI.getInstitution(getVxInstitutionUid()));
				dispatchOrderUIDialog.setVisible(true);
			}
			catch (ClientException e)
			{
				e.printStackTrace();
				OptionPane.error(this, e);
			}
	}

	
	/**
	 * Returns the uid given at construction, which dispatchOrder uses to look up the institution.
	 */
	public UUID getVxInstitutionUid()
	{
		return vxInstitutionUid;
	}
	
}
