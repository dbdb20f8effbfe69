package com.minetro.vitax.inventory.dto.api;

import com.minetro.vitax.inventory.dto.catalog.api.IService;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;

import java.util.Date;
import java.util.List;

/**
 * Contract of a participant, with begin and end dates, an activation state and a list of modules.
 */
public interface IPatientContract extends IVxDto {

	/**
	 * @return The date when this part is subscribed.
	 */
	Date getBeginDate();

	/**
	 * @param beginDate The date when this part is subscribed.
	 */
	void setBeginDate(Date beginDate);

	/**
	 * @return date when this participant contract end
	 */
	Date getEndDate();

	/**
	 * @param endsAt The date when this contract ends.
	 */
	void setEndDate(Date endsAt);

	/**
	 * Sets the List<PatientContractModule> of the contract
	 *
	 * @param patientContractModules the contract modules of the contract
	 */
	void setPatientContractModules(List<IPatientContractModule> patientContractModules);

	/**
	 * Gets the List<PatientContractModule> of the contract
	 *
	 * @return List<PatientContractModule> contractModules
	 */
	List<IPatientContractModule> getPatientContractModules();


	/**
	 * Activation state of the whole contract. Each module carries its own state as well, so the
	 * two can differ.
	 */
	ActivationState getActivationState();

	void setActivationState(ActivationState status);

	/**
	 * @return the contract number
	 */
	String getContractNumber();

	void setContractNumber(String contractNumber);

	Date getCreationTime();

	void setCreationTime(Date creationTime);

	/**
	 * Nullable Boolean; null is distinct from false.
	 */
	Boolean getResigned();

	void setResigned(Boolean resigned);

	/**
	 * @return the service of this contract
	 */
	IService getContractService();

	void setContractService(IService contractService);

}
