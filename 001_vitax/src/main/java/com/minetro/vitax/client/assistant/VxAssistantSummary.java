/*
 * A final step panel. It never has a next step, so its forward button uses the finish label; its
 * footer is hidden unless a footer type is given, and cancel and rewind start off. The overridden
 * setters only store local flags, so unlike the base setters they fire no change event and do not
 * refresh listeners.
 */
package com.minetro.vitax.client.assistant;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.gui.GUI;

public class VxAssistantSummary extends VxAssistantPanel {

    private String finishName = null;
    private boolean cancelable = false;
    private boolean rewindable = false;

    public VxAssistantSummary(DssProject netId, String id) {
        super(netId, id, null, FooterType.NO_FOOTER);
    }

    public VxAssistantSummary(DssProject netId, String id, FooterType footerType) {
        super(netId, id, null, footerType);
    }

    public VxAssistantSummary(DssProject netId, String id, FooterType footerType, String productIcon) {
        super(netId, id, null, footerType, productIcon);
    }

    /**
     * Final and always null, so setNextStep cannot turn this panel into a middle step.
     */
    @Override
    public final String getNextStep() {
        return null;
    }

    @Override
    public boolean isCancelable() {
        return this.cancelable;
    }
    @Override
    public boolean isRewindable() {
        return this.rewindable;
    }

    @Override
    public String getFinishName() {
        if(this.finishName != null) {
            return GUI.getString(this.finishName);
        } else {
            return super.getFinishName();
        }
    }

    public void setFinishName(String finishName) {
        this.finishName = finishName;
    }
    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
    @Override
    public void setRewindable(boolean rewindable) {
        this.rewindable = rewindable;
    }
}
