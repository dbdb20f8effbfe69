/*
 * Builds the ImportMedicalData host action entity from identifiers, an optional category filter, a
 * date range, a flag for patient entries and a list of per-author foreign medical content.
 * createObjectstatesFromMdoRecordData fills that list from MdmRecordData. It groups MDO records
 * first by their resolved author and then by normalized day. It turns each qualifying author into
 * one DpForeignMedicalContent through mapAuthorData and feeds it each day's MDOs in turn. The
 * OfficeModel supplies the participant lookups and the institution UID for the record service.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.pki.dto.Participant;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.api.MetaInfo;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.util.CalendarTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Dieser Itemfile wird an das DocPortal gesendet, um einen Auftrag
 * zum Import der Behandlungsdaten des Patienten zu platzieren.
 */
public class DpImportMedicalData extends DocPortalEntity {

	private static final long serialVersionUID = 7925640862122386376L;

	/**
	 * UID der Einrichtung
	 */
	@DpName
	private String vxInstitutionUid;

	/**
	 * UID des Patienten
	 */
	@DpName
	private String vxPatientUid;

	/**
	 * UID des Behandlungskontextes, in dem der Patient wahrgenommen wurde
	 */
	@DpName(isHostaction = false)
	private String vxHcpUid;

	@DpName(isHostaction = false)
	private String netId;

	/**
	 * Optionale Eingrenzung der abzufragenden Schlüßelwörter
	 */
	@DpName(isHostaction = false, name = "category")
	private List<String> categories;
	
	/**
	 * beginDate and endDate start as empty DpDate objects, so their getters return non-null values
	 * unless a setter is given null.
	 */
	@DpName(isHostaction = false)
	private DpDate beginDate = new DpDate();

	@DpName(isHostaction = false)
	private DpDate endDate = new DpDate();
	
	/**
	 * This is a primitive flag, so it reads false until it is set.
	 */
	@DpName(isHostaction = false)
	private boolean includePatientEntries;
	
	/**
	 * Liste der importierten medizinischen Inhalte, je Autor ein Eintrag.
	 */
	@DpName(name = "ForeignMedicalContent", 
			isObjectstate = false, elementType = DpForeignMedicalContent.class)
	private List<DpForeignMedicalContent> authors;
	
	public DpImportMedicalData() {
		super(HostActionType.ImportMedicalData);
	}

	public DpImportMedicalData(ObjectstateObject os) throws ClientException {
		super(HostActionType.ImportMedicalData);
		// A null objectstate gives an empty entity rather than an exception.
		if (os != null)
			this.fromObjectstateObject(os);
	}
	
	public String getVxPatientUid() {
		return vxPatientUid;
	}

	public void setVxPatientUid(String vxPatientUid) {
		this.vxPatientUid = vxPatientUid;
	}

	public String getVxHcpUid() {
		return vxHcpUid;
	}

	public void setVxHcpUid(String vxHcpUid) {
		this.vxHcpUid = vxHcpUid;
	}

	public String getNetId() {
		return netId;
	}

	public void setNetId(String netId) {
		this.netId = netId;
	}

	public List<String> getCategories() {
		return categories;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}
	
	public DpDate getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(DpDate beginDate) {
		this.beginDate = beginDate;
	}

	public DpDate getEndDate() {
		return endDate;
	}

	public void setEndDate(DpDate endDate) {
		this.endDate = endDate;
	}
	
	public void setIncludePatientEntries(boolean includePatientEntries) {
		this.includePatientEntries = includePatientEntries;
	}

	public boolean isIncludePatientEntries() {
		return includePatientEntries;
	}
	
	public List<DpForeignMedicalContent> getAuthors() {
		return authors;
	}

	public void setAuthors(List<DpForeignMedicalContent> authors) {
		this.authors = authors;
	}

	private DpForeignMedicalContent mapAuthorData(OfficeModel office, Participant vxAuthor) {
		// mapDpEntity gets a random UUID as the object id and the literal "new", plus this
		// entity's own object id and name as its last two arguments.
		DpForeignMedicalContent dpImportData = new DpForeignMedicalContent();
		// Wir brauche einen Dummy-ObjectId zum Mappen
		dpImportData.mapDpEntity(UUID.randomUUID().toString(), "new", 
				this.getObjectId(), this.getObjectName());
		
		if (vxAuthor != null) {
			
			switch (vxAuthor.getType()) {
			case I:
			case P:
				dpImportData.mapAuthor(office, vxAuthor, dpImportData);
				return dpImportData;
			default:
				break;
			}
		}
		return null;
	}
	
	/**
	 * Groups the MDO records by author and day and converts them into
	 * DocPortal objectstates, one per author.
	 * 
	 * @param office
	 * @param medicalData
	 * @param patientUid
	 * @throws ClientException
	 * @throws BusinessException
	 */
	public void createObjectstatesFromMdoRecordData(OfficeModel office, MdmRecordData medicalData, UUID patientUid) 
			throws ClientException, BusinessException {

		// Nests the data as author, then normalized day, then that day's MDOs. A null participant
		// is a legal HashMap key, and its group is dropped later.
		Map<Participant, Map<Date, Collection<MDO>>> authorMap = new HashMap<Participant, Map<Date, Collection<MDO>>>();
		// Caches participant lookups by creator string. A lookup that returned null is stored but
		// reads back as a miss, so that creator is looked up again for each of its MDOs.
		Map<String, Participant> cacheMap = new HashMap<String, Participant>();
	
		/**
		 * Erzeuge Record-Gruppen nach dem Behandler und dem Datum
		 * 
		 * Wir benoetigen ein Record je Tag, aber fassen alle Eintraege eines Autors zusammen 
		 */

		for (MetaInfo metaInfo : medicalData.getMedicalData().keySet()) {
			
			// The MDOs under every MetaInfo key go into the same author grouping, so the MetaInfo
			// itself is not kept in the result.
			Collection<MDO> mdos = (Collection) medicalData.getMedicalData().get(metaInfo);
			
			for (MDO medical : mdos) {
				Participant author = cacheMap.get(medical.getCreator());
				if (author == null) {
					author = office.getParticipant(medical.getCreator());
					cacheMap.put(medical.getCreator(), author);
				}
				
				Map<Date, Collection<MDO>> mdoByAuthor = authorMap.get(author);
				if (mdoByAuthor == null) {
					mdoByAuthor = new HashMap<Date, Collection<MDO>>();
					authorMap.put(author, mdoByAuthor);
				}

				// The MDO date becomes a Calendar in the default locale and then passes through
				// CalendarTools.normalize. The resulting Date is the day key, so MDOs whose
				// normalized times are equal share one list.
				java.util.Calendar c = medical.getDate().toCalendar(Locale.getDefault());
				CalendarTools.normalize(c);
				Date date = c.getTime();
				Collection<MDO> mdosByDay  = mdoByAuthor.get(date);
				if (mdosByDay == null) {
					mdosByDay = new ArrayList<MDO>();
					mdoByAuthor.put(date, mdosByDay);
				}
				
				mdosByDay.add(medical);
			}
		}
		
		// One record service, built from the office's institution UID and the patient UID, is
		// shared by every author and day below.
		MdmRecordService mdmRecordService = new MdmRecordService(office.getVxInstitutionUid(), patientUid);
		
		/**
		 * Verwende die erzeugten MDO-Sammlungen, um die Daten je Autor aufzubereiten
		 */
		
		for (Participant author : authorMap.keySet()) {
			
			Map<Date, Collection<MDO>> mdosByDay = authorMap.get(author);
			DpForeignMedicalContent medicalAuthor = mapAuthorData(office, author);
			// An author rejected by mapAuthorData loses all of its MDOs here.
			if (medicalAuthor != null) {
				
				// Wir fuellen jetzt die Records fuer diesen Author
				
				for (Date day : mdosByDay.keySet()) {
					Collection<MDO> mdos = mdosByDay.get(day);
					medicalAuthor.mapMdmRecords(mdmRecordService, mdos);
				}
				
				// authors is created lazily and only ever appended to. Calling this method again
				// adds entries next to the existing ones. If no author qualifies, authors keeps
				// its earlier value, which may be null.
				if (authors == null)
					authors = new ArrayList<DpForeignMedicalContent>();
				authors.add(medicalAuthor);
			} 
		} 
	}

	public String getVxInstitutionUid() {
		return vxInstitutionUid;
	}

	public void setVxInstitutionUid(String vxInstitutionUid) {
		this.vxInstitutionUid = vxInstitutionUid;
	}


}
