/*
 * Data-transfer contract for a contract module, built from getter and setter pairs. It carries the
 * module's type, action code, activation state and times, participant and provider acceptance
 * flags, confirmed documents and further applied modules.
 */
package com.minetro.vitax.inventory.dto.api;

import com.minetro.vitax.inventory.dto.catalog.api.IPatientContractModuleType;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;

import java.util.Date;
import java.util.List;

public interface IPatientContractModule extends IVxDto {

	IActionCode getActionCode();

	void setActionCode(IActionCode actionCode);

	IPatientContractModuleType getPatientContractModuleType();

	void setPatientContractModuleType(IPatientContractModuleType patientContractModuleType);


	/**
	 * Boolean wrappers allow null, so an unset flag can be told apart from false.
	 */
	Boolean getAcceptedByProvider();

	void setAcceptedByProvider(Boolean acceptedByProvider);

	ActivationState getActivationState();

	void setActivationState(ActivationState activationState);

	Date getActivationTime();

	void setActivationTime(Date activationTime);

	Boolean getConfirmedByParticipant();

	void setConfirmedByParticipant(Boolean confirmedByParticipant);

	String getContractModuleNumber();

	void setContractModuleNumber(String contractModuleNumber);

	Date getCreationTime();

	void setCreationTime(Date creationTime);

	Date getEndsAt();

	void setEndsAt(Date endsAt);

	/**
	 * Modules nest, because each element is again an IPatientContractModule with its own applied
	 * list.
	 */
	List<IPatientContractModule> getApplicatedContractModules();

	void setApplicatedContractModules(List<IPatientContractModule> applicatedContractModules);

	Boolean getResigned();

	void setResigned(Boolean resigned);

	Date getBeginsAt();

	void setBeginsAt(Date beginsAt);

	/**
	 * Each confirmation pairs a module type document with the time it was confirmed.
	 */
	List<IConfirmation> getConfirmations();

	void setConfirmations(List<IConfirmation> confirmations);
}
