package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.VxModalFrame;
import com.minetro.vitax.client.ui.VxRootPane;

import java.awt.Dimension;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * A frame that can be used to display the entries of the dispatch orders table.
 */
public class DispatchOrderUIFrame extends VxModalFrame {

    /**
     * Result code for close. 
     */
    private static final int RESULT_OK = 0;

    private static final long serialVersionUID = 6144692462651170761L;

    private final DssProject netId;

    /**
     * Create a new frame.
     * 
     * @param netId the project
     */
    public DispatchOrderUIFrame(DssProject netId, Institution institution) {
        // The project goes to the superclass and is also kept for the header.
        super(netId);
        // Must be assigned before initContent, which reads it for the header.
        this.netId = netId;
        // Initialize content
        initContent(institution);
        setMinimumSize(new Dimension(500, 500));
        setResizable(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        ResourceMap resMap = Application.getInstance().getContext().getResourceMap(getClass());
        setTitle(resMap.getString("DialogFrame.title"));
        // Called last so the size reflects the final content and title, but never below the
        // 500x500 minimum.
        pack();
    }

    /**
     * Initializes the content of the frame.
     */
    private void initContent(Institution institution) {
        VxRootPane rootPane = new VxRootPane(this, false, "close");
        // The user argument is null. DispatchOrderUI does not use it.
        rootPane.add(new DispatchOrderUI(institution, null, rootPane.getBindingGroup()));
        rootPane.setHeader(getClass(), "Header", netId);
        setRootPane(rootPane);
    }

    @Action
    public void close() {
        // The result is set before dispose, so a caller reading it after close sees RESULT_OK.
        setResult(RESULT_OK);
        dispose();
    }

}
