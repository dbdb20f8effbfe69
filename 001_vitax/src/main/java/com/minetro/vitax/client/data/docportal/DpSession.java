package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ErrorObject;
import com.minetro.vitax.client.ws.api.data.IClientException;
import com.minetro.vitax.client.ws.api.data.SystemSpecification;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.util.Trace;
import com.minetro.vitax.util.UserCanceledException;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper object for storing docportal session specific data.
 */
public class DpSession implements Serializable {

  private static final long serialVersionUID = -1186897436557363079L;

  private static final Logger log = LoggerFactory.getLogger(DpSession.class);

  /**
   * Session Key for the api object.
   */
  public static final String CLIENT_API = "clientApi";

  /**
   * Session key for the stored institution uid.
   */
  public static final String ACTIVE_INSTITUTION_UID = "activeInstitutionUid";

  /**
   * Session key for the stored practice id.
   */
  public static final String ACTIVE_PRACTICE_ID = "activePracticeId";

  /**
   * Session key for special admin settings
   */
  public static final String SET_SPECIAL_SETTINGS = "specialAdminSettings";


  private String hostId;

  /**
   * Last occurred error object.
   */
  private IClientException lastClientException = ClientException.OK;

  /**
   * Session data.
   */
  private final Map<String, Object> data = new HashMap<String, Object>();

  /**
   * Mapping from vx patient ids to the corresponding dp patient ids.
   */
  private final Map<String, String> patientIds = new HashMap<String, String>();

  /**
   * Mapping from patient folder uids to the referenced dp objectstate patient file objects.
   */
  private final Map<String, ObjectstateObject> activatesPatientFiles =
      new HashMap<String, ObjectstateObject>();

  /**
   * May be null; getHostName falls back to the host id in that case.
   */
  private final SystemSpecification systemSpecification;

  /**
   * Saves when the last medication scan initiated.
   */
  private Calendar lastInitialMedicationScan = null;

  /**
   * Saves for which patient the last scan was executed.
   */
  private String lastInitialMedicationScanForPatientUid = null;

  /**
   * Saves when the last medication by date area scan initiated.
   */
  private Calendar lastDateAreaMedicationScan = null;

  /**
   * Saves for which patient the last medication by date area scan was executed.
   */
  private String lastDateAreaMedicationScanForPatientUid = null;

  /**
   * Mdo types supported by the docportal.
   */
  private Map<String, DpPropertyDescription> supportedMdoTypes;

  /**
   * Instantiates a new dp session
   * 
   * @param hostId the host id
   * @param systemSpecification the system specification
   */
  public DpSession(String hostId, SystemSpecification systemSpecification) {
    log.debug("Creating a new docportal session object");
    this.hostId = hostId;
    this.systemSpecification = systemSpecification;
  }

  /**
   * Gets the host id.
   * 
   * @return the host id
   */
  public String getHostId() {
    return this.hostId;
  }

  /**
   * Gets the host name.
   * 
   * @return the host name or the host id if the name could not be determined.
   */
  public String getHostName() {
    // Falls back to the host id when there is no specification or its name is empty.
    if (systemSpecification == null || StringTools.isEmpty(systemSpecification.getName())) {
      return getHostId();
    }
    return systemSpecification.getName();
  }

  /**
   * @return the systemSpecification
   */
  public SystemSpecification getSystemSpecification() {
    return this.systemSpecification;
  }

  /**
   * Sets the "no error" status within the session object.
   * 
   * @return the error code of the "no error" status
   */
  public int ok() {
    // Resets to the shared OK instance, so getLastError reports no error until the next error
    // call.
    lastClientException = ClientException.OK;
    // Callers get the ordinal of the error type as a numeric code. Reordering the ClientErrorType
    // constants therefore changes every code handed out.
    return lastClientException.getErrorType().ordinal();
  }

  /**
   * Sets an error within the session object. It's recommended to use vx-client exception and error
   * codes!.
   * 
   * @param errorType the error type
   * @param detail optional details
   * @return the error code
   */
  public int error(ClientErrorType errorType, String detail) {
    // User cancellation is stored like any other error but is not logged at error level.
    if (errorType != ClientErrorType.USER_CANCELED) {
      log.error("{}: {}", errorType, detail);
    }
    lastClientException = new ClientException(errorType, detail);
    return lastClientException.getErrorType().ordinal();
  }

  /**
   * Sets an error within the session object. Is called if a java exception was thrown at runtime.
   * Unchecked internal errors should not leave the client!
   * 
   * @param error the thrown exception object
   * @return the internal error code
   */
  public int error(Throwable error) {
    Trace.enter(log, "error", error);
 
    
    // unpack nested exceptions
    if (error instanceof InvocationTargetException) {
      // Only one level of InvocationTargetException is unwrapped. A reflective call thus reports
      // the exception the invoked method threw, not the wrapper.
      error = ((InvocationTargetException) error).getTargetException();
    }

    // if it's a vx exception, use its error object
    if (error instanceof IClientException) {
      // A client exception is stored as is, keeping its own type and detail.
      lastClientException = (IClientException) error;
      if (lastClientException.getErrorType() != ClientErrorType.USER_CANCELED) {
        log.error("Unexpected error", error);
      }
    } else if (error instanceof UserCanceledException) {
      // A UserCanceledException that is not a client exception becomes a plain USER_CANCELED error
      // with no detail and is not logged.
      lastClientException = new ClientException(ClientErrorType.USER_CANCELED);
    } else {
      // else create a new exception object and store the cause exception
      // this makes debugging issues easier
      log.error("Unexpected error", error);
      // Uses the localized message, or toString when that is null or empty, so the stored detail
      // is never empty.
      String message = error.getLocalizedMessage();
      if (message == null || message.length() == 0) {
        message = error.toString();
      }
      ClientException exn = new ClientException(ClientErrorType.UNKNOWN, message);
      // The original throwable is kept as the cause, so it stays reachable from the stored
      // exception.
      exn.initCause(error);
      lastClientException = exn;
    }
    if (lastClientException.getErrorType() != ClientErrorType.USER_CANCELED) {
      // The third argument has no placeholder; SLF4J prints it as a stack trace when it is a
      // Throwable.
      log.warn("{}: {}", 
          new Object[]{lastClientException.getErrorType(), lastClientException.toString(),
              lastClientException.getCause()});
    }
    Trace.exit(log, "error");
    // Returns the same kind of ordinal code as the other error overload.
    return lastClientException.getErrorType().ordinal();
  }

  /**
   * Gets the last occurred error.
   * 
   * @return the last error object
   */
  public ErrorObject getLastError() {
    return lastClientException.toErrorObject();
  }

  /**
   * Gets the last occurred error.
   * 
   * @return the last client exception
   */
  public IClientException getLastClientException() {
    return lastClientException;
  }

  /**
   * Gets a stored session data object
   * 
   * @param key the key
   * @return the stored object or null if not found
   */
  public Object get(String key) {
    return this.data.get(key);
  }

  /**
   * Puts a session data object
   * 
   * @param key the key
   * @param value the object to store
   */
  public void put(String key, Object value) {
    this.data.put(key, value);
  }

  /**
   * Removes a session data object.
   * 
   * @param key the key
   */
  public void remove(String key) {
    this.data.remove(key);
  }

  /**
   * Sets the vx patient id for a docportal patient id.
   * 
   * @param vxPatientId the vx patient id
   * @param patientIdAis the docportal patient id
   */
  public void assignPatientId(String vxPatientId, String patientIdAis) {
    // A second assignment for the same vx id replaces the earlier one.
    this.patientIds.put(vxPatientId, patientIdAis);
  }

  /**
   * Gets the docportal patient id for a vx patient id.
   * 
   * @param vxPatientId the vx patient id
   * @return the docportal patient id or null if not found.
   */
  public String getPatientIdAis(String vxPatientId) {
    return this.patientIds.get(vxPatientId);
  }

  /**
   * Removes all stored patient id assignments.
   */
  public void removePatientAssignments() {
    this.patientIds.clear();
  }

  /**
   * Find the first matching vx patient id for a docportal patient id.
   * 
   * @param patientIdAis the docportal patient id
   * @return the vx patient id or null if not found
   */
  public String findVxPatientIdByAisId(String patientIdAis) {
    for (Map.Entry<String, String> patient : patientIds.entrySet()) {
      // The comparison ignores case. HashMap iteration order is undefined, so when several vx ids
      // map to one docportal id, which one is returned is not fixed.
      if (patient.getValue().equalsIgnoreCase(patientIdAis)) {
        return patient.getKey();
      }
    }
    return null;
  }

  /**
   * indicates if a scan for the current patient was recently executed. It has also the functionality
   * to store the last scan time and patient.
   * 
   * @param patientUid the connected patientUid.
   * @param saveTimeAndPatient set true to store the scan time and patient.
   * @return true if a scan was recently executed for this patient.
   */
  public boolean isLastInitialMedicationScanWasRecently(String patientUid, boolean saveTimeAndPatient) {
    boolean lastScanWasRecently = false;
    lastScanWasRecently = isLastScanRecently(this.lastInitialMedicationScanForPatientUid, this.lastInitialMedicationScan, patientUid);
    // The time is stored only when no recent scan was found. Repeated calls within the minute
    // therefore do not push the window forward.
    if (!lastScanWasRecently && saveTimeAndPatient) {
        lastInitialMedicationScanForPatientUid = patientUid;
        lastInitialMedicationScan = Calendar.getInstance();
    }
    return lastScanWasRecently;
  }
  
  /**
   * indicates if a scan for the current patient was recently executed. It has also the functionality
   * to store the last scan time and patient.
   * 
   * @param patientUid the connected patientUid.
   * @param saveTimeAndPatient set true to store the scan time and patient.
   * @return true if a scan was recently executed for this patient.
   */
  public boolean isLastDateAreaMedicationScanWasRecently(String patientUid, boolean saveTimeAndPatient) {
    boolean lastScanWasRecently = false;
    lastScanWasRecently = isLastScanRecently(this.lastDateAreaMedicationScanForPatientUid, this.lastDateAreaMedicationScan, patientUid);
    if (!lastScanWasRecently && saveTimeAndPatient) {
      lastDateAreaMedicationScanForPatientUid = patientUid;
      lastDateAreaMedicationScan = Calendar.getInstance();
    }
    return lastScanWasRecently;
  }

  /**
   * indicates if a scan for the current patient was recently executed.
   * 
   * @param lastPatientUid the connected patientUid.
   * @param lastScan the connected lastScan.
   * @param patientUid the current patientUid.
   * @return true if a scan was recently executed for this patient.
   */
  private boolean isLastScanRecently(String lastPatientUid, Calendar lastScan, String patientUid) {
    boolean lastScanWasRecently = false;
    // With nothing stored yet, the scan counts as not recent.
    if (lastPatientUid != null && lastScan != null) {
        // Patient uids compare without case, and a scan for another patient never counts as
        // recent.
        if (lastPatientUid.equalsIgnoreCase(patientUid)) {
            Calendar now = Calendar.getInstance();
            Calendar nextScanAllow = Calendar.getInstance();
            nextScanAllow.setTime(lastScan.getTime());
            // The window is one minute from the stored scan. For example, a scan at 10:00:30
            // counts as recent for calls made before 10:01:30.
            nextScanAllow.add(Calendar.MINUTE, 1);
            log.debug("nextScan allowed: {}:{}",nextScanAllow.get(Calendar.HOUR),nextScanAllow.get(Calendar.MINUTE));
            if (now.before(nextScanAllow)) {
                lastScanWasRecently = true;
            }
        }
    }
    return lastScanWasRecently;
  }
  
  /**
   * gets the last initial medication scan.
   * 
   * @return the Calendar when the last iniial medication scan executed or null if never executed.
   */
  public Calendar getLastInitialMedicationScan(){
      return lastInitialMedicationScan;
  }
  
  /**
   * gets the last date area medication scan.
   * 
   * @return the Calendar when the last date area medication scan executed or null if never executed.
   */
  public Calendar getLastDateAreaMedicationScan(){
      return lastDateAreaMedicationScan;
  }

  /**
   * @return the active Institution Uid
   */
  public String getActiveInstitutionUid() {
    // Values under these keys must be of the cast type, or a ClassCastException is thrown. A
    // missing key yields null.
    return (String) this.get(DpSession.ACTIVE_INSTITUTION_UID);
  }

  /**
   * @return the SpecialAdminSettings
   */
  public Boolean isSpecialAdminSettings() {
    // Returns null, not false, when the setting was never stored.
    return (Boolean) this.get(DpSession.SET_SPECIAL_SETTINGS);
  }

  /**
   * 
   * @return the active Practice Id
   */
  public String getActivePracticeId() {
    return (String) this.get(DpSession.ACTIVE_PRACTICE_ID);
  }

  /**
   * @return the supportedMdoTypes
   */
  public Map<String, DpPropertyDescription> getSupportedMdoTypes() {
    return supportedMdoTypes;
  }

  /**
   * @param supportedMdoTypes the supportedMdoTypes to set
   */
  public void setSupportedMdoTypes(Map<String, DpPropertyDescription> supportedMdoTypes) {
    this.supportedMdoTypes = supportedMdoTypes;
  }

  /**
   * Gets a stored activated patient file object.
   * 
   * @param patientId the ais patient id
   * @return the stored objectstate object or null if not found
   */
  public ObjectstateObject getActivatedPatientFileObject(String patientId) {
    return activatesPatientFiles.get(patientId);
  }

  /**
   * Gets the first activated patient file object in the session cache.
   * 
   * @return the objectstate file object or null if none are registered
   *         in this session.
   */
  public ObjectstateObject getFirstActivatedPatientFileObject() {
    if (!activatesPatientFiles.isEmpty()) {
      // Which entry counts as first follows HashMap iteration order, not insertion order.
      return activatesPatientFiles.values().iterator().next();
    }
    return null;
  }

  /**
   * Puts a new patient file object.
   * 
   * @param patientId the ais patient id
   * @param file the objectstate file object
   */
  public void putActivatedPatientFileObject(String patientId, ObjectstateObject file) {
    activatesPatientFiles.put(patientId, file);
  }

  /**
   * Removes a stored activated patient file object.
   * 
   * @param patientId the ais patient id
   */
  public void removeActivatedPatientFileObject(String patientId) {
    activatesPatientFiles.remove(patientId);
  }

}
