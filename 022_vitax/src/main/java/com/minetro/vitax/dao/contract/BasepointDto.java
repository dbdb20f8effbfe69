/*
 * Holds a basepoint record: a byte payload with its format string, a domain-parameters reference
 * and an embedded DssProjectDto whose uid serves as the project reference. Setters pass values
 * through the inherited clean(...), and equals/hashCode combine the Dto state with these four
 * fields. The project is reached either by reference uid (setRefDssProject) or as a whole object
 * (setDssProject), and the object form is accepted only while the embedded project still has no
 * uid.
 */
package com.minetro.vitax.dao.contract;

import com.minetro.vitax.exceptions.runtime.BadStateException;

import java.util.Arrays;
import java.util.UUID;

public class BasepointDto extends Dto {
	private static final long serialVersionUID = 6868885086244473995L;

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
		final BasepointDto other = (BasepointDto) obj;
		if (!Arrays.equals(mB2, other.mB2)) {
			return false;
		}
		if (mB2Format == null) {
			if (other.mB2Format != null) {
				return false;
			}
		} else if (!mB2Format.equals(other.mB2Format)) {
			return false;
		}
		if (mDssProject == null) {
			if (other.mDssProject != null) {
				return false;
			}
		} else if (!mDssProject.equals(other.mDssProject)) {
			return false;
		}
		if (mRefDomainParameters == null) {
			if (other.mRefDomainParameters != null) {
				return false;
			}
		} else if (!mRefDomainParameters.equals(other.mRefDomainParameters)) {
			return false;
		}
		return true;
	}

	public byte[] getB2() {
		return mB2;
	}

	public String getB2Format() {
		return mB2Format;
	}

	public DssProjectDto getDssProject() {
		return mDssProject;
	}

	/**
	 * The embedded project is never null here: the field starts with a new instance and every
	 * setter in this class replaces it with a non-null object.
	 */
	public UUID getRefDssProject() {
		return getDssProject().getUid();
	}

	public UUID getRefDomainParameters() {
		return mRefDomainParameters;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Arrays.hashCode(mB2);
		result = prime * result + ((mB2Format == null) ? 0 : mB2Format.hashCode());
		result = prime * result + ((mDssProject == null) ? 0 : mDssProject.hashCode());
		result = prime * result + ((mRefDomainParameters == null) ? 0 : mRefDomainParameters.hashCode());
		return result;
	}

	public void setB2(byte[] value) {
		mB2 = clean(value);
	}

	public void setB2Format(String value) {
		mB2Format = clean(value);
	}

	/**
	 * Refuses with BadStateException once a project uid is set, so an attached reference is not
	 * silently swapped for another object; a null value installs an empty project instead.
	 */
	public void setDssProject(DssProjectDto value) {
		if (getRefDssProject() != null) {
			throw new BadStateException(Resources.format("OverwriteReferenceObjectProhibited")); //$NON-NLS-1$
		}
		if (value == null) {
			mDssProject = new DssProjectDto();
		} else {
			mDssProject = value;
		}
	}

	/**
	 * Changes the name on the embedded project in place, so any uid already set is kept.
	 */
	public void setDssProject(String value) {
		getDssProject().setDssProject(value);
	}

	public void setProvider(String value) {
		getDssProject().setProvider(value);
	}

	/**
	 * When a different uid is already present, a fresh empty project replaces the old one so its
	 * other fields do not stay attached to the new uid. Example: uid A is set and B arrives, so
	 * the project becomes a new object with uid B; if A arrives again, the same object is kept.
	 */
	public void setRefDssProject(UUID value) {
		if ((getRefDssProject() != null) && !getRefDssProject().equals(value)) {
			mDssProject = new DssProjectDto();
		}
		getDssProject().setUid(value);
	}

	public void setRefDomainParameters(UUID value) {
		mRefDomainParameters = clean(value);
	}

	private UUID	mRefDomainParameters	= getDefaultUuid();
	private byte[]	mB2						= getDefaultBytes();

	private String			mB2Format		= getDefaultString();
	private DssProjectDto	mDssProject		= new DssProjectDto();
}
