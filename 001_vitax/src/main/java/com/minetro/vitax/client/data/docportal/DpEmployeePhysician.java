/*
 * Maps a physician between three forms: the DocPortal transfer data, the local User model, and the
 * platform Practice and EsPhysicianAdminBTGDpo objects. Professional groups are stored as plain
 * codes under one catalogueSystem and resolved through LocalCatalogService or the catalog service.
 * Code system names are translated between LANR89 and ARZTNRFACHGRUPPE_Id, and otherwise by
 * appending "_Id" to the platform name. The deprecated lanr list and physicianPublicHealthID stand
 * in for each other through their getters.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.catalogs.dto.CatalogEntry;
import com.jalmenex.life.catalogs.dto.SimpleCatalogEntry;
import com.jalmenex.life.catalogs.dto.SpecialisationGroup;
import com.jalmenex.life.practice.dto.Practice;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.eservices.dao.dpo.admin.impl.EsPhysicianAdminBTGDpo;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.Catalog;
import com.minetro.vitax.client.data.LanrNumber;
import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.data.Specialisation;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.platform.SpecialisationMapper;
import com.minetro.vitax.client.db.Catalogs;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpEmployeePhysician extends DocPortalEntity {

	private static final long serialVersionUID = 2219741029401218934L;

	private static final Logger log = LoggerFactory.getLogger(DpEmployeePhysician.class);

	@DpName(isHostaction = false)
	private String vxHcpUid;

	@DpName(isHostaction = false)
	private String vxHcpNumber;

	/**
	 * Each getter falls back to the other source: getLanr to physicianPublicHealthID, and
	 * getPhysicianPublicHealthID to the first lanr entry.
	 */
	@DpName(elementType = String.class)
	@Deprecated
	private List<String> lanr;

	@DpName
	private String physicianPublicHealthID;

	@DpName
	private String catalogueSystem;

	@DpName(elementType = String.class)
	private List<String> professionalGroup;

	@DpName(name = "employee", elementType = DpEmployee.class)
	private DpEmployee employee;

	public DpEmployeePhysician() {
		super(HostActionType.EmployeePhysician);
	}

	public DpEmployeePhysician(ObjectstateObject order) throws ClientException {
		super(HostActionType.EmployeePhysician);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	/**
	 * Builds a new User. vxHcpUid must be a valid UUID string, or UUID.fromString throws
	 * IllegalArgumentException. The employee field must be set before calling, because mapUserData
	 * is called on it without a null check.
	 */
	public User createUser() {
		User user = new User();
		if (getVxHcpUid() != null) {
			user.setVxHcpUid(UUID.fromString(getVxHcpUid()));
		}
		user.setVxHcpNumber(getVxHcpNumber());
		// This goes through getLanr, so a physician with only physicianPublicHealthID still gets
		// one LanrNumber.
		if (getLanr() != null) {
			for (String lanrStr : getLanr()) {
				LanrNumber lanrNumber = new LanrNumber(lanrStr);
				user.addLanr(lanrNumber);
			}
		}
		if (getProfessionalGroup() != null) {
			for (String professionalGroupStr : getProfessionalGroup()) {
				// The Specialisation and Catalog exist only to carry the code and catalogueSystem
				// into the lookup. The user receives the object returned by LocalCatalogService
				// instead.
				Specialisation spec = new Specialisation();
				spec.setIdentifier(professionalGroupStr);
				Catalog catalog = new Catalog();
				catalog.setCodesystem(catalogueSystem);
				spec.setCatalog(catalog);
				user.addSpecialities(
						LocalCatalogService.getSpecialisation(spec.getIdentifier(), spec.getCatalog().getCodesystem()));
			}
		}
		employee.mapUserData(user);
		return user;
	}

	/**
	 * Adds the server-resolved specialisation entries to the DPO's existing list. If resolution
	 * yields null or nothing, the DPO stays unchanged.
	 */
	public void toEsPhysicianDpo(EsPhysicianAdminBTGDpo physicianAdminDpo) {
		Collection<CatalogEntry> catalogEntries = determineServerSpecialisationGroups();
		if (CollectionUtils.isNotEmpty(catalogEntries)) {
			physicianAdminDpo.getSpecialisations().addAll(catalogEntries);
		}
	}

	/**
	 * Returns null in four cases: there are no professional groups, catalogueSystem matches no
	 * Catalogs entry, the lookup finds nothing, or it throws. Otherwise it returns the entries
	 * found for all codes. For a known system whose platform name is P, the query uses "P_Id".
	 * Logs cite only the first group code.
	 */
	private Collection<CatalogEntry> determineServerSpecialisationGroups() {
		if (CollectionUtils.isNotEmpty(getProfessionalGroup())) {
			String catSys = getCatalogueSystem();
			Catalogs codeSystem = Catalogs.findByCodeSystem(catSys);
			if (codeSystem != null) {
				catSys = codeSystem.getPlatformName() + "_Id";

				try {
					// Every professional group code is queried at once, under the translated code
					// system name rather than the raw catalogueSystem.
					Collection<CatalogEntry> specialisationGroups =OfficeModel.getInstance(null).getCatalogService().findByCodes(catSys, getProfessionalGroup());
					if (CollectionUtils.isEmpty(specialisationGroups)) {
						log.warn("Couldn't solve specialisationGroup ({}) and CatalogueSystem ({}) and country ({}), ",
								getProfessionalGroup().iterator().next(), catSys, Locale.getDefault().getCountry());
						return null;
					}
					return specialisationGroups;
				} catch (Exception exn) {
					log.error("Couldn't solve specialisationGroup ({}) and CatalogueSystem ({}) and country ({}), ",
							getProfessionalGroup().iterator().next(), catSys, Locale.getDefault().getCountry());
					log.error("Aborted with following exception: ", exn);
					return null;
				}
			} else {
				log.error("Couldn't solve specialisationGroup ({}). Couldn`t find codeSystem {} - county {} ",
						getProfessionalGroup().iterator().next(), catSys, Locale.getDefault().getCountry());
			}
		}
		return null;
	}

	/**
	 * map DpoObject to UI-Dto.
	 *
	 * @param practice
	 * @return
	 */
	public Practice toPractice(Practice practice) {
		// Each identifier is handled in its own try, so a failing lookup is logged and the loop
		// moves on to the next code. The specialisation list is created before the code system
		// check. A practice whose catalogueSystem is unknown can therefore end up with an empty
		// list.
		if (CollectionUtils.isNotEmpty(getProfessionalGroup())) {

			for (String identifier : getProfessionalGroup()) {
				try {
					Specialisation specialisation = LocalCatalogService.getSpecialisation(identifier,
							getCatalogueSystem());
					if (practice.getSpecialisations() == null) {
						practice.setSpecialisations(new ArrayList<>());
					}
					Catalogs platformCodeSystem = Catalogs.findByCodeSystem(getCatalogueSystem());
					if (platformCodeSystem != null) {
						// This sets the codesystem on the catalog of the object returned by the
						// lookup. A platform name of LANR89 becomes LANR89_Id, which does not
						// match the check below. The rename to ARZTNRFACHGRUPPE_Id therefore
						// applies only when the platform name plus "_Id" equals LANR89, ignoring
						// case.
						specialisation.getCatalog().setCodesystem(platformCodeSystem.getPlatformName() + "_Id");
						if (StringUtils.equalsIgnoreCase(specialisation.getCatalog().getCodesystem(), "LANR89")) {
							specialisation.getCatalog().setCodesystem("ARZTNRFACHGRUPPE_Id");
						}
						practice.getSpecialisations().add(SpecialisationMapper.map(specialisation));
					}
				} catch (Exception exn) {
					log.error(exn.getMessage(), exn);
				}
			}
		}

		// Languages become SimpleCatalogEntry objects that carry only a code. They are appended to
		// any languages the practice already has.
		if (getEmployee() != null) {
			practice.setPhysician(getEmployee().toPhysician());
			if (CollectionUtils.isNotEmpty(getEmployee().getLanguages())) {
				for (String language : getEmployee().getLanguages()) {
					SimpleCatalogEntry entry = new SimpleCatalogEntry();
					entry.setCode(language);
					if (practice.getLanguages() == null) {
						practice.setLanguages(new ArrayList<>());
					}
					practice.getLanguages().add(entry);
				}
			}
		}

		return practice;
	}

	/**
	 * Getter of vxHcpUid.
	 * 
	 * @return vxHcpUid
	 */
	public String getVxHcpUid() {
		return vxHcpUid;
	}

	/**
	 * Setter of vxHcpUid
	 * 
	 * @param vxHcpUid
	 *            vxHcpUid to set
	 */
	public void setVxHcpUid(String vxHcpUid) {
		this.vxHcpUid = vxHcpUid;
	}

	/**
	 * Getter of vxHcpNumber.
	 * 
	 * @return vxHcpNumber
	 */
	public String getVxHcpNumber() {
		return vxHcpNumber;
	}

	/**
	 * Setter of VxHcpNumber
	 * 
	 * @param vxHcpNumber
	 *            vxHcpNumber to set
	 */
	public void setVxHcpNumber(String vxHcpNumber) {
		this.vxHcpNumber = vxHcpNumber;
	}

	/**
	 * Getter of lanr.
	 * 
	 * @return lanr
	 */
	public List<String> getLanr() {
		// With lanr empty and physicianPublicHealthID set to "X", this returns ["X"]. That list
		// comes from Collections.singletonList and is immutable, so adding to it throws
		// UnsupportedOperationException.
		if (CollectionUtils.isEmpty(lanr) && StringUtils.isNotEmpty(physicianPublicHealthID)) {
			return Collections.singletonList(physicianPublicHealthID);
		}
		return lanr;
	}

	/**
	 * Setter of lanr
	 * 
	 * @param lanr
	 *            lanr to set
	 */
	public void setLanr(List<String> lanr) {
		this.lanr = lanr;
	}

	/**
	 * Getter of catalogueSystem.
	 * 
	 * @return catalogueSystem
	 */
	public String getCatalogueSystem() {
		return catalogueSystem;
	}

	/**
	 * Setter of catalogueSystem
	 * 
	 * @param catalogueSystem
	 *            catalogueSystem to set
	 */
	public void setCatalogueSystem(String catalogueSystem) {
		this.catalogueSystem = catalogueSystem;
	}

	/**
	 * Getter of professionalGroup.
	 * 
	 * @return professionalGroup
	 */
	public List<String> getProfessionalGroup() {
		return professionalGroup;
	}

	/**
	 * Setter of professionalGroup
	 * 
	 * @param professionalGroup
	 *            professionalGroup to set
	 */
	public void setProfessionalGroup(List<String> professionalGroup) {
		this.professionalGroup = professionalGroup;
	}

	/**
	 * Setter of employee
	 * 
	 * @param employee
	 *            employee to set
	 */
	public void setEmployee(DpEmployee employee) {
		this.employee = employee;
	}

	/**
	 * Getter of employee.
	 * 
	 * @return employee
	 */
	public DpEmployee getEmployee() {
		return employee;
	}

	/**
	 * Getter of physicianPublicHealthID.
	 * 
	 * @return physicianPublicHealthID
	 */
	public String getPhysicianPublicHealthID() {
		// The reverse fallback: with the ID empty and lanr ["A", "B"], it returns "A".
		if (StringUtils.isEmpty(physicianPublicHealthID) && CollectionUtils.isNotEmpty(lanr)) {
			return lanr.get(0);
		}
		return physicianPublicHealthID;
	}

	/**
	 * Setter of physicianPublicHealthID
	 * 
	 * @param physicianPublicHealthID
	 *            the physicianPublicHealthID to set
	 */
	public void setPhysicianPublicHealthID(String physicianPublicHealthID) {
		this.physicianPublicHealthID = physicianPublicHealthID;
	}

	/**
	 * Create DP-Collection from UI-data Object.
	 * 
	 * @param practice Employee-Physician.
	 */
	public void physicianToEmployeePhysician(Practice practice) {
		// Specialisations take precedence, and specialisation groups are read only when the
		// practice has no specialisations. Codes are appended to any existing professionalGroup
		// list rather than replacing it. catalogueSystem is overwritten by each entry, so the last
		// entry's catalog wins: specialisations from catalogs A then B leave it at B.
		// ARZTNRFACHGRUPPE_Id catalog ids are rewritten to LANR89 on the practice's own objects.
		if (practice != null) {
			if (CollectionUtils.isNotEmpty(practice.getSpecialisations())) {
				for (com.jalmenex.life.catalogs.dto.Specialisation specialisation : practice.getSpecialisations()) {
					if (StringUtils.equalsIgnoreCase(specialisation.getCatalogId(), "ARZTNRFACHGRUPPE_Id")) {
						specialisation.setCatalogId("LANR89");
					}
					if (getProfessionalGroup() == null) {
						setProfessionalGroup(new ArrayList<>(CollectionUtils.size(practice.getSpecialisations())));
					}
					setCatalogueSystem(specialisation.getCatalogId());
					getProfessionalGroup().add(specialisation.getCode());
				}
			} else if (CollectionUtils.isNotEmpty(practice.getSpecialisationGroups())) {
				for (SpecialisationGroup specialisationGroup : practice.getSpecialisationGroups()) {
					if (StringUtils.equalsIgnoreCase(specialisationGroup.getCatalogId(), "ARZTNRFACHGRUPPE_Id")) {
						specialisationGroup.setCatalogId("LANR89");
					}
					if (getProfessionalGroup() == null) {
						setProfessionalGroup(
								new ArrayList<>(CollectionUtils.size(practice.getSpecialisationGroups())));
					}
					setCatalogueSystem(specialisationGroup.getCatalogId());
					getProfessionalGroup().add(specialisationGroup.getCode());
				}
			}
			// A fresh DpEmployee replaces the current one only when the practice has a physician;
			// otherwise the existing employee is kept.
			if (practice.getPhysician() != null) {
				DpEmployee dpEmployee = new DpEmployee();
				dpEmployee.physicianToEmployee(practice);
				setEmployee(dpEmployee);
			}
		}
	}
}
