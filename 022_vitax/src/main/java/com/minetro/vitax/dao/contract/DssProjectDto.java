package com.minetro.vitax.dao.contract;

import java.util.UUID;

/**
 * This class holds DssProject information.
 */
public class DssProjectDto extends Dto {
	private static final long serialVersionUID = -1604254868050024020L;

	/**
	 * Strings default to empty, and the setters turn null into empty except setModuleId. The
	 * manager reference defaults to null and may stay null.
	 */
	private String mNetId = getDefaultString();
	private String mDssProject = getDefaultString();
	private String mProvider = getDefaultString();

	private String mModuleId = getDefaultString();
	private String mModuleProvider = getDefaultString();

	private String mDisplayName = getDefaultString();
	private String mServer = getDefaultString();
	private UUID mRefManager = getDefaultUuid();

	/**
	 * Domain-unique textual network identifier.
	 */
	public String getNetId() {
		return mNetId;
	}

	/**
	 * Default description of DSS project.
	 */
	public String getDisplayName() {
		return mDisplayName;
	}

	/**
	 * Identifier of DSS, unique including service-provider. 
	 */
	public String getDssProject() {
		return mDssProject;
	}

	/**
	 * Id of secure module that stores the DssProject's certificates.
	 */
	public String getModuleId() {
		return mModuleId;
	}

	/**
	 * Provider field of secure module that stores the DssProject's certificates.
	 */
	public String getModuleProvider() {
		return mModuleProvider;
	}

	/**
	 * VITAX server that is responsible for this project.
	 */
	public String getServer() {
		return mServer;
	}

	/**
	 * Manager responsible for this DssProject.
	 */
	public UUID getRefManager() {
		return mRefManager;
	}

	/**
	 * Domain-unique textual network identifier.
	 */
	public void setNetId(String value) {
		mNetId = clean(value);
	}

	/**
	 * Default description of DSS project.
	 */
	public void setDisplayName(String value) {
		mDisplayName = clean(value);
	}

	/**
	 * Identifier of DSS, unique including service-provider. 
	 */
	public void setDssProject(String value) {
		mDssProject = clean(value);
	}

	/**
	 * Id of secure module that stores the DssProject's certificates.
	 */
	public void setModuleId(String value) {
		// Stores the value as given, so null stays null here and equals and hashCode must cope
		// with it.
		mModuleId = value;
	}

	/**
	 * Provider field of secure module that stores the DssProject's certificates.
	 */
	public void setModuleProvider(String value) {
		mModuleProvider = clean(value);
	}

	/**
	 * VITAX server that is responsible for this project.
	 */
	public void setServer(String value) {
		mServer = clean(value);
	}

	/**
	 * Manager responsible for this DssProject.
	 */
	public void setRefManager(UUID value) {
		// clean(UUID) passes null through.
		mRefManager = clean(value);
	}
	
	/**
	 * Service provider of the DSS.
	 */
	public String getProvider() {
		return mProvider;
	}

	/**
	 * Service provider of the DSS.
	 */
	public void setProvider(String value) {
		mProvider = clean(value);
	}

	/**
	 * Combines the uid from Dto with every field. It must cover the same fields as equals, so that
	 * equal projects hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (mDisplayName == null ? 0 : mDisplayName.hashCode());
		result = prime * result + (mDssProject == null ? 0 : mDssProject.hashCode());
		result = prime * result + (mModuleId == null ? 0 : mModuleId.hashCode());
		result = prime * result + (mModuleProvider == null ? 0 : mModuleProvider.hashCode());
		result = prime * result + (mNetId == null ? 0 : mNetId.hashCode());
		result = prime * result + (mProvider == null ? 0 : mProvider.hashCode());
		result = prime * result + (mRefManager == null ? 0 : mRefManager.hashCode());
		result = prime * result + (mServer == null ? 0 : mServer.hashCode());
		return result;
	}

	/**
	 * Compares the uid first, then each field with null-safe equality. All eight fields take part,
	 * including the display name and the server.
	 */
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
		DssProjectDto other = (DssProjectDto) obj;
		if (mDisplayName == null) {
			if (other.mDisplayName != null) {
				return false;
			}
		} else if (!mDisplayName.equals(other.mDisplayName)) {
			return false;
		}
		if (mDssProject == null) {
			if (other.mDssProject != null) {
				return false;
			}
		} else if (!mDssProject.equals(other.mDssProject)) {
			return false;
		}
		if (mModuleId == null) {
			if (other.mModuleId != null) {
				return false;
			}
		} else if (!mModuleId.equals(other.mModuleId)) {
			return false;
		}
		if (mModuleProvider == null) {
			if (other.mModuleProvider != null) {
				return false;
			}
		} else if (!mModuleProvider.equals(other.mModuleProvider)) {
			return false;
		}
		if (mNetId == null) {
			if (other.mNetId != null) {
				return false;
			}
		} else if (!mNetId.equals(other.mNetId)) {
			return false;
		}
		if (mProvider == null) {
			if (other.mProvider != null) {
				return false;
			}
		} else if (!mProvider.equals(other.mProvider)) {
			return false;
		}
		if (mRefManager == null) {
			if (other.mRefManager != null) {
				return false;
			}
		} else if (!mRefManager.equals(other.mRefManager)) {
			return false;
		}
		if (mServer == null) {
			if (other.mServer != null) {
				return false;
			}
		} else if (!mServer.equals(other.mServer)) {
			return false;
		}
		return true;
	}

}
