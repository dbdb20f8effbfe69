/*
 * Scans one patient's medical data through a practice-system session and hands the results to
 * subclass hooks that build the scan plugin, upload results and delete a day's data. execute
 * passes through a chain of guards in order: a non-empty patientIdAis, a DpSession found by
 * originId or else by host name, a patient not disabled in OfficeModel, a joined network
 * enrollment, resolved scan types, the synchronizePrescriptions switch for ESERVICES, upload
 * permission and a scan period. The netId, scanTypes, from and until fields are filled during
 * execute and read later by getDescription. On the synchronous path the order is: scan, optional
 * delete, upload, store the period.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.minetro.vitax.business.data.ParticipantEnrollmentInformation;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.DpScanMedicalData;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.api.DocPortalAPI;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatusType;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.util.StringTools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to scan the practice system (Docportal) for MedicalData. The results are uploaded.
 */
public abstract class DpScanMedicalDataTask extends AbstractTask {

    private static final Logger log = LoggerFactory.getLogger(DpScanMedicalDataTask.class);

    private static final long serialVersionUID = -1963032476057069099L;

    private final UUID vxHcpUid; 
    private final Patient patient;
    private final String origin;
    private final String patientIdAis;
    /**
     * from and until stay null until setScanTimePeriod runs, and getDescription leaves out
     * whichever is still null.
     */
    private Calendar from;
    private Calendar until;
    private final String practiceAisId;
    /**
     * May be null at construction; verifyPatientNetwork then sets it to AMK or ESERVICES,
     * whichever enrollment is joined first.
     */
    private String netId;
    /**
     * A non-null scanDay turns the task into a single-day scan: from and until are both set to it,
     * and the delete hook runs before upload.
     */
    private final Calendar scanDay;
    private final String originId;
    /**
     * A null list means the types are chosen from the network inside execute.
     */
    private List<MedicalContentType> scanTypes;

	/**
     * Construct a new scan task.
     */
    public DpScanMedicalDataTask(UUID vxInstitutionUid, UUID vxHcpUid, Patient patient, String netId, String origin, String originId, String patientIdAis,
    		String practiceAisId, Calendar scanDay, List<MedicalContentType> scanTypes) {
        super(TaskType.DPSCAN_MEDICALDATA_TASK, vxInstitutionUid);
        this.vxHcpUid = vxHcpUid;
        this.patient = patient;
        this.netId = netId;
        this.origin = origin;
        this.originId = originId;
        this.patientIdAis = patientIdAis;
        this.practiceAisId = practiceAisId;
        this.scanDay = scanDay;
        this.scanTypes = scanTypes;
    }

	@Override
    public void execute() throws Exception {
	    try{
			log.debug( "Try scan for participant {} ((patientAisId-{})  host: {} (hostId-{})", getPatient().getVxPatientUid().toString(), getPatientIdAis(), getOrigin(), getOriginId() );
	    	
			// Without the patient's id in the practice system no scan call can be made, so the
			// task only logs.
			if (StringUtils.isNotEmpty(patientIdAis)) {
	    		DocPortalAPI docPortalAPI = DocPortal.getInstance().getDocPortalAPI();	
	    		// Looks the session up by originId first and by host name only when that finds
	    		// nothing.
	    		DpSession dpSession = docPortalAPI.getSession( getOriginId());
	    		if( dpSession == null)
	    			dpSession = docPortalAPI.findSessionByHostName(getOrigin());
	    		if (dpSession != null) {
	    			OfficeModel office = OfficeModel.getInstance( getInstitutionUid(), false);
	    			if( office.isPatientDisabled( getPatient().getVxPatientUid()) == false)
	    			{
	    				// Must run before the netId comparisons below, because for a null netId it
	    				// is what sets the field.
	    				if (verifyPatientNetwork()) {
	    					// Default types: ESERVICES gives MEDICATION only, and AMK gives
	    					// MEDICATION, DIAGNOSIS and MEDICATION_PLAN. Any other netId leaves
	    					// scanTypes null, so the next check logs and stops.
	    					if (scanTypes == null) {
	    						if (NetworkType.ESERVICES.getNetId().equalsIgnoreCase(getNetId()) ) {
	    							setScanTypes( new ArrayList<MedicalContentType>() );
	    							getScanTypes().add(MedicalContentType.MEDICATION);
	    						} else if (NetworkType.AMK.getNetId().equalsIgnoreCase(getNetId())) {
	    							setScanTypes( new ArrayList<MedicalContentType>() );
	    							getScanTypes().add(MedicalContentType.MEDICATION);
	    							getScanTypes().add(MedicalContentType.DIAGNOSIS);
	    							getScanTypes().add(MedicalContentType.MEDICATION_PLAN);
	    						}
	    					} 
	    					if (scanTypes != null ) {
	    						boolean synchronizeAllowed= true;
	    		    			// Only ESERVICES depends on the institution's
	    		    			// synchronizePrescriptions property; every other network counts as
	    		    			// allowed.
	    		    			if( NetworkType.ESERVICES.getNetId().equalsIgnoreCase(getNetId())) {
	    		    				synchronizeAllowed = BooleanHelper.valueOf( office.getInstitutionConfig().getProperties().get(InstitutionConfigOption.synchronizePrescriptions.name()) );
	    		    			}
	    		    			if( synchronizeAllowed) {
	    		    				ClientAPI clientApi = docPortalAPI.getClientApi(dpSession);
	    		    				if (clientApi.isUploadAllowed(getInstitutionUid(), getVxHcpUid(), getPatient().getVxPatientUid(), getNetId()) ) {
	    		    					// False only when no scanDay is set and an earlier
	    		    					// medication scan is on record, unless the AMK debug
	    		    					// override applies.
	    		    					if( setScanTimePeriod() == true) {
	    		    						DpScanMedicalData scanPlugin = getDpScanMedicalData( clientApi);
	    		    						// The option is compared case-insensitively with
	    		    						// "true". Otherwise the async call receives scanDay,
	    		    						// and this task does no upload or period storage of
	    		    						// its own.
	    		    						if( "true".equalsIgnoreCase( VxClient.getClientConfigOption("Client", "useDppScanPlugin"))) {
	    		    							log.debug( "Starts the AIS scan about dppscan plugin. See param useDppScanPlugin in client.ini." );
	    		    							Collection<DpMedicalData> scanResult = scanPlugin.executeScan(getOriginId(), getPatientIdAis(), getFrom(), getUntil(), getPracticeAisId());
	    		    							// Deleting happens only for single-day scans and
	    		    							// always before the upload of the same day's
	    		    							// results.
	    		    							if( getScanDay() != null)
	    		    								deleteMdoTypeInTimePeriod( scanPlugin );
	    		    							uploadScanResults( scanPlugin, scanResult);
	    				    					// The period is stored only after upload has
	    				    					// returned; a failure in upload throws before this
	    				    					// line.
	    				    					storeScanTimePeriod( scanPlugin);
	    		    						} else {
	    		    							scanPlugin.executeScanAsync(getOriginId(), getPatientIdAis(), getFrom(), getUntil(), getPracticeAisId(), getScanDay());
	    		    						}
	    		    					} else {
	    		    						log.info( "Initial scan for MedicalData already done! No scan will be started ..." );	
	    		    					}
	    		    				} else {
	    		    					log.info( "Upload not allowed for patient {}! No scan will be started ...", getPatient().getVxPatientUid() );	
	    		    				}
	    		    			} else {
	    		    				log.debug( "synchronizePrescriptions not switched on.  No medication scan will be started ..." );	
	    		    			}		
	    		    		} else {
	    		    			log.debug( "Record is not a medication or diagnosis or wrong network! No scan will be started ..." );	
	    		    		}
	    				} else {
	    					String s = getNetId();
	    					if( getNetId() == null)
	    						s = NetworkType.AMK.getNetId() + " or " + NetworkType.ESERVICES.getNetId(); 
	    					log.info( "Patient {} not joined for {}! No scan will be started ...", getPatient().getVxPatientUid(), s);
	    				}
	    			} else {
	    				log.info( "Patient {} is disabled! No scan will be started ...", getPatient().getVxPatientUid());
	    			}
	    		} else {
	    			log.debug( "No active dpSession found!! No scan will be started ..." );	
	    		}
	    	} else {
    			log.info( "PatientAisId is missing!  No scan will be started ..." );	
    		}
        } catch (ClientRuntimeException exn) { 
        	// A lost connection is rethrown so the task's caller sees it; every other failure is
        	// logged and the task ends normally.
        	if(exn.getErrorType() == ClientErrorType.LOST_CONNECTION )
        		throw exn;
        	else
        		log.info( "Can't execute DpScanMedicalDataTask!" , exn);
        } catch (Exception exn) {
        	log.info( "Can't execute DpScanMedicalDataTask!" , exn);
        }
    }

	/**
	 * Subclass hook that supplies the plugin used for the scan, delete, upload and store steps.
	 */
	protected abstract DpScanMedicalData getDpScanMedicalData(ClientAPI clientApi);

	/**
	 * Subclass hook that receives the synchronous scan result.
	 */
	protected abstract void uploadScanResults(DpScanMedicalData scanPlugin, Collection<DpMedicalData> scanResult);

	/**
	 * Subclass hook called only when scanDay is set, before uploadScanResults.
	 */
	protected abstract void deleteMdoTypeInTimePeriod(DpScanMedicalData scanPlugin);

	private void storeScanTimePeriod(DpScanMedicalData scanPlugin) {
		// For period scans scanDay is null here, so only until marks the end of the stored period.
		scanPlugin.storeScanTimePeriod(getScanDay(), until);
	}

	/**
	 * Fills from and until; returns false to skip the scan. With scanDay, both fields refer to the
	 * same Calendar object.
	 */
	private boolean setScanTimePeriod() {
    	if( getScanDay() != null) {
    		setFrom( getScanDay());
    		setUntil( getScanDay());
    	} else {
    		// The "LastMedicationScan" entry records an earlier scan; any non-empty value blocks a
    		// new initial scan.
    		String lastScanRun =  OfficeModel.getInstance( getInstitutionUid()).getLastAssistScanRun( getPatient().getVxPatientUid(), "LastMedicationScan");
    		if( !StringTools.isEmpty( lastScanRun)) {
    			log.info( "found last scan date: {}", lastScanRun);
    			// The block is lifted only when netId is AMK and the Debug option
    			// AmkIgnoreInitialScanDate is "true".
    			if( !NetworkType.AMK.getNetId().equalsIgnoreCase( getNetId()) || !"true".equalsIgnoreCase( VxClient.getClientConfigOption("Debug", "AmkIgnoreInitialScanDate")) )
    				return false;
    		}
    		// The default window is the past year: from is now minus one year and until is now.
    		setFrom( Calendar.getInstance());
    		getFrom().add( Calendar.YEAR, -1);
    		if( NetworkType.AMK.getNetId().equalsIgnoreCase( getNetId()) ) {
    			String debugScanFrom = VxClient.getClientConfigOption("Debug", "AmkInitialScanFrom");
    			if( !StringTools.isEmpty( debugScanFrom)) {
    				log.info( "Using debug configuration for testing scan from date AmkInitialScanFrom! ({})", debugScanFrom ); 
    				// AmkInitialScanFrom is read as year-month-day separated by dashes. The month
    				// is reduced by one because Calendar months start at zero, so a month part of
    				// 3 sets MONTH to 2, which is March. The time of day from now is kept.
    				String[] split = StringTools.split(debugScanFrom, "-");
    				getFrom().set( Calendar.YEAR, Integer.parseInt(split[0])); 
    				getFrom().set( Calendar.MONTH, Integer.parseInt(split[1])-1); 
    				getFrom().set( Calendar.DAY_OF_MONTH, Integer.parseInt(split[2])); 
    			}
    		}
    		setUntil( Calendar.getInstance());
    	}
    	// Only formats the period for the debug log; it does not change from or until.
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		log.debug( "ScanTimePeriod from: {} - until: {}",  dateFormat.format( getFrom().getTime() ), dateFormat.format( getUntil().getTime() ));
		return true;
	}

	/**
	 * Returns true when the patient is joined in netId. With a null netId, AMK is tried before
	 * ESERVICES and the first joined one is stored into netId.
	 */
	private boolean verifyPatientNetwork() {
		Collection<ParticipantEnrollmentInformation> patientEnrollments = OfficeModel.getInstance( getInstitutionUid()).getParticipantEnrollments( getPatient().getVxPatientUid(), ParticipantType.PATIENT);
		if( getNetId() == null) {
			if( isJoinedInNetwork( patientEnrollments, NetworkType.AMK.getNetId()))
				setNetId( NetworkType.AMK.getNetId());
			else if( isJoinedInNetwork( patientEnrollments, NetworkType.ESERVICES.getNetId()))
				setNetId( NetworkType.ESERVICES.getNetId());
			else
				return false;
			return true;
		}
		return isJoinedInNetwork( patientEnrollments, getNetId());
	}
	    
    /**
     * Matches netId case-insensitively and needs the status name to equal JOINED. An empty
     * collection gives false. A status string that is not a PatientNetworkStatusType name makes
     * valueOf throw, and execute's catch logs it.
     */
    private boolean isJoinedInNetwork( Collection<ParticipantEnrollmentInformation> enrollments, String sNetId) {
    	for( ParticipantEnrollmentInformation enrollment : enrollments ) {
    		if( enrollment.getNetId().equalsIgnoreCase( sNetId ))
    			if( PatientNetworkStatusType.JOINED.equals( PatientNetworkStatusType.valueOf(enrollment.getStatus()) )) {
    				return true;
    			}
    	}
    	return false;
    }

    /**
     * Description of this task.
     */
    @Override
    public String getDescription() {
        // Builds "origin(originId) (dd.MM.yyyy-dd.MM.yyyy), Pat.: idAis (uid)". The closing
        // parenthesis is added only with the until part, so with from set and until null the
        // bracket stays open.
        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        
        String str = getOrigin() + "(" + getOriginId() + ")";
        if (getFrom() != null) {
            str += " (" + dateFormat.format(getFrom().getTime());
        }
        if (getUntil() != null) {
            str += "-" + dateFormat.format(getUntil().getTime()) + ")";
        }
        if (getPatient() != null) {
            str += ", Pat.: " + getPatientIdAis() + " (" + getPatient().getVxPatientUid() + ")";
        }
        return str;
    }

    /**
     * Gets the scanDay.
     * 
     * @return the scanDay
     */
    private Calendar getScanDay() {
        return scanDay;
    }

    /**
     * Gets the vxHcpUid.
     * 
     * @return the vxHcpUid
     */
    public UUID getVxHcpUid() {
        return vxHcpUid;
    }

    /**
     * Gets the origin.
     * 
     * @return the origin
     */
    private String getOrigin() {
        return origin;
    }

    /**
     * Gets the patientIdAis.
     * 
     * @return the patientIdAis
     */
    private String getPatientIdAis() {
        return patientIdAis;
    }

    /**
     * Gets the from.
     * 
     * @return the from
     */
    public Calendar getFrom() {
        return from;
    }

    /**
     * Gets the until.
     * 
     * @return the until
     */
    public Calendar getUntil() {
        return until;
    }

    public Patient getPatient() {
        return patient;
    }

    private String getPracticeAisId() {
		return practiceAisId;
	}

	/**
	 * The value may differ from the constructor argument once verifyPatientNetwork has filled it.
	 */
	public String getNetId() {
		return netId;
	}

	private void setNetId( String netId) {
		this.netId = netId;
	}

	public List<MedicalContentType> getScanTypes() {
		return scanTypes;
	}

	private String getOriginId() {
		return originId;
	}

	private void setUntil(Calendar until) {
		this.until = until;
	}

	private void setFrom(Calendar from) {
		this.from = from;
	}

	private void setScanTypes(List<MedicalContentType> scanTypes) {
		this.scanTypes = scanTypes;
	}

}
