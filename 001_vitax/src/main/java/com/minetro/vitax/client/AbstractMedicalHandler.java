package com.minetro.vitax.client;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.Contact;
import com.minetro.vitax.client.data.Institution;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * Hold generic information used in all medical date stuff (used for all medical data info!)
 */
public abstract class AbstractMedicalHandler {
	
    /** 
     * The VxInstitution with its VxInstitutionKey. Is set by the constructor.
     */ 
	private final Institution currentInstitution;
	
	/**
     * The time used for the entry. Is set by the constructor.
     */
	private final DateTime currentDateTime;

	/**
     * The date for this time. Is set by the constructor.
     */
	private final Date currentDate;
	
	private final Contact originator;
	
	/**
	 * This is the only non-final field. It stays null when the object is built through the
	 * originator constructors.
	 */
	private String vxPatientUid;

    /**
     * @param currentInstitution
     * @param vxPatientUid
     * @param currentDateTime
     */
    public AbstractMedicalHandler(final Institution currentInstitution, final String vxPatientUid, final DateTime currentDateTime)
    {
        // The DateTime constructor has no patient parameter, so the uid is assigned after
        // delegating. The originator is always null here.
        this(currentInstitution, currentDateTime, null);
        this.vxPatientUid = vxPatientUid;
    }

    /**
     * @param currentInstitution
     * @param vxPatientUid
     * @param currentDate
     */
    public AbstractMedicalHandler(final Institution currentInstitution, final String vxPatientUid, final Date currentDate)
    {
        // Joda's DateTime treats a null argument as now. A null currentDate therefore yields the
        // current time, not a null time.
        this(currentInstitution, new DateTime(currentDate), null);
        this.vxPatientUid = vxPatientUid;
    }

    /**
	 * Construct data used for LIFE without any original document.
	 * @param currentInstitution   the VxInstitution
	 * @param currentDate          Date, may be null then current time is used
	 * @param originator Originator or null if unknown.
	 */
	public AbstractMedicalHandler(final Institution currentInstitution, final Date currentDate, final Contact originator)
	{
	    // Same null rule: a null currentDate becomes the current time.
	    this(currentInstitution, new DateTime(currentDate), originator);
	}

    /**
     * Construct data used for LIFE without any original document.
     * @param currentInstitution   the VxInstitution
     * @param currentDateTime          Date with time, may be null
     * @param originator Originator or null if unknown.
     */
    public AbstractMedicalHandler(final Institution currentInstitution, 
                                  final DateTime currentDateTime,
                                  final Contact originator)
    {
        super();
        
        this.currentInstitution = currentInstitution;
        this.currentDateTime = currentDateTime;
        // Computed once from currentDateTime. It is null only when the DateTime constructor got
        // null, since the Date constructors always produce a time.
        this.currentDate = currentDateTime != null ? currentDateTime.toDate() : null;
        this.originator = originator;
    }

	/**
	 * Called by subclass in order to document the originator. 
	 * @return Originator or null if unknown.
	 */
	protected Contact getOriginator() {
		return originator;
	}

	/**
	 * Called by subclass in order to handle with institution.
	 * @return VxInstitution
	 */	
	protected Institution getCurrentInstitution() {
		return currentInstitution;
	}
	
	/**
	 * Get date and time used in this context.
	 * @return Current time for this call
	 */	
	public DateTime getCurrentDateTime() {
		return currentDateTime;
	}
	
	/**
	 * Get date used in this context.
     * @return Current date for this call
     */ 
	public Date getCurrentDate() {
		return currentDate;
	}
	
    /**
     * Base method to create the medical record data.
     *
     * @param mdm
     * @param mdmType
     * @param patientId
     * @param exId
     * @return MDO
     */
    protected MDO createMdmRecordData(MDO mdm, String mdmType, String patientId, String exId)
    {
        // Fills the record before addMedical, so the subclass receives it complete.
        // getCurrentInstitution() and its uid must be non-null or this throws. The date may be
        // null.
        mdm.setType(mdmType);
        mdm.setDate(this.getCurrentDateTime());
        mdm.setCreator(this.getCurrentInstitution().getVxInstitutionUid().toString()); 
        mdm.setOwner(patientId);
        mdm.setExId(exId);
        addMedical(mdm);
        return mdm;
    }
	
	/**
	 * Is implemented by the calling class.
	 * @param medical the MedicalData document to store in persister
	 */
    protected abstract void addMedical(MDO medical);

	/**
	 * Get the vxPatientUid if set.
	 * @return The vxPatientUid 
	 */
    public String getVxPatientUid() {
        return vxPatientUid;
    }
}
