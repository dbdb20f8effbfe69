package com.minetro.vitax.dao.contract;

/**
 * Information about the MDO Cluster.
 * 
 */
public class MdoClusterDto extends Dto {
	/** Serial Version ID. */
	private static final long serialVersionUID = 2749600956543317103L;

	/** Number of owners. */
	private int mOWs;
	/** Number of MDOs. */
	private int mMdos;

	/**
	 * Constructor.
	 */
	public MdoClusterDto() {
		super();
		mOWs = getDefaultInt();
		mMdos = getDefaultInt();
	}

	/**
	 * Both getters box the int field, so they never return null; unset counts read as
	 * getDefaultInt().
	 */
	public Integer getMdos() {
		return mMdos;
	}

	public Integer getOWs() {
		return mOWs;
	}

	public void setMdos(final int mdos) {
		this.mMdos = mdos;
	}

	public void setOWs(final int ws) {
		mOWs = ws;
	}
}
