/*
 * Exposes a UUID, an ATC code and a drug uid string.
 */
package com.minetro.vitax.catalog;

import java.util.UUID;

public interface AtcDrug {

	UUID getUid();
	String getAtcCode();
	String getDrugUid();
}
