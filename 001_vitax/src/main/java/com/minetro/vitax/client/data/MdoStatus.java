/*
 * Persistent entity that pairs an institution UUID and an mdo UUID with the time of the last
 * import, exposed only through getters and setters.
 */
package com.minetro.vitax.client.data;

import java.util.Date;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class MdoStatus extends ClientEntity {

	private static final long serialVersionUID = -7273149982898139245L;
	private UUID institution;
	private UUID mdo;
	private Date lastImportDate;

	public UUID getInstitution() {
		return this.institution;
	}

	public void setInstitution(UUID institution) {
		this.institution = institution;
	}

	public UUID getMdo() {
		return this.mdo;
	}

	public void setMdo(UUID mdo) {
		this.mdo = mdo;
	}

	/**
	 * TIMESTAMP keeps the time of day as well as the date of the last import.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	public Date getLastImportDate() {
		return this.lastImportDate;
	}

	public void setLastImportDate(Date lastImportDate) {
		this.lastImportDate = lastImportDate;
	}

}
