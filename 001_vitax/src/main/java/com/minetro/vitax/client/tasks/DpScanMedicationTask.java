/*
 * Scans one patient's medication records from the practice system and uploads them through a
 * DpScanMedication plugin. execute finds a DpSession through three lookups in turn and fills any
 * empty originId, patientIdAis and practiceIdAis from that session. It then requires upload
 * permission for ESERVICES, the synchronizePrescriptions key in the institution config and a
 * JOINED status in netId. An initial scan is skipped when the session reports a recent one. A lost
 * connection is rethrown and other failures are only logged.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.DpScanMedication;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.api.DocPortalAPI;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileMedicationRecord;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatusType;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.StringTools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Medication scanning action.
 */
public class DpScanMedicationTask extends AbstractTask {

    private static final Logger log = LoggerFactory.getLogger(DpScanMedicationTask.class);

    private static final long serialVersionUID = -97568777817987447L;

    private final UUID vxHcpUid;
    private final UUID vxPatientUid;
    private final String origin;
    /**
     * Not final: execute fills patientIdAis, originId and practiceIdAis from the session when they
     * arrive empty, and getDescription shows the filled patient id afterwards.
     */
    private String patientIdAis;
    /**
     * Passed unchanged to the plugin; either may be null, which getDescription allows for.
     */
    private final Calendar from;
    private final Calendar until;
    /**
     * Only initial scans can be skipped by the recent-scan check in execute.
     */
    private final boolean initialScan;
    private final String netId;
    private String originId;
    private String practiceIdAis;

    
    /**
     * Construct a new scan task.
     */
    public DpScanMedicationTask(UUID vxInstitutionUid, UUID vxHcpUid, UUID vxPatientUid, String netId, String origin, String originId, String patientIdAis,
    		String practiceIdAis, Calendar from, Calendar until, boolean initialScan) {
        super(TaskType.DPSCAN_MEDICATION_TASK, vxInstitutionUid);
        this.vxHcpUid = vxHcpUid;
        this.vxPatientUid = vxPatientUid;
        this.netId = netId;
        this.origin = origin;
        this.originId = originId;
        this.patientIdAis = patientIdAis;
        this.practiceIdAis = practiceIdAis;
        this.from = from;
        this.until = until;
        this.initialScan = initialScan;
    }


	@Override
    public void execute() throws Exception {
	    try{
    		OfficeModel office = OfficeModel.getInstance( getInstitutionUid(), false);
    		DocPortalAPI docPortalAPI = DocPortal.getInstance().getDocPortalAPI();
    		// Session lookup falls back from originId to host name and then to the institution's
    		// active session, stopping at the first non-null result.
    		DpSession dpSession = docPortalAPI.getSession( originId);
    		if( dpSession == null)
    			dpSession = docPortalAPI.findSessionByHostName(origin);
    		if( dpSession == null)
    			dpSession = docPortalAPI.getActiveInstitutionSession(getInstitutionUid().toString());
    		if (dpSession != null) {
				// The host id of the found session is used when no originId was given, which makes
				// the empty-origin branch below reachable only if the session has no host id.
				if (StringTools.isEmpty(originId))
					originId = dpSession.getHostId();
    			if (!StringTools.isEmpty(originId)) {
    				if( StringTools.isEmpty(patientIdAis))
    					patientIdAis = dpSession.getPatientIdAis( vxPatientUid.toString()); 
    				if (!StringTools.isEmpty(patientIdAis)) {
    					if( StringTools.isEmpty(practiceIdAis))
    						practiceIdAis = dpSession.getActivePracticeId();
        				if (!StringTools.isEmpty(practiceIdAis)) {
        					ClientAPI clientApi = docPortalAPI.getClientApi(dpSession);
        					// Upload permission is always checked for ESERVICES with no HCP uid,
        					// whatever netId this task holds.
        					if (clientApi.isUploadAllowed(getInstitutionUid(), null, vxPatientUid, NetworkType.ESERVICES.getNetId()) ) {
        						InstitutionConfig institutionConfig = office.getInstitutionConfig();
        						// Only the presence of the key is tested; its value is not read
        						// here.
        						if( institutionConfig.getProperties().containsKey( InstitutionConfigOption.synchronizePrescriptions.name())) {
        		    				// Membership is checked for this task's netId, unlike the
        		    				// upload check above.
        		    				if( ClientAPI.getPatientNetworkStatus( getInstitutionUid(), vxPatientUid, netId).getStatusType() == PatientNetworkStatusType.JOINED) {
        		    					if( initialScan && dpSession.isLastInitialMedicationScanWasRecently( vxPatientUid.toString(), true) ) {
        		    						log.debug( "We don't need an new initialMedicationScan, because the last one was recently: {}:{}", dpSession.getLastInitialMedicationScan().get( Calendar.HOUR_OF_DAY) , dpSession.getLastInitialMedicationScan().get( Calendar.MINUTE)); 
        		    					} else {
		    						// A new plugin is built for each run, with the
		    						// PatientFileMedicationRecord action name.
		    						DpScanMedication scanPlugin = new DpScanMedication(clientApi, DocPortal.getInstance().getConnector(), getInstitutionUid(), vxHcpUid, vxPatientUid, HostActionType.PatientFileMedicationRecord.name());
		    						// Records found for the period are uploaded right away by the
		    						// same plugin.
		    						Collection<DpPatientFileMedicationRecord> records = scanPlugin.execute(originId, patientIdAis, from, until);
		    						scanPlugin.uploadScanData(records);
		    					}
	    		    		} else {
	    		    			log.info( "Patient {} not joined for {}! No scan will be started ...!!", vxPatientUid, netId);
	    		    		}
        		    	} else {
        					log.debug( "synchronizePrescriptions not allowed...");
        				}
        				
        			} else {
        				log.info( "Upload not allowed for patient {}! No scan will be started ...!!", vxPatientUid);
        			}
        		} else {
        			log.debug( "Missing practiceAisId! dpScanMedication could not be started!!");
        		}
        		} else {
        			log.debug( "Missing patientIdAis! dpScanMedication could not be started!!");
        		}
    		} else {
    			log.debug( "Missing origin! dpScanMedication could not be started!!");
    		}
    		} else {
    			log.debug( "No active dpSession found! dpScanMedication could not be started!!");	
    		}
        } catch (ClientRuntimeException exn) { 
        	// LOST_CONNECTION is rethrown to the caller; other client errors are logged with their
        	// stack trace.
        	if(exn.getErrorType() == ClientErrorType.LOST_CONNECTION )
        		throw exn;
        	else
        		log.info( "Can't execute DpScanMedicationTask for netId {}" , netId, exn );
        } catch (Exception exn) {
        	// When the cause is ElementNotFoundException, only its text is logged, without a stack
        	// trace.
        	if( exn.getCause() instanceof ElementNotFoundException )
        		log.info( "Can't execute DpScanMedicationTask for netId {}! {}" , netId, exn.getCause().toString() );
        	else
        		log.info( "Can't execute DpScanMedicationTask for netId {}" , netId, exn );
        }
    }
    
    /**
     * Description of this task.
     */
    @Override
    public String getDescription() {
        // Builds "origin Institution: uid Patient: uid (idAis) from: dd.MM.yyyy until:
        // dd.MM.yyyy". The origin prefix is dropped when origin is empty, and each date part is
        // dropped when its field is null.
        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        
        String str = "";
        if( !StringTools.isEmpty(origin))
        	str = origin + " ";
        
        str += "Institution: " + getInstitutionUid();
        str += " Patient: " + vxPatientUid + " (" + patientIdAis + ")";
            
        if (from != null) {
            str += " from: " + dateFormat.format(from.getTime());
        }
        if (until != null) {
            str += " until: " + dateFormat.format(until.getTime());
        }
        return str;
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
     * Gets the vxPatientUid.
     * 
     * @return the vxPatientUid
     */
    public UUID getVxPatientUid() {
        return vxPatientUid;
    }

    /**
     * Gets the origin.
     * 
     * @return the origin
     */
    public String getOrigin() {
        return origin;
    }

    /**
     * Gets the patientIdAis.
     * 
     * @return the patientIdAis
     */
    public String getPatientIdAis() {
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

    /**
     * Gets the initialScan.
     * 
     * @return the initialScan
     */
    public boolean isInitialScan() {
        return initialScan;
    }


	/**
	 * Gets the netId.
	 * 
	 * @return the netId
	 */
	public String getNetId() {
		return netId;
	}


	/**
	 * Gets the originId.
	 * 
	 * @return the originId
	 */
	public String getOriginId() {
		// It may hold the session's host id instead of the constructor value once execute has run.
		return originId;
	}


	/**
	 * It may hold the session's active practice id once execute has run.
	 */
	public String getPracticeIdAis() {
		return practiceIdAis;
	}

}
