/*
 * Builds inventory participants, either patients or institutions, for the person cache from
 * platform participant records keyed by UUID. A single lookup reads the participant's type and
 * maps the matching platform patient or institution. A bulk lookup takes the type of the first key
 * that resolves to a participant. For patients it fetches all keys in one batch call; for other
 * types it falls back to single lookups per key.
 */
package com.minetro.vitax.business.factory;

import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.pki.dto.ParticipantType;
import com.jalmenex.life.pki.exceptions.ParticipantNotFoundException;
import com.jalmenex.life.shared.cdm.Patient;
import com.minetro.vitax.business.Common;
import com.minetro.vitax.business.util.InventoryEntityMapper;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.CorruptedDataException;
import com.minetro.vitax.inventory.dto.api.IInstitution;
import com.minetro.vitax.inventory.dto.api.IParticipant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersonFactory extends AbstractFactory<UUID, IParticipant> {

	private static final Logger log = LoggerFactory.getLogger(PersonFactory.class);

	/**
	 * A factory to create value objects for the cache
	 * 
	 * @param common the common objects of the actual session
	 */
	public PersonFactory(Common common) {
		super(common);
	}

	@Override
	public UUID getKeyFrom(IParticipant value){
		return value.getVxUid();
	}

	@Override
	public Map<UUID,IParticipant> retrieve(Collection<UUID> keys){
		// Presized to the key count; a null or empty key collection returns this empty map.
		Map<UUID, IParticipant> participants = new HashMap<>(keys != null ? keys.size() : 0);
		if (keys != null && !keys.isEmpty()) {
			Participant p = null;
			try {
				Iterator<UUID> iterator = keys.iterator();
				boolean repeat = true;
				// the type of the first existing participant decides how all keys are resolved
				while (repeat) {
					repeat = false;
					try {
						// Keys with no known participant are skipped until one resolves; if the
						// last key also fails, the exception is rethrown.
						p = common.getParticipant(iterator.next());
					} catch (ParticipantNotFoundException e) {
						if (iterator.hasNext()) {
							repeat = true;
						} else {
							throw e;
						}
					}
				}
				// The type found decides for every key. For example, with keys [unknown, patient,
				// institution] the second key sends all three through the patient batch lookup.
				switch(p.getType()){
				case P:
					List<String> input = new ArrayList<String>(keys.size()); 
					for (UUID ref : keys) {
						input.add(ref.toString());
					}
					Collection<Patient> patients = common.getPlatformShell().getPracticePatientService()
																	.getPatientsByIdList(input);
					for (Patient patient : patients) {
						// Map keys come from each returned patient's id, so ids the service does
						// not return are absent from the result.
						participants.put(UUID.fromString(patient.getCgmId()), InventoryEntityMapper.toInventoryPatient(patient));
					}
					break;
				default:
					for (UUID key : keys) {
						try {
							// Each key is resolved on its own; a key that is not found is printed
							// and left out of the map.
							participants.put(key, retrieve(key));	
						} catch (ElementNotFoundException e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}catch(com.jalmenex.life.common.exceptions.ElementNotFoundException exn){
				// A platform not-found, for example from the batch patient call, is logged and the
				// map built so far is returned.
				log.error("Retrieve PersonFactory", exn);
			}
		}
		return participants;
	}

	@Override
	public IParticipant retrieve(UUID key) throws ElementNotFoundException {
		try {
			Participant p = common.getParticipant(key);
			String cgmUid = key.toString();
			IInstitution institution;
			switch(p.getType()){
			case P: return InventoryEntityMapper.toInventoryPatient(common.getPlatformShell()
					.getParticipantLookupService().getPatient(cgmUid));
			case I:
				institution = InventoryEntityMapper.toInventoryInstitution(common.getPlatformShell()
						.getParticipantLookupService().getInstitution(cgmUid));
				break;
			default:
				throw new CorruptedDataException(Resources.format("Participant(participant)WithIllegalType(type)", p.toString(),
						p.getType().getUserType()));
			}
			return institution;
		}catch(com.jalmenex.life.common.exceptions.ElementNotFoundException exn){
			// Wrapped so callers see only the business-layer exception.
			throw new ElementNotFoundException(exn);
		}
	}

}
