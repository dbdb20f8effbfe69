/*
 * Provides a resizable modal frame that hosts a QuestionnaireUI for one institution and primary
 * system. The constructor builds the content first, then sizes the window from the screen and
 * packs it. initContent shows a transfer button only when the primary system resolves to a
 * non-empty host id that DocPortal marks for saving questionnaires. It builds the root pane with
 * the chosen buttons and hands those buttons to the UI. Each action method delegates to the UI,
 * except close, which disposes the frame.
 */
package com.minetro.vitax.client.ui.germany.questionnaire;

import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.ui.VxModalFrame;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.information.api.NetworkType;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.WindowConstants;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class QuestionnaireDialog extends VxModalFrame
{
	private static final long serialVersionUID = -8268340530940866166L;

	private final UUID vxInstitutionUid;
	private final String primarySystem;
	
	/**
	 * Assigned in initContent, which the constructor calls, so the action methods below find it
	 * set.
	 */
	QuestionnaireUI questionnaireUI = null;

	public QuestionnaireDialog(UUID vxInstitutionUid, String primarySystem) throws ClientException
	{
		super(ClientAPI.findDssProject(NetworkType.ESERVICES.getNetId()));
		
		this.vxInstitutionUid = vxInstitutionUid;
		this.primarySystem = primarySystem;

		// Content
		initContent();

		// Frame
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int width = screenSize.getSize().width;
		int height = screenSize.getSize().height;
		this.setMinimumSize(new Dimension(800, 600));
		// The preferred size is the screen less 800 by 300 pixels, but never below 800x768. A
		// 1920x1080 screen gives 1120x780, while a 1366x768 screen falls back to 800x768.
		this.setPreferredSize(new Dimension(Math.max(800, width - 800), Math.max(768, height - 300)));
		this.setResizable(true);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		ResourceMap resMap = Application.getInstance().getContext().getResourceMap(getClass());
		setTitle(resMap.getString("DialogFrame.title"));

		pack();
	}

    /**
     * Build the content
     *
     */
    private void initContent()
    {
		GUI.setWaitCursor(this);
        
        //show send button only if the primary system is qualified
		boolean showTransfer = false;
		
		// Both conditions must hold for the transfer button to appear. The same flag later gates
		// setBtnSend, so without it the UI receives no send button.
		String hostIdByName = DocPortal.getInstance().findHostIdByName(getPrimarySystem());
		if (StringUtils.isNotEmpty(hostIdByName) && DocPortal.getInstance().isSaveQuestionnaire(hostIdByName)) {
			showTransfer = true;			
		} 
		
        List<String> btns = new ArrayList<String>();
        
        // Each name corresponds to an @Action method of this frame: preview, receipt, transfer,
        // save, refresh and close.
        btns.add("preview");
		btns.add("receipt");
		if (showTransfer) {
			btns.add("transfer");
		}
        btns.add("save");
		btns.add(VxRootPane.GLUE);
        btns.add("refresh");
		btns.add("close");
		btns.add(VxRootPane.STRUT);
		
		
        // Root pane
		VxRootPane rootPane = new VxRootPane(this, false, false, true, btns.toArray(new String[btns.size()]));

        // MainPanel
		questionnaireUI = new QuestionnaireUI(getVxInstitutionUid(), getPrimarySystem(), rootPane.getBindingGroup());
		// The UI drives these root-pane buttons itself. They are handed over disabled, and the UI
		// decides when to enable them.
		questionnaireUI.setBtnDone(rootPane.getButton("receipt"));
		questionnaireUI.setBtnPreview(rootPane.getButton("preview"));
        if (showTransfer) {
        	questionnaireUI.setBtnSend(rootPane.getButton("transfer"));
        }
		questionnaireUI.setBtnSave(rootPane.getButton("save"));
		questionnaireUI.setBtnRefresh(rootPane.getButton("refresh"));
		questionnaireUI.enableToolbarButtons(false);
		rootPane.getContentPane().add(questionnaireUI);

        // Header
		rootPane.setHeader(getClass(), "Header", null);

		setRootPane(rootPane);
		GUI.setDefaultCursor(this);
    }

	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		
		getRootPane().requestFocus();
	}

	@Action
	public void receipt()
	{
		questionnaireUI.receipt();
	}

	@Action
	public void preview()
	{
		questionnaireUI.preview();
	}
	
	@Action
	public void refresh()
	{
		questionnaireUI.refresh();
	}
	
	@Action
	public void transfer()
	{
		questionnaireUI.transfer();
	}

    @Action
    public void save()
    {
    	questionnaireUI.save();
       
    }

    @Action
    public void close()
    {
        // DISPOSE_ON_CLOSE gives the window's own close control the same effect as this action.
        dispose();
    }

	public UUID getVxInstitutionUid() {
		return vxInstitutionUid;
	}

	public String getPrimarySystem() {
		return primarySystem;
	}
}
