/*
 * Records one call: the caller reference, the procedure name and a parameter string, each
 * normalized by the inherited clean(...) on set and starting from the Dto defaults.
 */
package com.minetro.vitax.dao.contract;

import java.util.UUID;

public class CallRecordDto extends Dto {
	
	
	private static final long serialVersionUID = -8841123001597645053L;

	public String getParameters() {
		return parameters;
	}
	public String getProcedureName() {
		return procedureName;
	}
	public UUID getRefCaller() {
		return refCaller;
	}
	public void setParameters(String parameters) {
		this.parameters = clean(parameters);
	}
	public void setProcedureName(String procedureName) {
		this.procedureName = clean(procedureName);
	}
	public void setRefCaller(UUID refCaller) {
		this.refCaller = clean(refCaller);
	}
	private UUID refCaller = getDefaultUuid();
	private String procedureName = getDefaultString();
	private String parameters = getDefaultString();
}
