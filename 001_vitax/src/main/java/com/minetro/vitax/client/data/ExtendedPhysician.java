/*
 * Reconciles one institution's physicians, as listed by the eservices source, with the
 * extended-physician Practice records held by the appointment config service. Each createOrUpdate
 * variant indexes the incoming data by external id and the stored records by physician id, then
 * walks the source list. A physician with incoming data either updates its stored record or, in
 * sync mode only, adds a new one. Stored records that get matched are removed from the index, so
 * the ones left over were not synchronized and may be deleted. A directory reindex ends every run
 * that found physicians, and search visibility is capped at the institution's level.
 */
package com.minetro.vitax.client.data;

import com.jalmenex.life.appointment.api.AppointmentConfigService;
import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.jalmenex.life.catalogs.dto.SimpleCatalogEntry;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.practice.dto.PracticeSearchVisibility;
import com.minetro.eservices.dao.dpo.admin.IEsPhysicianAdminBTGDpo;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.platform.PhysicianMapper;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances hold no state; the static entry points build a throwaway instance only so they can
 * reach the private instance helpers.
 */
public class ExtendedPhysician implements Serializable {

	private static final long	serialVersionUID	= -110480859594977780L;
	private static final Logger	log					= LoggerFactory.getLogger(ExtendedPhysician.class);

	/**
	 * Keys matched against the left element of each Pair in the per-physician directory parameter
	 * lists read by getParamValue.
	 */
	public static String DIR_DISCRIMINATOR = "dirDiscriminator";
	public static String DIR_ID_TYPE = "dirIdType";
	public static String DIR_ID = "dirId";
	
	@Deprecated
	public static void createOrUpdateExtendedPhysicians(UUID institutionUid, Practice institutionData, Collection<IEsPhysicianAdminBTGDpo> physicians, InstitutionConfig institutionConfig) {
		// Sync mode, so missing records are created and, if the institution config allows it,
		// records that were not matched are deleted.
		new ExtendedPhysician().createOrUpdate(institutionUid, institutionData, physicians, institutionConfig, true);
	}
	
	@Deprecated
	public static void updateExtendedPhysicians(UUID institutionUid, Practice institutionData, Collection<IEsPhysicianAdminBTGDpo> physicians, InstitutionConfig institutionConfig) {
		// Update mode: only records that already exist are rewritten, and nothing is created or
		// deleted.
		new ExtendedPhysician().createOrUpdate(institutionUid, institutionData, physicians, institutionConfig, false);
	}
	
	/**
	 * The map variant: extendedPhysiciansMap is keyed by the source physicians' external ids and
	 * dirParamsForPhysicians by physicianExId. Update mode is fixed here.
	 */
	public static void updateExtendedPhysicians(UUID institutionUid, Practice institutionData, Map<String, Practice> extendedPhysiciansMap, Map<String, List<Pair<String, String>>> dirParamsForPhysicians, InstitutionConfig institutionConfig) {
		new ExtendedPhysician().createOrUpdate(institutionUid, institutionData, extendedPhysiciansMap, dirParamsForPhysicians, institutionConfig, false);
	}
	
	/**
	 * Preconditions: physicians and institutionConfig.getProperties() must be non-null, since both
	 * are used without a check. syncMode decides whether missing records are created and leftover
	 * records may be deleted.
	 */
	private void createOrUpdate(UUID institutionUid, Practice institutionData, Collection<IEsPhysicianAdminBTGDpo> physicians, InstitutionConfig institutionConfig, boolean syncMode) {		
		final OfficeModel office = OfficeModel.getInstance(institutionUid);
		final AppointmentConfigService appointmentConfigService = office.getAppointmentConfigService();

		Collection<Physician> physicianList;

		// ONLY update, if there are
		// physicians for the
		// institution
		physicianList = office.getEServices().getPhysicians(institutionUid.toString());

		// CollectionUtils.size counts null as 0, so this logs safely before the emptiness check.
		log.debug("Found {} existing Physician for institution {}", CollectionUtils.size(physicianList), institutionUid);

		// With no source physicians, the method returns without updating, creating, deleting or
		// reindexing anything.
		if (CollectionUtils.isNotEmpty(physicianList)) {

			// Decides the directConnectionPhysician flag written into every mapped record.
			final boolean isDirectConnectionInstitution = BooleanHelper.valueOf(institutionConfig.getProperties().get(InstitutionConfigOption.useLiveBooking.name()));
			// Only gates the deletion of records left unmatched, and only in sync mode.
			final boolean disableManualPhysicianConfig = BooleanHelper.valueOf(institutionConfig.getProperties().get(InstitutionConfigOption.disableManualPhysicianConfig.name()));

			// Resolved once and given to every mapped record as its display name.
			String practiceName = determinePracticeName(institutionData, office, institutionUid);

			// Keyed by external id; if two inputs share an exId, the later one silently replaces
			// the earlier.
			Map<String, IEsPhysicianAdminBTGDpo> physicianToUpdate = new HashMap<>();
			for (IEsPhysicianAdminBTGDpo iEsPhysicianAdminBTGDpo : physicians) {
				physicianToUpdate.put(iEsPhysicianAdminBTGDpo.getExId(), iEsPhysicianAdminBTGDpo);
			}
			Collection<Practice> extendedPhysicians;

			List<Practice> updatePractices = new ArrayList<>();
			List<Practice> createPractices = new ArrayList<>();

			// все существующие extendedPhysician
			// записываются в карту, найденные записи
			// удаляются из неё по мере
			// продолжения
			extendedPhysicians = appointmentConfigService.findExtendedPhysiciansByCgmId(institutionUid.toString());

			// Keyed by physicianId, the join key set from the source physician's id. If two stored
			// records share it, only the last one is reachable here, so the other is neither
			// updated nor deleted.
			Map<String, Practice> extendedPhysicianMap = new HashMap<>();
			for (Practice p : extendedPhysicians) {
				extendedPhysicianMap.put(p.getPhysicianId(), p);
			}

			log.debug("Found {} existing extendedPhysicians for institution {}", CollectionUtils.size(extendedPhysicians), institutionUid);

			// The source list drives the loop, so incoming entries whose exId matches no source
			// physician are ignored.
			for (Physician physician : physicianList) {
				IEsPhysicianAdminBTGDpo physicianAdminBTGDpo = physicianToUpdate.get(physician.getExId());
				if (physicianAdminBTGDpo != null) {

					// A blank last name falls back to the source physician's name, so a record can
					// still be built from that name alone.
					if (StringUtils.isEmpty(physicianAdminBTGDpo.getLastName())) {
						physicianAdminBTGDpo.setLastName(physician.getName());
					}

					// If the name is still empty, the entry is skipped entirely and only logged.
					if (StringUtils.isNotEmpty(physicianAdminBTGDpo.getLastName())) {

						// The source id becomes the uid, which is both the lookup key below and
						// the physicianId written into the Practice.
						physicianAdminBTGDpo.setUid(physician.getId());
						boolean found = false;

						if (CollectionUtils.isNotEmpty(extendedPhysicians)) {
							Practice extendedPhysician = extendedPhysicianMap.get(physicianAdminBTGDpo.getUid());
							if (extendedPhysician != null) {
								physicianToPractice(physicianAdminBTGDpo, extendedPhysician, practiceName, isDirectConnectionInstitution);
								// Overwritten on every run: if the directory fields are incomplete
								// or nothing matches, a previously stored match id becomes null.
								extendedPhysician.setMatchedPracticeId(findPhysicianMatch(institutionUid, physicianAdminBTGDpo));
								checkAndSetPhysicianSearchVisibility(extendedPhysician, institutionData);
								updatePractices.add(extendedPhysician);
								// Removing matched entries leaves only the unsynchronized records
								// in the map for the deletion step.
								extendedPhysicianMap.remove(physicianAdminBTGDpo.getUid());
								found = true;
							}
						}

						// A missing stored record is created only in sync mode. Update mode logs
						// it and moves on.
						if (found == false) {
							if (syncMode) {
								// записи в WE для extendedPhysician нет, поэтому добавьте их
								Practice newPhysician = new Practice();

								physicianToPractice(physicianAdminBTGDpo, newPhysician, practiceName, isDirectConnectionInstitution);

								newPhysician.setMatchedPracticeId(findPhysicianMatch(institutionUid, physicianAdminBTGDpo));
								checkAndSetPhysicianSearchVisibility(newPhysician, institutionData);
								createPractices.add(newPhysician);
							} else {
								log.debug("Extended physician with physicianExId {} not found and will not be created, because of update-mode!", physician.getExId());
							}
						}
					} else {
						log.debug("Extended physician will not be created or matched for physicianExId {}, because of missing physician name!", physician.getExId());
					}
				}

			}

			log.debug("Update existing practice (extended physician) records: {}", CollectionUtils.size(updatePractices));
			log.debug("Create new practice (extended physician) records: {}", CollectionUtils.size(createPractices));

			// Updates are sent before creates, and each batch is sent only when it is non-empty.
			if (CollectionUtils.isNotEmpty(updatePractices)) {
				appointmentConfigService.updateExtendedPhysicians(updatePractices, null);
			}

			// Create new ePhysicians in WE
			if (CollectionUtils.isNotEmpty(createPractices)) {
				appointmentConfigService.createExtendedPhysicians(createPractices);
			}

			// если надо удалить не синхронизированные физ.лица
			if (syncMode && disableManualPhysicianConfig && !extendedPhysicianMap.isEmpty()) {

				// Runs only when sync mode, disabled manual config and a non-empty leftover map
				// all hold.
				log.debug("Delete not synchronized physicians records: {}", extendedPhysicianMap.size());

				for (Practice wePractice : extendedPhysicianMap.values()) {
					try {
						// Each failure is logged and the loop goes on, so one failed delete does
						// not stop the others.
						office.getPracticeService().delete(wePractice.getId());
					}
					catch (Exception exn) {
						log.warn("Could not delete extended physician with Id {}!", wePractice.getId(), exn);
					}
				}
			}

			// Runs whenever source physicians existed, even if no record changed.
			office.getAppointmentDirectoryService().reindexPractice(null);
		}
	}

	/**
	 * Copies source physician data into a stored or new Practice. The practice name wins over the
	 * physician's own name when it is non-empty. Specialisations and languages are cleared and
	 * rebuilt only when the input has some, so empty input keeps the old values. Catalog entries
	 * that are neither Specialisation nor SpecialisationGroup are dropped, and if none of either
	 * kind is present both fields end up null. The existing flag map is reused, so unrelated flags
	 * survive. A fresh Physician object always replaces the old one, so any field left empty in
	 * the input is cleared.
	 */
	private void physicianToPractice(IEsPhysicianAdminBTGDpo esPhysician, Practice practice, String practiceName, boolean isDirectConnectionInstitution) {
		practice.setPhysicianId(esPhysician.getUid());

		practice.setName(practiceName);
		if (StringUtils.isEmpty(practiceName)) {
			practice.setName(esPhysician.getName());
		}
		practice.setPhysicianExId(esPhysician.getExId());

		if (CollectionUtils.isNotEmpty(esPhysician.getSpecialisations())) {
			practice.setSpecialisations(null);
			practice.setSpecialisationGroups(null);
			for (com.jalmenex.life.catalogs.dto.CatalogEntry catalogEntry : esPhysician.getSpecialisations()) {
				if (catalogEntry instanceof com.jalmenex.life.catalogs.dto.Specialisation) {
					if (practice.getSpecialisations() == null) {
						practice.setSpecialisations(new ArrayList<>());
					}
					practice.getSpecialisations().add((com.jalmenex.life.catalogs.dto.Specialisation) catalogEntry);
				} else if (catalogEntry instanceof com.jalmenex.life.catalogs.dto.SpecialisationGroup) {
					if (practice.getSpecialisationGroups() == null) {
						practice.setSpecialisationGroups(new ArrayList<>());
					}
					practice.getSpecialisationGroups().add((com.jalmenex.life.catalogs.dto.SpecialisationGroup) catalogEntry);
				}
			}
		}

		if (CollectionUtils.isNotEmpty(esPhysician.getLanguages())) {
			// Sprachen werden zurückgesetzt und neu befüllt
			practice.setLanguages(null);
			for (SimpleCatalogEntry catalogEntry : esPhysician.getLanguages()) {
				if (practice.getLanguages() == null) {
					practice.setLanguages(new ArrayList<>(CollectionUtils.size(esPhysician.getLanguages())));
				}
				practice.getLanguages().add(catalogEntry);
			}
		}

		Map<String, Boolean> flags = practice.getFlags();
		if (flags == null) {
			flags = new HashMap<>();
		}
		if (esPhysician.getOfferAppointmentWish() != null) {
			flags.put("we_offer_AppointmentWish", esPhysician.getOfferAppointmentWish());
		}
		// Always forced to TRUE, whatever the input says.
		flags.put("we_do_not_offer_appointmentWishesCallcenter", Boolean.TRUE); // Deaktiviere AppointmentWishesCallcenter

		flags.put("directConnectionPhysician", isDirectConnectionInstitution);

		if (esPhysician.getVideoAppointmentSuspended() != null) {
			flags.put("video_appointment_suspended", esPhysician.getVideoAppointmentSuspended());
		}

		// Setze Flags
		practice.setFlags(flags);

		com.jalmenex.life.practice.dto.Physician physician = new com.jalmenex.life.practice.dto.Physician();

		if (StringUtils.isNotEmpty(esPhysician.getLastName())) {
			physician.setLastName(esPhysician.getLastName());
		}
		if (StringUtils.isNotEmpty(esPhysician.getFirstName())) {
			physician.setFirstName(esPhysician.getFirstName());
		}
		if (StringUtils.isNotEmpty(esPhysician.getTitle())) {
			physician.setTitle(esPhysician.getTitle());
		}
		if (StringUtils.isNotEmpty(esPhysician.getDepartment())) {
			physician.setDepartment(esPhysician.getDepartment());
		}
		if (StringUtils.isNotEmpty(esPhysician.getSalutation())) {
			physician.setSalutation(esPhysician.getSalutation());
		}
		if (esPhysician.getGender() != null) {
			try {
				// Gender is resolved through the catalog by the enum constant's name under the
				// "Gender_Id" code. A lookup failure or a bad cast is logged, and the gender is
				// left unset.
				physician.setGender((com.jalmenex.life.catalogs.dto.Gender) OfficeModel.getInstance(null).getCatalogService().findByCode("Gender_Id", esPhysician.getGender().name()));
			}
			catch (Exception exn) {
				log.error("Couldn't map Gender ({}) of physician ({})", esPhysician.getGender().name(), esPhysician.getName());
			}
		}

		if (StringUtils.isNotEmpty(esPhysician.getSearchVisibility())) {
			try {
				// Upper-cased before the enum lookup, so "abc" is tried as "ABC". An unknown value
				// is logged, and the record's current visibility stays as it was.
				practice.setSearchVisibility(PracticeSearchVisibility.valueOf(StringUtils.upperCase(esPhysician.getSearchVisibility())));
			}
			catch (IllegalArgumentException exn) {
				log.error("The property searchVisibility of the physician has an invalid content and could not set: {}", esPhysician.getSearchVisibility());
			}
		}
		practice.setPhysician(physician);

	}

	/**
	 * Same reconciliation, but the incoming data are already Practice objects keyed by the source
	 * physicians' external ids. Directory matching reads the separate dirParamsForPhysicians map
	 * instead of fields on the input.
	 */
	private void createOrUpdate(UUID institutionUid, Practice institutionData, Map<String, Practice> physiciansToUpdate, Map<String, List<Pair<String, String>>> dirParamsForPhysicians, InstitutionConfig institutionConfig, boolean syncMode) {

		final OfficeModel office = OfficeModel.getInstance(institutionUid);
		final AppointmentConfigService appointmentConfigService = office.getAppointmentConfigService();

		Collection<Physician> serverEsPhysicians;
		// ONLY update, if there are
		// physicians for the
		// institution
		serverEsPhysicians = office.getEServices().getPhysicians(institutionUid.toString());

		log.debug("Found {} existing PhysicianIdentifier for institution {}", CollectionUtils.size(serverEsPhysicians), institutionUid);

		if (CollectionUtils.isNotEmpty(serverEsPhysicians)) {

			final boolean isDirectConnectionInstitution = BooleanHelper.valueOf(institutionConfig.getProperties().get(InstitutionConfigOption.useLiveBooking.name()));
			final boolean disableManualPhysicianConfig = BooleanHelper.valueOf(institutionConfig.getProperties().get(InstitutionConfigOption.disableManualPhysicianConfig.name()));

			String practiceName = determinePracticeName(institutionData, office, institutionUid);

			Collection<Practice> serverExtendedPhysicians;

			// все существующие extendedPhysician
			// записываются в карту, найденные записи
			// удаляются из неё по мере
			// продолжения
			serverExtendedPhysicians = appointmentConfigService.findExtendedPhysiciansByCgmId(institutionUid.toString());

			Map<String, Practice> serverExtendedPhysiciansMap = new HashMap<>();
			for (Practice p : serverExtendedPhysicians) {
				serverExtendedPhysiciansMap.put(p.getPhysicianId(), p);
			}

			log.debug("Found {} existing serverExtendedPhysicians for institution {}", CollectionUtils.size(serverExtendedPhysicians), institutionUid);

			List<Practice> updatePractices = new ArrayList<>();
			List<Practice> createPractices = new ArrayList<>();

			for (Physician serverEsPhysician : serverEsPhysicians) {
				Practice physicianToUpdate = physiciansToUpdate.get(serverEsPhysician.getExId());
				if (physicianToUpdate != null) {

					// Only applies when a Physician is attached. The last name falls back to the
					// Practice's own name.
					if (physicianToUpdate.getPhysician() != null && StringUtils.isEmpty(physicianToUpdate.getPhysician().getLastName())) {
						physicianToUpdate.getPhysician().setLastName(physicianToUpdate.getName());
					}

					// Entries without a Physician, or still without a last name, are skipped and
					// logged.
					if (physicianToUpdate.getPhysician() != null && StringUtils.isNotEmpty(physicianToUpdate.getPhysician().getLastName())) {

						// The source id is written into the incoming Practice's id and then used
						// as the physicianId key into the stored-record map.
						physicianToUpdate.setId(serverEsPhysician.getId());
						boolean found = false;

						if (CollectionUtils.isNotEmpty(serverExtendedPhysicians)) {

							Practice serverExtendedPhysician = serverExtendedPhysiciansMap.get(physicianToUpdate.getId());
							if (serverExtendedPhysician != null) {
								physicianToPractice(physicianToUpdate, serverExtendedPhysician, practiceName, isDirectConnectionInstitution);
								// Keeps the incoming match id when one is set; otherwise it is
								// looked up from the directory parameters for this exId.
								serverExtendedPhysician.setMatchedPracticeId(findPhysicianMatch(institutionUid, physicianToUpdate, dirParamsForPhysicians));
								checkAndSetPhysicianSearchVisibility(serverExtendedPhysician, institutionData);
								updatePractices.add(serverExtendedPhysician);
								serverExtendedPhysiciansMap.remove(physicianToUpdate.getId());
								found = true;
							}
						}

						// Creation happens only in sync mode; in update mode the entry is only
						// logged.
						if (found == false) {
							if (syncMode) {
								// записи в WE для extendedPhysician нет, поэтому добавьте их
								Practice newPhysician = new Practice();

								physicianToPractice(physicianToUpdate, newPhysician, practiceName, isDirectConnectionInstitution);

								physicianToUpdate.setMatchedPracticeId(findPhysicianMatch(institutionUid, physicianToUpdate, dirParamsForPhysicians));
								checkAndSetPhysicianSearchVisibility(physicianToUpdate, institutionData);
								createPractices.add(physicianToUpdate);
							} else {
								log.debug("Extended physician with physicianExId {} not found and will not be created, because of update-mode!", physicianToUpdate.getPhysicianExId());
							}
						}
					} else {
						log.debug("Extended physician will not be created or matched for physicianExId {}, because of missing physician name!", physicianToUpdate.getPhysicianExId());
					}
				}

			}

			log.debug("Update existing practice (extended physician) records: {}", CollectionUtils.size(updatePractices));
			log.debug("Create new practice (extended physician) records: {}", CollectionUtils.size(createPractices));

			if (CollectionUtils.isNotEmpty(updatePractices)) {
				// The service's returned records are logged by id, one debug line each.
				List<Practice> practices = appointmentConfigService.updateExtendedPhysicians(updatePractices, null);

				for (Practice practice : practices) {
					log.debug("Updated practice->extendedPhysician record with uid {}.", practice.getId());
				}
			}

			// Create new ePhysicians in WE
			if (CollectionUtils.isNotEmpty(createPractices)) {
				List<Practice> practices = appointmentConfigService.createExtendedPhysicians(createPractices);

				for (Practice practice : practices) {
					log.debug("Created practice->extendedPhysician record with uid {}.", practice.getId());
				}
			}

			// если надо удалить не синхронизированные физ.лица
			if (syncMode && disableManualPhysicianConfig && !serverExtendedPhysiciansMap.isEmpty()) {

				log.debug("Delete not synchronized physicians records: {}", serverExtendedPhysiciansMap.size());

				for (Practice wePractice : serverExtendedPhysiciansMap.values()) {
					try {
						// A failed delete is logged as a warning and does not stop the remaining
						// deletions.
						office.getPracticeService().delete(wePractice.getId());
						log.debug("Deleted practice->extendedPhysician record with uid {}.", wePractice.getId());
					}
					catch (Exception exn) {
						log.warn("Could not delete extended physician with Id {}!", wePractice.getId(), exn);
					}
				}
			}

			// Reindexes after any source physicians were found, whether or not anything changed.
			office.getAppointmentDirectoryService().reindexPractice(null);
		}
	}

	/**
	 * Prefers the name in institutionData. If that is null or empty, it falls back to the long
	 * name of the institution looked up by uid. A not-found error is swallowed, so the result can
	 * be null, and then the mappers use the physician's own name.
	 */
	private String determinePracticeName(Practice institutionData, final OfficeModel office, UUID institutionUid) {
		String practiceName = null;
		if (institutionData != null) {
			practiceName = institutionData.getName();
		}
		if (StringUtils.isEmpty(practiceName)) {
			try {
				Institution participant = office.findInstitutionByUid(institutionUid);
				practiceName = participant.getLongName();
			}
			catch (ElementNotFoundException e) {
			}
		}
		return practiceName;
	}

	/**
	 * Reads the three directory fields straight from the source physician and asks for a practice
	 * match.
	 */
	private String findPhysicianMatch(final UUID institutionUid, final IEsPhysicianAdminBTGDpo physicianAdminBTGDpo) {
		return findPhysicianMatch(institutionUid, physicianAdminBTGDpo.getDirDiscriminator(), physicianAdminBTGDpo.getDirIdType(), physicianAdminBTGDpo.getDirId());
	}

	/**
	 * Public entry point that fills a match id only for records that have none, using each
	 * record's physicianExId to pick its parameter list. Records without parameters are left
	 * alone. Any exception is logged and ends the loop, but ids already set are kept.
	 */
	public static void findAndSetPhysicianMatch(final UUID institutionUid, Collection<Practice> extendedPhysicians, final Map<String, List<Pair<String, String>>> params) {
		try {
			if (null != params && CollectionUtils.isNotEmpty(params.values()) && CollectionUtils.isNotEmpty(extendedPhysicians)) {
				for (Practice physician : extendedPhysicians) {
					if (StringUtils.isEmpty(physician.getMatchedPracticeId())) {
						final List<Pair<String, String>> physicianParams = params.get(physician.getPhysicianExId());
						if (physicianParams != null) {
							physician.setMatchedPracticeId(findPhysicianMatch(institutionUid, getParamValue(physicianParams, DIR_DISCRIMINATOR), getParamValue(physicianParams, DIR_ID_TYPE), getParamValue(physicianParams, DIR_ID)));
						}
					}
				}
			}
		}
		catch (Exception exn) {
			log.error("Exception in findAndSetPhysicianMatch: ", exn);
		}
	}
	
	/**
	 * @param dirDiscriminator Discriminator of the directory
	 * @param dirIdType The ID type of the directory ID
	 * @param dirId The directory ID
	 * @return id of the matching practice, or null if none was found
	 */
	private static String findPhysicianMatch(final UUID institutionUid, final String dirDiscriminator, final String dirIdType, final String dirId) {
		// All three values must be non-empty, or null is returned with no lookup. The id type is
		// upper-cased and the discriminator lower-cased before the query, so type "abc" and
		// discriminator "Def" are queried as "ABC" and "def".
		if (StringUtils.isNotEmpty(dirDiscriminator) && StringUtils.isNotEmpty(dirIdType) && StringUtils.isNotEmpty(dirId)) {
			final OfficeModel office = OfficeModel.getInstance(institutionUid);
			Practice byOrganizationIdentification = office.getPlatformShell().getPracticeService().findByOrganizationIdentification(StringUtils.upperCase(dirIdType), dirId, StringUtils.lowerCase(dirDiscriminator));
			if (byOrganizationIdentification != null) {
				log.info("Match Practice (matchPracticeId={}) for type ({}), Id ({}), discriminator ({})", byOrganizationIdentification.getId(), dirIdType, dirId, dirDiscriminator);
				return byOrganizationIdentification.getId();
			} else {
				log.info("No practice matching for type ({}), Id ({}), discriminator ({})", dirIdType, dirId, dirDiscriminator);
			}
		}
		return null;
	}
	
	/**
	 * @param params Map of physicianExId and params itself
	 */
	private String findPhysicianMatch(final UUID institutionUid, final Practice extendedPhysician, final Map<String, List<Pair<String, String>>> params) {
		// Queries only when parameters exist and the record has no match id yet. Otherwise, or if
		// the query throws, the record's current match id is returned unchanged. When parameters
		// exist for the exId, the lookup result is returned even if it is null.
		try {
			if (null != params && CollectionUtils.isNotEmpty(params.values()) && StringUtils.isEmpty(extendedPhysician.getMatchedPracticeId())) {
				final List<Pair<String, String>> physicianParams = params.get(extendedPhysician.getPhysicianExId());
				if (physicianParams != null) {
					return findPhysicianMatch(institutionUid, getParamValue(physicianParams, DIR_DISCRIMINATOR), getParamValue(physicianParams, DIR_ID_TYPE), getParamValue(physicianParams, DIR_ID));
				}
			}
		}
		catch (Exception exn) {
			log.error("Exception in findAndSetPhysicianMatch: ", exn);
		}
		return extendedPhysician.getMatchedPracticeId();
	}
	
	/**
	 * Returns the right value of the first pair whose left equals the key. It returns null when
	 * the list is null or no pair matches, which makes findPhysicianMatch skip the lookup.
	 */
	private static String getParamValue(final List<Pair<String, String>> physicianParams, final String key) {
		if (physicianParams != null) {
			for (Pair<String, String> physicianParam : physicianParams) {
				if (com.jalmenex.life.client.util.StringUtils.equals(key, physicianParam.getLeft())) {
					return physicianParam.getRight();
				}
			}
		}
		return null;
	}

	/**
	 * Fallunterscheidung:
	 * <ul>
	 * <li>Hat heilpraktiker searchVisibility gesetzt?  ((Nein: dann Institution übernehmen))||(Ja: weiter)</li>
	 * <li>Hat Institution searchVisibility gesetzt?  ((Nein: dann Heilpraktiker übernehmen)) || (ja: weiter) </li>
	 * <li>Hat Heilpraktiker gleich/mehr Rechte?  (Ja: nichts tun) || (Nein: Zweig Institut übernehmen) </li>
	 * </ul>
	 * 
	 * @param extendedPhysician
	 *            Heilpraktiker, der auf Eigenschaft geprüft werden soll
	 * @param institution
	 *            Institution, mit welcher Heilpraktiker geprüft wird
	 */
	public static void checkAndSetPhysicianSearchVisibility(Practice extendedPhysician, Practice institution) {
		// Nothing changes when the institution or its visibility is null. A physician without
		// visibility inherits the institution's. Otherwise the lower getVisibility value wins:
		// institution 1 and physician 3 gives the physician the institution's setting, while
		// physician 1 and institution 3 is kept.
		if (institution != null && institution.getSearchVisibility() != null) {
			if (extendedPhysician.getSearchVisibility() != null) {
				if (institution.getSearchVisibility().getVisibility() < extendedPhysician.getSearchVisibility().getVisibility()) {
					extendedPhysician.setSearchVisibility(institution.getSearchVisibility());
				}
			} else {
				extendedPhysician.setSearchVisibility(institution.getSearchVisibility());
			}
		}
	}

	/**
	 * Practice-to-Practice mapping. The physicianId comes from toUpdate's id, which the caller set
	 * to the source physician's id. Physician details are rebuilt only when toUpdate has a
	 * Physician, and gender is copied as it is, without a catalog lookup. Specialisations,
	 * languages and flags are handled by the helpers below, and visibility is copied only when
	 * set, so a null keeps the target's value.
	 */
	private void physicianToPractice(Practice toUpdate, Practice practice, String practiceName, boolean isDirectConnectionInstitution) {
		practice.setPhysicianId(toUpdate.getId());
		practice.setName(practiceName);
		if (StringUtils.isEmpty(practiceName)) {
			practice.setName(toUpdate.getName());
		}
		practice.setPhysicianExId(toUpdate.getPhysicianExId());

		if (toUpdate.getPhysician() != null) {
			com.jalmenex.life.practice.dto.Physician physician = new com.jalmenex.life.practice.dto.Physician();

			if (StringUtils.isNotEmpty(toUpdate.getPhysician().getLastName())) {
				physician.setLastName(toUpdate.getPhysician().getLastName());
			}
			if (StringUtils.isNotEmpty(toUpdate.getPhysician().getFirstName())) {
				physician.setFirstName(toUpdate.getPhysician().getFirstName());
			}
			if (StringUtils.isNotEmpty(toUpdate.getPhysician().getTitle())) {
				physician.setTitle(toUpdate.getPhysician().getTitle());
			}
			if (StringUtils.isNotEmpty(toUpdate.getPhysician().getDepartment())) {
				physician.setDepartment(toUpdate.getPhysician().getDepartment());
			}
			if (StringUtils.isNotEmpty(toUpdate.getPhysician().getSalutation())) {
				physician.setSalutation(toUpdate.getPhysician().getSalutation());
			}
			if (toUpdate.getPhysician().getGender() != null) {
				physician.setGender(toUpdate.getPhysician().getGender());
			}

			practice.setPhysician(physician);
		}

		resolveSpecialisations(toUpdate, practice);
		resolveLanguages(toUpdate, practice);
		resolveFlags(toUpdate, practice, isDirectConnectionInstitution);

		// Visibility des ExtendedPhyisician setzen, sofern vorhanden
		if (toUpdate.getSearchVisibility() != null) {
			practice.setSearchVisibility(toUpdate.getSearchVisibility());
		}
	}

	/**
	 * Each list is replaced only when the source has entries; empty or null source lists leave the
	 * target's lists as they are.
	 */
	private void resolveSpecialisations(Practice toUpdate, Practice practice) {
		if (CollectionUtils.isNotEmpty(toUpdate.getSpecialisations())) {
			practice.setSpecialisations(toUpdate.getSpecialisations());
		}

		if (CollectionUtils.isNotEmpty(toUpdate.getSpecialisationGroups())) {
			practice.setSpecialisationGroups(toUpdate.getSpecialisationGroups());
		}
	}

	/**
	 * Starts from the target's flags, so other keys survive. The callcenter flag is forced to TRUE
	 * and the direct-connection flag is always written. The wish and video flags are copied only
	 * when the source has a non-null value for them.
	 */
	private void resolveFlags(Practice toUpdate, Practice practice, boolean isDirectConnectionInstitution) {
		Map<String, Boolean> flags = practice.getFlags();

		if (flags == null) {
			flags = new HashMap<>();
		}
		flags.put("we_do_not_offer_appointmentWishesCallcenter", Boolean.TRUE); // Deaktiviere AppointmentWishesCallcenter
		flags.put("directConnectionPhysician", isDirectConnectionInstitution);

		if (toUpdate.getFlags() != null) {
			Boolean appointmentWishOffered = toUpdate.getFlags().get("we_offer_AppointmentWish");
			if (appointmentWishOffered != null) {
				flags.put("we_offer_AppointmentWish", appointmentWishOffered);
			}

			Boolean videoAppointmentSuspended = toUpdate.getFlags().get("video_appointment_suspended");
			if (videoAppointmentSuspended != null) {
				flags.put("video_appointment_suspended", videoAppointmentSuspended);
			}
		}
		practice.setFlags(flags);
	}

	/**
	 * Resolve languages from new physician to old physician
	 */
	private void resolveLanguages(Practice toUpdate, Practice practice) {
		// Re-resolves the source languages by code through PhysicianMapper, then replaces the
		// target list with the resolved entries. If resolution returns nothing, the list ends
		// empty. Each resolved entry is cast to SimpleCatalogEntry; any exception, including a
		// failed cast, is logged and leaves the list possibly part-filled. A failure before the
		// reset keeps the old languages.
		try {
			if (CollectionUtils.isNotEmpty(toUpdate.getLanguages())) {

				List<String> langs = new ArrayList<>();
				for (SimpleCatalogEntry language : toUpdate.getLanguages()) {
					langs.add(language.getCode());
				}

				if (CollectionUtils.isNotEmpty(langs)) {
					Collection<com.jalmenex.life.catalogs.dto.CatalogEntry> languages = PhysicianMapper.resolveLanguages(langs);
					practice.setLanguages(new ArrayList<>());
					if (CollectionUtils.isNotEmpty(languages)) {
						for (com.jalmenex.life.catalogs.dto.CatalogEntry language : languages) {
							practice.getLanguages().add((SimpleCatalogEntry) language);
						}
					}
				}
			}
		}
		catch (Exception exn) {
			log.error("Couldn't map language of physician with exId ({}) ", practice.getPhysicianExId(), exn);
		}
	}

}
