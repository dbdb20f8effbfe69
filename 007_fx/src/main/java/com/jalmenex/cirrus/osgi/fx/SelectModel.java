/*
 * Default ISelectModel that holds a sequence number and a text value as properties. toString shows
 * the text, and equality combines both fields.
 */
package com.jalmenex.cirrus.osgi.fx;

import javafx.beans.property.IntegerProperty;

public class SelectModel implements ISelectModel {
	/**
	 * A seq of -1 marks no selection; RequiredBooleanBinding treats a negative seq as missing.
	 */
	IntegerProperty seq = new RequiredIntegerProperty(-1);
	CStringProperty v = new CStringProperty("");

	
	public SelectModel() {
	}
	
	public SelectModel(int seq, String value) {
		// Writes into the existing properties rather than replacing them, so bindings to seq and v
		// stay valid.
		this.getSeq().set(seq);
		this.getV().set(value);
	}

	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.ISelectModel#getSeq()
	 */
	@Override
	public IntegerProperty getSeq() {
		return seq;
	}
	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.ISelectModel#setSeq(javafx.beans.property.IntegerProperty)
	 */
	@Override
	public void setSeq(IntegerProperty seq) {
		this.seq = seq;
	}

	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.ISelectModel#getV()
	 */
	@Override
	public CStringProperty getV() {
		return v;
	}
	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.ISelectModel#setV(com.jalmenex.cirrus.osgi.fx.CStringProperty)
	 */
	@Override
	public void setV(CStringProperty v) {
		this.v = v;
	}
	
	public String toString() {
		return v.get();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// seq adds the property object's own hash, which JavaFX does not override and so is
		// identity-based; v adds the hash of its current string.
		result = prime * result + ((seq == null) ? 0 : seq.hashCode());
		result = prime * result + ((v == null) ? 0 : v.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		SelectModel other = (SelectModel) obj;
		if (seq == null) {
			if (other.seq != null) {
				return false;
			}
		} else if (!seq.equals(other.seq)) {
			return false;
		}
		if (v == null) {
			if (other.v != null) {
				return false;
			}
		} else if (!v.equals(other.v)) {
			return false;
		}
		return true;
	}

	
}
