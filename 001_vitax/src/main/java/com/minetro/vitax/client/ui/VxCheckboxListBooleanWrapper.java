/*
 * Holds one list item together with its checked flag; setChecked stores the flag here and also
 * writes it into the wrapped item, so both report the same value.
 */
package com.minetro.vitax.client.ui;

public class VxCheckboxListBooleanWrapper {

	private Boolean checked = Boolean.FALSE;
	private IVxCheckboxListData data = null;

	public VxCheckboxListBooleanWrapper(IVxCheckboxListData obj) {
		data = obj;

	}

	public Boolean isChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
		this.data.setChecked(checked);
		
	}

	public IVxCheckboxListData getData() {
		return data;
	}

	public void setData(IVxCheckboxListData data) {
		this.data = data;
	}
	
	public String getLabel() {
		return getData().getDisplayString();
	}
}
