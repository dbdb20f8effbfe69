package com.minetro.vitax.business.data;

/**
 * Enrollment of a participant in one network: the network id and the enrollment status, given by
 * the name of a network status type (e.g. "JOINED").
 */
public class ParticipantEnrollmentInformation {

	private final String netId;
	private final String status;

	public ParticipantEnrollmentInformation(String netId, String status) {
		this.netId = netId;
		this.status = status;
	}

	public String getNetId() {
		return netId;
	}

	public String getStatus() {
		return status;
	}
}
