/*
 * Checks the write-once rules of the DTOs. A username claim keeps its UN/PW type through clone
 * until a new type reference replaces that type with an empty one. A cloned claim refuses a
 * replacement type object. A uid may be set again only with the same value, and ClassificationDto
 * rejects "a:b".
 */
package com.minetro.vitax.dao.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.exceptions.runtime.BadStateException;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class CredentialsClaimDtoTest {

	@Test
	void usernameClaimKeepsItsTypeAcrossClone() {
		CredentialsClaimDto claim = new CredentialsClaimDto("meier");
		UUID type = UUID.randomUUID();
		claim.setRefType(type);
		CredentialsClaimDto copy = claim.clone();
		assertEquals("meier", copy.getUsername());
		assertEquals("UN/PW", copy.getCredentialsClaimType().getType());
		// The clone is equal here, but changing only the type reference below makes the two
		// unequal.
		assertEquals(claim, copy);
		// another type reference starts a fresh type without the old code
		claim.setRefType(UUID.randomUUID());
		assertEquals("", claim.getCredentialsClaimType().getType());
		assertNotEquals(claim, copy);
		BadStateException e = assertThrows(BadStateException.class,
				() -> copy.setCredentialsClaimType(new CredentialsClaimTypeDto()));
		assertEquals("The referenced object is already set and may not be replaced.", e.getMessage());
	}

	@Test
	void uidIsWriteOnceAndClassificationIsChecked() {
		ClientDto dto = new ClientDto();
		UUID uid = UUID.randomUUID();
		dto.setUid(uid);
		// Setting the same uid a second time is accepted; only a different value throws.
		dto.setUid(uid);
		assertThrows(BadStateException.class, () -> dto.setUid(UUID.randomUUID()));
		assertThrows(BadArgumentException.class, () -> new ClassificationDto("a:b"));
	}
}
