package com.minetro.vitax.client;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.minetro.docportal.jdpconnect.DpReturnCode;
import com.minetro.docportal.jdpconnect.IConnector;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;
import com.minetro.vitax.client.data.docportal.AssistErrorType;
import com.minetro.vitax.client.data.docportal.AssistException;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpScanResult;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.data.docportal.medical.DpMedicationPlan;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDiagnosisRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileMedicationRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.util.StringTools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to abstract scan of medical data (for the Vitax AIS medical data types)
 * from the docportal connections.
 * For each scanned MDO (Medical data object intermediate form of the vitax medical data in
 * the docportal data model) for each data type an additional class exists,
 * making all scan and upload functions, as well as the necessary mapping to the
 * vitax data model.
 */
public abstract class DpScanMedicalData {
	
   private static final Logger log = LoggerFactory.getLogger(DpScanMedicalData.class);
   
   /** date format for mapping to the docportal backend */
   private static final DateFormat cgmDateFormat = new SimpleDateFormat("yyyyMMdd");
   
   private final ClientAPI clientAPI;
   private final IConnector connector; 
   private final UUID vxInstitutionUid;
   private final UUID vxPatientUid;
   private final UUID vxHcpUid;
   
   /** Scanner which configures scanning params for medication data. */
   private DpScanMedication scanMedication = null;
   /** Scanner which configures scanning params for diagnosis data. */
   private DpScanDiagnosis scanDiagnosis = null;
   /** Scanner which configures scanning params for medication plan data. */
   private DpScanMedicationPlan scanMedicationPlan = null;
   
   /**
    * Null means every content type: the constructor then builds all three scanners, and
    * storeScanTimePeriod also records the diagnosis date.
    */
   private final List<MedicalContentType> scanTypes;
   
   /**
    * Constructor of abstract DocPortal scan.
    * @param clientAPI The clientAPI object associated for this scan.
    * @param connector Jdpconnect connector for executing.
    * @param vxInstitutionUid Official uuid of the institution of the sending Office.
    * @param vxHcpUid Official uuid of the HCP which configures the scans.
    * @param vxPatientUid Patient's official vitax-uid.
    * @param scanTypes the content types to scan.
    */
   public DpScanMedicalData(ClientAPI clientAPI, IConnector connector, UUID vxInstitutionUid, UUID vxHcpUid,
		   UUID vxPatientUid, List<MedicalContentType> scanTypes) {
      this.clientAPI = clientAPI;
      this.connector = connector;
      this.vxInstitutionUid = vxInstitutionUid;
      this.vxPatientUid = vxPatientUid;
      this.vxHcpUid = vxHcpUid;
      this.scanTypes = scanTypes;
      
      IConnector dpConnector = DocPortal.getInstance().getConnector();

      // A scanner is created only for a requested type and the others stay null. Every later step
      // skips null scanners, so their params, sql and results are left out.
      if (scanTypes == null || scanTypes.contains(MedicalContentType.MEDICATION)) {
    	  scanMedication = new DpScanMedication(this.clientAPI, dpConnector, this.vxInstitutionUid,
    			  this.vxHcpUid,  this.vxPatientUid, HostActionType.PatientFileMedicationRecord.name());
      }
      
      if (scanTypes == null || scanTypes.contains(MedicalContentType.DIAGNOSIS)) {
    	  scanDiagnosis = new DpScanDiagnosis(this.clientAPI, dpConnector, this.vxInstitutionUid,
    			  this.vxHcpUid,  this.vxPatientUid, HostActionType.PatientFileDiagnosisRecord.name());
      }
      
      if (scanTypes == null || scanTypes.contains(MedicalContentType.MEDICATION_PLAN)) {
          scanMedicationPlan = new DpScanMedicationPlan(dpConnector);
      }
      
   }
   
	/**	 
	 * Start synchronous scan of medical data from the given host with given parameters.
	 **/   

	public Collection<DpMedicalData> executeScan(String destination, String patientIdAis,
			Calendar from, Calendar until, String practiceId) throws AssistException {
		// Scanner-specific params are merged into the top level of the request here, while the
		// asynchronous call nests them under "datarestrictions".
		MultiHashMap<String,Object> input = prepareScan(destination, patientIdAis, from, until, practiceId);
		MultiHashMap<String,Object> output = new MultiHashMap<String,Object>();
		StringBuffer callId = new StringBuffer();
		log.debug("Synchronous scan starts with callId: {}", callId);
		int ret = connector.getCustomfunctionApi().callCustomFunctionSynchron("dppscan", "scanpatient", input, output);
		log.debug("callCustomfunction returned: {} - callId: {}", ret, callId);
		
		// Only positive codes are errors; zero or below means the call succeeded. A code past the
		// last AssistErrorType constant is clamped to DP_ERROR, so values()[ret] cannot run out of
		// bounds.
		if (ret > 0) {
			if(ret >= AssistErrorType.values().length) ret = AssistErrorType.DP_ERROR.ordinal();
			throw new AssistException(AssistErrorType.values()[ret],"error number "+ret);
		} else {
			// Even with a success code, the backend may report a failure as an "error" entry in
			// the output map.
			if(output.containsKey("error")) throw new AssistException((String)output.get("error"));
		}
		
		return handleScanResult(callId.toString(), output);
	}
 
	
	/**	 
	 * Start asynchronous scan of medical data from the given host with given parameters.
	 **/
	public int executeScanAsync(String destination, String patientIdAis, Calendar from, Calendar until,
			String practiceId, Calendar scanDay) throws AssistException {
		MultiHashMap<String,Object> input = prepareScanAsync(destination, patientIdAis, from, until, practiceId);
		StringBuffer callId = new StringBuffer();
		log.debug("Asynchronous scan starts with callId: {}", callId);
		
		
		String callFunction = "scan";
		String host = "scanner";
		String resultInfo = "scanpatient";
		DocPortalCustomFunctionReply<DocPortalEntity> reply =
				new DocPortalCustomFunctionReply<DocPortalEntity>(log, "destination", DocPortalEntity.class);

		log.trace("Call customfunction {} on Assist {}", callFunction, host);
		// Set to DP_ERROR if callHostCustomfunction throws ClientException. The exception is only
		// logged, so the method then returns DP_ERROR instead of throwing.
		int ret = 0;
		try {
			// The cast requires the concrete subclass to be an MdmScanData, otherwise it throws
			// ClassCastException. The scan period and scanDay travel with the DpScanResult that
			// receives the reply.
			ret = reply.callHostCustomfunction(
					new DpScanResult((MdmScanData) this, callFunction, host, from, until, scanDay), host, callFunction, resultInfo, input);
		} catch (ClientException e) {
			log.warn("Error while executing {} rc={}", callFunction, ret );
			ret = DpReturnCode.DP_ERROR;
		}

		log.debug("callCustomfunction returned: {} - callId: {}", ret, callId);
		
		if (ret > 0) {
			if(ret >= AssistErrorType.values().length) ret = AssistErrorType.DP_ERROR.ordinal();
			throw new AssistException(AssistErrorType.values()[ret],"error number "+ret);
		}

		// Only a code of zero or below reaches this point, since positive codes have thrown.
		return ret;
	}
	
	
   
   /**
    * Creates the set of input parameters for the docportal scan.
    * @param destination The host to scan.
    * @param patientIdAis The patient's id on the scanned host.
    * @param from Time from which to start to scan for medical data.
    * @param until Time which is the latest data time to scan.
    * @param practiceId the practice ID to scan with
    */   
	private MultiHashMap<String, Object> prepareScan(String destination, String patientIdAis, Calendar from,
			Calendar until, String practiceId) {
		MultiHashMap<String, Object> input = fillScanParams(destination, patientIdAis, from, until, practiceId);
		if (scanMedication != null) {
			input.putAll(scanMedication.getSpecialScanParams());
		}
		if (scanDiagnosis != null) {
			input.putAll(scanDiagnosis.getSpecialScanParams());
		}
		if (scanMedicationPlan != null) {
			input.putAll(scanMedicationPlan.getSpecialScanParams());
		}

		DocPortalEntity.printMultiHashMap(input, "", log);
		return input;
	}
   
	private MultiHashMap<String, Object> prepareScanAsync(String destination, String patientIdAis, Calendar from,
			Calendar until, String practiceId) {
		MultiHashMap<String,Object> input = fillScanParams(destination, patientIdAis, from, until, practiceId);
		
		MultiHashMap<String, Object> dataRestrictions = new MultiHashMap<String, Object>();
		if (scanMedication != null) {
			dataRestrictions.putAll(scanMedication.getSpecialScanParams());
		}
		if (scanDiagnosis != null) {
			dataRestrictions.putAll(scanDiagnosis.getSpecialScanParams());
		}
		if (scanMedicationPlan != null) {
			dataRestrictions.putAll(scanMedicationPlan.getSpecialScanParams());
		}
		
		// The date bounds are repeated inside "datarestrictions" in addition to the top-level
		// copies from fillScanParams. Both use yyyyMMdd, eight digits with no separators.
		if (from != null) {
			String datemin = ((DateFormat) cgmDateFormat.clone()).format(from.getTime());
			dataRestrictions.put("datemin", datemin);
		}
		if (until != null) {
			String datemax = ((DateFormat) cgmDateFormat.clone()).format(until.getTime());
			dataRestrictions.put("datemax", datemax);
		}
		
		input.put("datarestrictions", dataRestrictions);
		
		// The patient id, and the practice id when present, are sent a second time, grouped under
		// "restrictions".
		MultiHashMap<String, Object> restrictions = new MultiHashMap<String, Object>();
		restrictions.put("patientid", patientIdAis);
		// practiceId is left out whenever StringTools.isEmpty reports it empty.
		if(!StringTools.isEmpty(practiceId)){
			restrictions.put("practiceId", practiceId);
		}
		
		input.put("restrictions", restrictions);
	
		DocPortalEntity.printMultiHashMap(input, "", log);
		return input;
	}
	
	/**
	 * Fill basic scan parameters for building valid request for DocPortal.
	 */
	private MultiHashMap<String, Object> fillScanParams(String destination, String patientIdAis, Calendar from, Calendar until,
			String practiceId ) {
		MultiHashMap<String,Object> input = new MultiHashMap<String,Object>();
		input.put("patientid", patientIdAis);
		
		// A null from or until leaves the period open on that side by omitting datemin or datemax.
		// The format keeps only the day, so the time of day in either Calendar is dropped.
		if (from != null) {
			String datemin = ((DateFormat) cgmDateFormat.clone()).format(from.getTime());
			input.put("datemin", datemin);
		}
		if (until != null) {
			String datemax = ((DateFormat) cgmDateFormat.clone()).format(until.getTime());
			input.put("datemax", datemax);
		}

		input.put("callcompleter", "false");
		input.put("exclusive", "true");

		input.put("host", destination);
		if (scanMedication != null) {
			input.put("sql", scanMedication.getSqlStatement());
		}
		if (scanDiagnosis != null) {
			input.put("sql", scanDiagnosis.getSqlStatement());
		}
		if (scanMedicationPlan != null) {
			input.put("sql", scanMedicationPlan.getSqlStatement());
		}
		if(!StringTools.isEmpty(practiceId)){
			input.put("practiceId", practiceId);
		}
		return input;
	}
   
  
   /**
    * Merges the scans results of the different scans for this patient and scanned host
    * into one collection for all MDO's.
    * @param callId the docportal callId of the scan
    * @param output the result of the scan
    */
   public Collection<DpMedicalData> handleScanResult(String callId, MultiHashMap<String, Object> output) {
      log.debug("processing results of scan");
      // Every scanner reads the same output map. Results are concatenated in the order medication,
      // diagnosis, medication plan, and with no scanner the collection is empty, never null.
      Collection<DpMedicalData> scanResult = new ArrayList<DpMedicalData>();
      if (scanMedication != null) {
    	  Collection<DpPatientFileMedicationRecord> medication = scanMedication.handleScanResult(callId, output);
    	  scanResult.addAll(medication);
      }
     
      if (scanDiagnosis != null) {
    	  Collection<DpPatientFileDiagnosisRecord> diagnosis = scanDiagnosis.handleScanResult(callId, output);
    	  scanResult.addAll(diagnosis);
      }
      
      if (scanMedicationPlan != null) {
    	  Collection<DpMedicationPlan> medicationPlan = scanMedicationPlan.handleScanResult(callId, output);
    	  for (DpMedicationPlan dpMedicationPlan : medicationPlan) {
    		  log.trace("Output to medicationPlan: date = {}, instanceId = {}; content = {}", dpMedicationPlan.getValueDate(),
    				  dpMedicationPlan.getInstanceId(), dpMedicationPlan.getBarcodeContent());
		}
    	  scanResult.addAll(medicationPlan);
      }
      
      return scanResult;
   }
   

   
   /**
    * Stores the end of the scanned time period as last scan date when no scan day is given.
    * @param scanDay the scan day, or null
    * @param until upper limit of the scanned time period
    */
   public void storeScanTimePeriod(Calendar scanDay, Calendar until){
	   // When a scanDay is given, nothing is stored. Without one, until must be non-null because
	   // its time is read directly. The stored value is kept to the second as yyyyMMddHHmmss,
	   // fourteen digits.
	   if (scanDay == null) {
		   SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		   String lastScanDate = dateFormat.format(until.getTime());
		   log.info("Set last scan period date to {}", lastScanDate);
		   // The medication date is written only when medication was requested or scanTypes is null. The
		   // diagnosis date is written only when diagnosis was requested or scanTypes is null.
		   if (getScanTypes() == null || getScanTypes().contains(MedicalContentType.MEDICATION)) {
			   OfficeModel.getInstance(getVxInstitutionUid()).storeLastAssistScanRun(getVxInstitutionUid(), getVxPatientUid(),
					   "LastMedicationScan", lastScanDate);
		   }
		   
		   if (getScanTypes() == null || getScanTypes().contains(MedicalContentType.DIAGNOSIS)) {
			   OfficeModel.getInstance(getVxInstitutionUid()).storeLastAssistScanRun(getVxInstitutionUid(), getVxPatientUid(),
					   "LastDiagnosisScan", lastScanDate);
		   }
	   }
	   	   
   }
   
   /* ***** MODEL FOR SPECIFIC CLASSES ***** */
   
   /** Calls each scanMdo, extracts each data and maps to the vitax model medicalDataScan. */
   public abstract void scanResult2MedicalData(Collection<DpMedicalData> medicalData);
   
   /** delete a medical data model type in the given time period.
    * @param from time point from which data may be deleted
    * @param until upper limit of data to delete
    */
   public abstract void deleteMdoTypeInTimePeriod(Calendar from, Calendar until);
   
   /**
    * @return the scanTypes
    */
   public List<MedicalContentType> getMedicalContentTypes() {
	   return scanTypes;
   }

   /**
    * @return the vxInstitutionUid
    */
   public UUID getVxInstitutionUid() {
      return vxInstitutionUid;
   }

   /**
    * @return the vxPatientUid
    */
   public UUID getVxPatientUid() {
      return vxPatientUid;
   }

   /**
    * @return the clientAPI
    */
   public ClientAPI getClientAPI() {
      return clientAPI;
   }

   /**
    * @return the vxHcpUid
    */
   public UUID getVxHcpUid() {
      return vxHcpUid;
   }

/**
 * @return the scanTypes
 */
public List<MedicalContentType> getScanTypes() {
	return scanTypes;
}
   
   
}
