/*
 * A step panel whose button labels can be replaced per instance. Each setter stores a key that the
 * matching getter passes through GUI.getString, and a key left null keeps the base class label.
 * The finish key replaces the forward label only when there is no next step, and the continue key
 * only when there is one.
 */
package com.minetro.vitax.client.assistant;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.gui.GUI;

public class VxAssistantPanelChangeButtonName extends VxAssistantPanel {

    private String finishName = null;
    private String continueName = null;
    private String rewindName = null;
    private String cancelName = null;

    public VxAssistantPanelChangeButtonName(DssProject netId, String id) {
        super(netId, id);
    }

    public VxAssistantPanelChangeButtonName(DssProject netId, String id, String nextStep) {
        super(netId, id, nextStep);
    }

    public VxAssistantPanelChangeButtonName(DssProject netId, String id, String nextStep, FooterType footerType) {
        super(netId, id, nextStep, footerType);
    }

    /**
     * For example, setFinishName("Send") with no next step returns GUI.getString("Send"); once a
     * next step is set, the same panel shows the continue key or the default Continue label.
     */
    @Override
    public String getContinueName() {
        if(getNextStep() == null) {
            if(this.finishName != null) {
                return GUI.getString(this.finishName);
            } else {
                return super.getContinueName();
            }
        } else {
            if(this.continueName != null) {
                return GUI.getString(this.continueName);
            } else {
                return super.getContinueName();
            }
        }
    }

    @Override
    public String getRewindName() {
        if(this.rewindName != null) {
            return GUI.getString(this.rewindName);
        } else {
            return super.getRewindName();
        }
    }

    @Override
    public String getCancelName() {
        if(this.cancelName != null) {
            return GUI.getString(this.cancelName);
        } else {
            return super.getCancelName();
        }
    }

    public void setContinueName(String continueName) {
        this.continueName = continueName;
    }
    public void setRewindName(String rewindName) {
        this.rewindName = rewindName;
    }
    public void setCancelName(String cancelName) {
        this.cancelName = cancelName;
    }
    public void setFinishName(String finishName) {
        this.finishName = finishName;
    }
}
