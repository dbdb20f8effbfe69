package com.minetro.vitax.client.data.docportal;

/**
 * Error reported under the DpError action type. Unlike the request classes, it offers no
 * constructor taking an ObjectstateObject.
 */
public class DpError extends DocPortalEntity {

	private static final long serialVersionUID = 7279656217546420695L;

	/**
	 * Optional indication on which calls or service the error refers to.
	 */
	@DpName
	private String errorContext;
	
	/**
	 * Human readable description of the error.
	 */
	@DpName
	private String errorMessage;

	/**
	 * Optional classifier used for internal troubleshooting and error handling.
	 */
	@DpName
	private String moduleErrorCode;

	/**
	 * Error code to be shown to customers.
	 */
	@DpName
	private String publicErrorCode;

	public DpError() {
		super(HostActionType.DpError);
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getModuleErrorCode() {
		return moduleErrorCode;
	}

	public void setModuleErrorCode(String moduleErrorCode) {
		this.moduleErrorCode = moduleErrorCode;
	}

	public String getPublicErrorCode() {
		return publicErrorCode;
	}

	public void setPublicErrorCode(String publicErrorCode) {
		this.publicErrorCode = publicErrorCode;
	}

	public void setErrorContext(String errorContext) {
		this.errorContext = errorContext;
	}

	public String getErrorContext() {
		return errorContext;
	}
	
	
}
