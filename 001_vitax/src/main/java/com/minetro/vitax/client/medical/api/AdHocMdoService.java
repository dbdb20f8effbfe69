/*
 * Handles ad-hoc MDO sending for an institution. It checks that a patient and record may be sent
 * ad hoc, stores the token and secret of a sent MDO in the local database, finds those stored
 * params again, and starts a background task that cancels an e-prescription ad-hoc MDO. Each
 * public static entry point creates a new instance with no fields and delegates to a private
 * method, so nothing is kept between calls. Cancelling looks up params stored earlier by data
 * record id, so keepAdHocMdoParams must have saved them before.
 */
package com.minetro.vitax.client.medical.api;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.InstitutionFeatureService;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.api.ValidateTools;
import com.minetro.vitax.client.data.AdHocMdoParam;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.db.AdHocMdoParamDao;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.tasks.CancelEPrescriptionAdHocMdoTask;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.util.StringTools;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdHocMdoService {

  private static final Logger log = LoggerFactory.getLogger(AdHocMdoService.class);

  /**
   * Throws ClientException at the first failed check, in this order: patient present, ad-hoc
   * feature, mobile number, birthday, MDO types. It returns normally when all checks pass.
   */
  public static void checkAdHocOption(UUID vxInstitutionUid, Patient patient, MdmRecordData data, ResourceMap resMap) throws ClientException {
    AdHocMdoService adHocMdoService = new AdHocMdoService();
    adHocMdoService.doCheckAdHocOption(vxInstitutionUid, patient, data, resMap);
  }

  /**
   * Returns the id that performLocalBackgroundTask gives for the started cancel task. If no stored
   * params match, it throws ClientRuntimeException with MDO_NOT_FOUND instead of returning null.
   */
  public static String cancelAdHocMdo(UUID vxInstitutionUid, StringBuffer taskExecuterLogId, String patientId, String dataRecordID, List<String> token, String mdoType) {
    AdHocMdoService adHocMdoService = new AdHocMdoService();
    return adHocMdoService.doCancelAdHocMdo(vxInstitutionUid, taskExecuterLogId, patientId, dataRecordID, token, mdoType);
  }

  /**
   * Saves or updates the params of an ad-hoc MDO. adHocMdo must be non-null because its id is read
   * first.
   */
  public static void keepAdHocMdoParams(String institutionUid, String patientAisId, MDO adHocMdo, String base64token, String adHocSecret) {
    AdHocMdoService adHocMdoService = new AdHocMdoService();
    adHocMdoService.doKeepAdHocMdoParams(institutionUid, patientAisId, adHocMdo, base64token, adHocSecret);
  }

  /**
   * Returns the first stored param matching institution, patient, data record id and MDO type, or
   * null if there is none.
   */
  public static AdHocMdoParam findClientAdHocParamByDataRecordId(String institutionUid, AdHocMdoParamDao adHocMdoDao, String patientAisId, String dataRecordId, String mdoType) {
    AdHocMdoService adHocMdoService = new AdHocMdoService();
    return adHocMdoService.doFindClientAdHocParamByDataRecordId(institutionUid, adHocMdoDao, patientAisId, dataRecordId, mdoType);
  }

  private void doCheckAdHocOption(UUID vxInstitutionUid, Patient patient, MdmRecordData data, ResourceMap resMap) throws ClientException {
    // Checked first because every later check reads fields of patient.
    if (patient == null) {
      throw new ClientException(ClientErrorType.MISSING_PATIENT_DATA);
    }

    if (!InstitutionFeatureService.hasAdHocFeature(vxInstitutionUid)) {
      throw new ClientException(ClientErrorType.FUNCTION_NOT_ALLOWED, resMap.getString("ClientAPI.NoContractAuthorisation.Text"));
    }

    // The default locale's country is the fallback region for the mobile check. A country on the
    // patient's address overrides it unless that country is empty or the literal UNKNOWN in any
    // case. For example, a default of DE and a patient country of AT gives AT, while a patient
    // country of unknown keeps DE.
    String countryCode = Locale.getDefault().getCountry();
    if (patient.getAddress() != null && patient.getAddress().getCountry() != null && StringUtils.isNotEmpty(patient.getAddress().getCountry().getIdentifier())
        && !StringUtils.equalsIgnoreCase(patient.getAddress().getCountry().getIdentifier(), "UNKNOWN")) {
      countryCode = patient.getAddress().getCountry().getIdentifier();
    }

    if (!OfficeModel.getInstance(vxInstitutionUid).getEServices().isValidMobileNumber(patient.getMobileNumber(), countryCode)) {
      throw new ClientException(ClientErrorType.INVALID_MOBILE_NUMBER, patient.getMobileNumber());
    }

    // Caught here because formatting a null birthday below would throw instead of reporting
    // INVALID_DATE_OF_BIRTH.
    if (patient.getBirthday() == null) {
      throw new ClientException(ClientErrorType.INVALID_DATE_OF_BIRTH, "null");
    }

    // The birthday is passed as yyyyMMdd text, so 15 March 1980 becomes 19800315 before
    // ValidateTools checks it.
    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
    ValidateTools.checkDayOfBirth(sdfDate.format(patient.getBirthday()));

    // without the general ad-hoc feature only e-prescription MDOs may be sent
    if (!InstitutionFeatureService.hasGeneralAdHocFeature(vxInstitutionUid)) {
      List<String> types = Arrays.asList(MdmRecordService.getERezeptTypes());
      // containsOnly returns the type of the first MDO not among the e-prescription types, using a
      // case-sensitive list lookup. A null result means every type is allowed. data is only read
      // on this branch, where it must be non-null.
      String illegalMdoType = MdmRecordData.containsOnly(data.getMdos(), types);
      if (StringUtils.isNotEmpty(illegalMdoType)) {
        throw new ClientException(ClientErrorType.ILLEGAL_MDO_TYPE, resMap.getString("ClientAPI.AdHocMdoError.Text"), illegalMdoType);
      }
    }
  }

  private String doCancelAdHocMdo(UUID vxInstitutionUid, StringBuffer taskExecuterLogId, String patientId, String dataRecordID, List<String> token, String mdoType) {

    // vxInstitutionUid must be non-null here because toString is called on it.
    AdHocMdoParam clientAdHocMdoKeyData = doFindClientAdHocParamByDataRecordId(vxInstitutionUid.toString(), Database.getInstance().getAdHocMdoDao(), patientId,
        dataRecordID, mdoType);
    if (clientAdHocMdoKeyData != null) {
      // The cancel runs as a local background task under a new random id.
      String cancelTaskExecuterLogId = ClientAPI.performLocalBackgroundTask(vxInstitutionUid, new CancelEPrescriptionAdHocMdoTask(vxInstitutionUid, clientAdHocMdoKeyData, token),
          UUID.randomUUID().toString());
      return cancelTaskExecuterLogId;

    } else {
      // The message template is filled with dataRecordID first and patientId second.
      String msg = StringTools.formatMessage(Application.getInstance().getContext().getResourceMap(AdHocMdoService.class).getString("MdoNotFound.text"), dataRecordID, patientId);
      throw new ClientRuntimeException(ClientErrorType.MDO_NOT_FOUND, msg);
    }

  }

  private void doKeepAdHocMdoParams(String institutionUid, String patientAisId, MDO adHocMdo, String base64token, String adHocSecret) {
    AdHocMdoParamDao adHocMdoDao = Database.getInstance().getAdHocMdoDao();
    // A saved row is looked up by institution, token and secret, then narrowed by MDO uid. Keeping
    // the same MDO again with the same token and secret therefore reuses the found object.
    // Otherwise a fresh param goes to the same update call.
    AdHocMdoParam adHocMdoParam = findClientAdHocParam(institutionUid, adHocMdoDao, adHocMdo.getId(), base64token, adHocSecret);

    if (adHocMdoParam == null) {
      adHocMdoParam = new AdHocMdoParam();
    }
    // Every field is overwritten, and the data record id comes from the MDO's getExId.
    adHocMdoParam.setVxInstitutionUid(institutionUid);
    adHocMdoParam.setPatientAisId(patientAisId);
    adHocMdoParam.setMdoUid(adHocMdo.getId());
    adHocMdoParam.setMdoType(adHocMdo.getType());
    adHocMdoParam.setDataRecordId(adHocMdo.getExId());
    adHocMdoParam.setAdHocSecret(adHocSecret);
    adHocMdoParam.setAdHocToken(base64token);

    // valueDate is only set when the MDO has a date. Otherwise a found row keeps its earlier value
    // and a new one leaves it unset.
    if (adHocMdo.getDate() != null) {
      adHocMdoParam.setValueDate(adHocMdo.getDate().toDate());
    }
    adHocMdoDao.update(adHocMdoParam);

    log.debug("Keep AdHocParams with patientAisId={} and dataRecordId={} and MdoId={} into localDb." ,adHocMdoParam.getPatientAisId(), adHocMdoParam.getDataRecordId(), adHocMdoParam.getMdoUid());

  }

  private AdHocMdoParam findClientAdHocParam(String institutionUid, AdHocMdoParamDao adHocMdoDao, String mdoId, String base64Token, String adHocSecret) {
    // Returns null when the DAO finds nothing or no found param has a uid matching mdoId.
    List<AdHocMdoParam> clientAdHocParams = adHocMdoDao.findByAdHocKeys(institutionUid, base64Token, adHocSecret);
    if (CollectionUtils.isNotEmpty(clientAdHocParams)) {
      // A match is returned only if its MDO uid equals mdoId, compared case-insensitively.
      if (CollectionUtils.size(clientAdHocParams) == 1 && StringUtils.equalsIgnoreCase(clientAdHocParams.get(0).getMdoUid(), mdoId)) {
        return clientAdHocParams.get(0);
      }
      // When several params share the token and secret, the first matching one in DAO order wins.
      for (AdHocMdoParam clientAdHocParam : clientAdHocParams) {
        if (StringUtils.equalsIgnoreCase(clientAdHocParam.getMdoUid(), mdoId))
          return clientAdHocParam;
      }
    }
    return null;
  }

  private AdHocMdoParam doFindClientAdHocParamByDataRecordId(String institutionUid, AdHocMdoParamDao adHocMdoDao, String patientAisId, String dataRecordId, String mdoType) {
    // The DAO result must be non-null because isEmpty is called on it directly. With several
    // matches, only the first in the DAO's order is returned.
    List<AdHocMdoParam> clientAdHocParams = adHocMdoDao.findByDataRecordId(institutionUid, patientAisId, dataRecordId, mdoType);
    if (clientAdHocParams.isEmpty()) {
      return null;
    } else {
      return clientAdHocParams.iterator().next();
    }
  }

}
