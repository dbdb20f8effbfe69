/*
 * Models a classification as five category levels, stored uppercase and written as one string
 * joined by ":". fromString splits such a string and the varargs constructor feeds each part
 * through the level setters, which normalize it with cleanCategory. disjunct merges several
 * classifications into one, putting "*" at each level where they differ. The setter refuses "*" at
 * level 1, but disjunct writes the fields directly and can place it there.
 */
package com.minetro.vitax.dao.contract;

import com.minetro.vitax.exceptions.runtime.BadArgumentException;

public class ClassificationDto extends Dto {

	/**
	 * Cleans the value first, then rejects the separator, because toDisplayString joins levels
	 * with ":" and fromString splits on it; a level containing ":" would come back as extra
	 * levels. Uppercasing makes "ab" and "AB" the same category for equals and disjunct.
	 */
	private static String cleanCategory(String value) {
		String s = clean(value);
		if (s.contains(SEPARATOR)) {
			throw new BadArgumentException(Resources.format("IllegalClassificationCategory(value)", s)); //$NON-NLS-1$
		}
		return s.toUpperCase();
	}

	private static final long serialVersionUID = 7837101530004087221L;

	public static final String WILDCARD = "*";
	public static final String SEPARATOR = ":";
	public static final String EMPTY = "";

	private String mCategory1;

	private String mCategory2;

	private String mCategory3;

	private String mCategory4;

	private String mCategory5;

	public ClassificationDto() {
		// default to no categories
		mCategory1 = getDefaultString();
		mCategory2 = getDefaultString();
		mCategory3 = getDefaultString();
		mCategory4 = getDefaultString();
		mCategory5 = getDefaultString();
	}

	/**
	 * More than five parts throws. Missing levels are passed to the setters as null, so "A:B" sets
	 * levels 1 and 2 and hands null to levels 3 to 5 for cleanCategory to normalize.
	 */
	public ClassificationDto(String... parts) {
		if (parts.length > 5) {
			throw new BadArgumentException(Resources.format("ClassificationCategoryOverflow(n)", Integer.toString(parts.length))); //$NON-NLS-1$
		}
		setCategory1(parts.length > 0 ? parts[0] : null);
		setCategory2(parts.length > 1 ? parts[1] : null);
		setCategory3(parts.length > 2 ? parts[2] : null);
		setCategory4(parts.length > 3 ? parts[3] : null);
		setCategory5(parts.length > 4 ? parts[4] : null);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ClassificationDto other = (ClassificationDto) obj;
		if (mCategory1 == null) {
			if (other.mCategory1 != null) {
				return false;
			}
		} else if (!mCategory1.equals(other.mCategory1)) {
			return false;
		}
		if (mCategory2 == null) {
			if (other.mCategory2 != null) {
				return false;
			}
		} else if (!mCategory2.equals(other.mCategory2)) {
			return false;
		}
		if (mCategory3 == null) {
			if (other.mCategory3 != null) {
				return false;
			}
		} else if (!mCategory3.equals(other.mCategory3)) {
			return false;
		}
		if (mCategory4 == null) {
			if (other.mCategory4 != null) {
				return false;
			}
		} else if (!mCategory4.equals(other.mCategory4)) {
			return false;
		}
		if (mCategory5 == null) {
			if (other.mCategory5 != null) {
				return false;
			}
		} else if (!mCategory5.equals(other.mCategory5)) {
			return false;
		}
		return true;
	}

	@Override
	public ClassificationDto clone() {
		ClassificationDto c = new ClassificationDto();
		super.clone(c);
		c.mCategory1 = mCategory1;
		c.mCategory2 = mCategory2;
		c.mCategory3 = mCategory3;
		c.mCategory4 = mCategory4;
		c.mCategory5 = mCategory5;
		return c;
	}

	public String[] getCategories() {
		return new String[] { getCategory1(), getCategory2(), getCategory3(), getCategory4(), getCategory5() };
	}

	public String getCategory1() {
		return mCategory1;
	}

	public String getCategory2() {
		return mCategory2;
	}

	public String getCategory3() {
		return mCategory3;
	}

	public String getCategory4() {
		return mCategory4;
	}

	public String getCategory5() {
		return mCategory5;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((mCategory1 == null) ? 0 : mCategory1.hashCode());
		result = prime * result + ((mCategory2 == null) ? 0 : mCategory2.hashCode());
		result = prime * result + ((mCategory3 == null) ? 0 : mCategory3.hashCode());
		result = prime * result + ((mCategory4 == null) ? 0 : mCategory4.hashCode());
		result = prime * result + ((mCategory5 == null) ? 0 : mCategory5.hashCode());
		return result;
	}

	/**
	 * True if any level holds exactly "*", such as a result of disjunct over differing inputs.
	 */
	public boolean hasWildcards() {
		if (WILDCARD.equals(mCategory5)) {
			return true;
		}
		if (WILDCARD.equals(mCategory4)) {
			return true;
		}
		if (WILDCARD.equals(mCategory3)) {
			return true;
		}
		if (WILDCARD.equals(mCategory2)) {
			return true;
		}
		if (WILDCARD.equals(mCategory1)) {
			return true;
		}
		return false;
	}

	/**
	 * The top level is checked for "*" before cleaning, so only the exact wildcard string is
	 * refused here.
	 */
	public void setCategory1(String value) {
		if (WILDCARD.equals(value)) {
			throw new BadArgumentException(Resources.format("ClassificationCategoryTopWildcard")); //$NON-NLS-1$
		}
		mCategory1 = cleanCategory(value);
	}

	public void setCategory2(String value) {
		mCategory2 = cleanCategory(value);
	}

	public void setCategory3(String value) {
		mCategory3 = cleanCategory(value);
	}

	public void setCategory4(String value) {
		mCategory4 = cleanCategory(value);
	}

	public void setCategory5(String value) {
		mCategory5 = cleanCategory(value);
	}

	@Override
	public String toDisplayString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(getCategory1());
		buffer.append(SEPARATOR);
		buffer.append(getCategory2());
		buffer.append(SEPARATOR);
		buffer.append(getCategory3());
		buffer.append(SEPARATOR);
		buffer.append(getCategory4());
		buffer.append(SEPARATOR);
		buffer.append(getCategory5());
		return buffer.toString();
	}

	/**
	 * No inputs gives a new empty classification. One input returns that same instance, not a
	 * copy. Otherwise the first input is cloned and each level becomes "*" once any later input
	 * differs there. Example: "A:B:::" and "A:C:::" give "A:*:::", and a third input "X:C:::"
	 * makes level 1 "*" as well.
	 */
	public static ClassificationDto disjunct(ClassificationDto... classifications) {
		if (classifications.length == 0) {
			return new ClassificationDto();
		} else if (classifications.length == 1) {
			return classifications[0];
		}

		ClassificationDto result = classifications[0].clone();
		for (int i = 1; i < classifications.length; ++i) {
			if (!result.mCategory1.equals(classifications[i].mCategory1)) {
				result.mCategory1 = WILDCARD;
			}
			if (!result.mCategory2.equals(classifications[i].mCategory2)) {
				result.mCategory2 = WILDCARD;
			}
			if (!result.mCategory3.equals(classifications[i].mCategory3)) {
				result.mCategory3 = WILDCARD;
			}
			if (!result.mCategory4.equals(classifications[i].mCategory4)) {
				result.mCategory4 = WILDCARD;
			}
			if (!result.mCategory5.equals(classifications[i].mCategory5)) {
				result.mCategory5 = WILDCARD;
			}
		}
		return result;
	}

	public static ClassificationDto fromString(String value) {
		// The -1 limit keeps trailing empty strings, so "A::::" yields five parts instead of one.
		// A string with more than four separators fails in the constructor.
		return new ClassificationDto(value.split(SEPARATOR, -1));
	}

}
