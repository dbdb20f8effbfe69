package com.minetro.vitax.client.data.docportal;

/**
 * DpTreatmentAdvice
 *
 */
public class DpTreatmentAdvice extends DpIvModule {

	/**
	 * An outgoing-only action. It has no constructor taking an ObjectstateObject, unlike the host
	 * action classes.
	 */
	private static final long serialVersionUID = -7549355329120919451L;

	/**
	 * All fields are plain strings, mapped under their field names because no DpName name is
	 * given.
	 */
	@DpName
	private String advice;

	@DpName
	private String adviceData;

	@DpName
	private String adviceId;
	
	@DpName
	private String headLine;

	@DpName
	private String prescription;
	
	@DpName
	private String receivingDataType;
	
	/**
	 * Constructor
	 */
	public DpTreatmentAdvice() {
		// Registered under OnlyOutgoingActionType.TreatmentAdvice instead of a HostActionType.
		super(OnlyOutgoingActionType.TreatmentAdvice);
	}

	/**
	 * @return the advice
	 */
	public String getAdvice() {
		return advice;
	}

	/**
	 * @param advice the advice to set
	 */
	public void setAdvice(String advice) {
		this.advice = advice;
	}

	/**
	 * @return the adviceData
	 */
	public String getAdviceData() {
		return adviceData;
	}

	/**
	 * @param adviceData the adviceData to set
	 */
	public void setAdviceData(String adviceData) {
		this.adviceData = adviceData;
	}

	/**
	 * @return the adviceId
	 */
	public String getAdviceId() {
		return adviceId;
	}

	/**
	 * @param adviceId the adviceId to set
	 */
	public void setAdviceId(String adviceId) {
		this.adviceId = adviceId;
	}

	/**
	 * @return the headLine
	 */
	public String getHeadLine() {
		return headLine;
	}

	/**
	 * @param headLine the headLine to set
	 */
	public void setHeadLine(String headLine) {
		this.headLine = headLine;
	}

	/**
	 * @return the prescription
	 */
	public String getPrescription() {
		return prescription;
	}

	/**
	 * @param prescription the prescription to set
	 */
	public void setPrescription(String prescription) {
		this.prescription = prescription;
	}

	/**
	 * @return the receivingDataType
	 */
	public String getReceivingDataType() {
		return receivingDataType;
	}

	/**
	 * @param receivingDataType the receivingDataType to set
	 */
	public void setReceivingDataType(String receivingDataType) {
		this.receivingDataType = receivingDataType;
	}
}
