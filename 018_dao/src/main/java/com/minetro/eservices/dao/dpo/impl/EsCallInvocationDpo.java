package com.minetro.eservices.dao.dpo.impl;

import com.minetro.eservices.dao.dpo.IEsDpo;

@Deprecated
public class EsCallInvocationDpo extends AbstractEsDpo implements IEsDpo {

	private static final long serialVersionUID = -7478256204475848856L;
	private String name;
	/**
	 * Held as an int while the durations are long. The class does no arithmetic on either.
	 */
	private int invocationCount;
	private long durationMinimum;
	private long durationMaximum;
	private long durationAverage;
	private long durationDerivation;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the invocationCount
	 */
	public int getInvocationCount() {
		return invocationCount;
	}

	/**
	 * @param invocationCount the invocationCount to set
	 */
	public void setInvocationCount(int invocationCount) {
		this.invocationCount = invocationCount;
	}

	/**
	 * @return the durationMinimum
	 */
	public long getDurationMinimum() {
		return durationMinimum;
	}

	/**
	 * @param durationMinimum the durationMinimum to set
	 */
	public void setDurationMinimum(long durationMinimum) {
		this.durationMinimum = durationMinimum;
	}

	/**
	 * @return the durationMaximum
	 */
	public long getDurationMaximum() {
		return durationMaximum;
	}

	/**
	 * @param durationMaximum the durationMaximum to set
	 */
	public void setDurationMaximum(long durationMaximum) {
		this.durationMaximum = durationMaximum;
	}

	/**
	 * @return the durationAverage
	 */
	public long getDurationAverage() {
		return durationAverage;
	}

	/**
	 * @param durationAverage the durationAverage to set
	 */
	public void setDurationAverage(long durationAverage) {
		this.durationAverage = durationAverage;
	}

	/**
	 * @return the durationDerivation
	 */
	public long getDurationDerivation() {
		return durationDerivation;
	}

	/**
	 * @param durationDerivation the durationDerivation to set
	 */
	public void setDurationDerivation(long durationDerivation) {
		this.durationDerivation = durationDerivation;
	}

}
