/*
 * Data holder for a single action code: its value, a run id, its catalog type, the participant uid
 * and whether it has been redeemed. Every member comes from IActionCode and only stores or returns
 * a field, with no checks between fields.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.IActionCode;
import com.minetro.vitax.inventory.dto.catalog.api.IActionCodeType;

public class ActionCodeDto extends Dto implements IActionCode {

    private static final long serialVersionUID = 1L;

    /**
     * Starts false, so a new instance reads as not redeemed until setRedeemed(true) is called.
     */
    private boolean redeemed = false;
    
    private String value;

    private String runId;

    private IActionCodeType actionCodeType;

	private String paricipantUid;

	@Override
	public boolean isRedeemed() {
		return redeemed;
	}

	@Override
    public void setRedeemed(boolean redeemed) {
        this.redeemed = redeemed;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getRunId() {
        return runId;
    }

    @Override
    public void setRunId(String runId) {
        this.runId = runId;
    }

    @Override
    public IActionCodeType getActionCodeType() {
        return this.actionCodeType;
    }

    @Override
    public void setActionCodeType(IActionCodeType actionCodeType) {
        this.actionCodeType = actionCodeType;
    }

	@Override
	public String getParicipantUid() {
		return paricipantUid;
	}

	@Override
	public void setParicipantUid(String paricipantUid) {
		this.paricipantUid = paricipantUid;		
	}
}
