package com.minetro.vitax.client.data;

/**
 * Whether medical data of a patient may be uploaded and, if not, why.
 */
public class UploadAllowedStatus {

	private boolean uploadAllowed;
	private UploadAllowedError error;
	private String errorMsg;

	public boolean isUploadAllowed() {
		return uploadAllowed;
	}

	public void setUploadAllowed(boolean uploadAllowed) {
		this.uploadAllowed = uploadAllowed;
	}

	public UploadAllowedError getError() {
		return error;
	}

	public void setError(UploadAllowedError error) {
		this.error = error;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
