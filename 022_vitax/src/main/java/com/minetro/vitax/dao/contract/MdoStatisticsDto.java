/*
 * Holds a Calendar mIt, a creator id and an owner count. The Calendar and the UUID pass through
 * clean() when set, while the int count is stored exactly as given.
 */
package com.minetro.vitax.dao.contract;

import java.util.Calendar;
import java.util.UUID;

public class MdoStatisticsDto extends Dto {

	private static final long serialVersionUID = -300422011116909251L;

	private Calendar mIt = getDefaultCalendar();

	private UUID mIdCr = getDefaultUuid();

	private int mOwCount = getDefaultInt();

	public Calendar getIt() {
		return mIt;
	}

	public void setIt(Calendar value) {
		mIt = clean(value);
	}

	public UUID getIdCr() {
		return mIdCr;
	}

	public void setIdCr(UUID idCr) {
		mIdCr = clean(idCr);
	}

	public int getOwCount() {
		return mOwCount;
	}

	public void setOwCount(int value) {
		mOwCount = value;
	}

}
