/*
 * Runs patient registration for the eServices network on top of PatientRegistration. Preparing the
 * account registers the patient in the institution's organization and stores the returned uid,
 * number and super-PIN. Enrolling then logs in as that patient with the super-PIN, grants an
 * insert right and marks the patient as identified. Since enrollPatient reads the vx number and
 * super-PIN that preparePatientAccountSdk puts into the login infos, preparation has to run first.
 * Each step is guarded by its own performed flag, so repeating a call that has already succeeded
 * does nothing.
 */
package com.minetro.vitax.client.assistant;

import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.client.data.account.PreparedPatientData;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.shared.cdm.Organization;
import com.jalmenex.life.shared.cdm.Person;
import com.minetro.vitax.business.contract.login.RegistrationResult;
import com.minetro.vitax.client.HealthRecordModel;
import com.minetro.vitax.client.card.SmartCardInterface;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.PatientRegistrationLoginType;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.platform.PatientMapper;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.registration.PatientRegistration;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.information.api.NetworkType;

import java.util.Calendar;
import java.util.UUID;

import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PatientRegistrationForEServices extends PatientRegistration {

  private static final Logger log = LoggerFactory.getLogger(PatientRegistrationForEServices.class);
  private final ResourceMap resources;

  /**
   * Creates the eServices patient registration.
   *
   * @param institution contains all infos about the chosen hcp institution.
   * @param hcp         is the chosen hcp.
   * @param patient     is the patient to register.
   */
  public PatientRegistrationForEServices(final Institution institution, final User hcp,
      final Patient patient, final CredentialData patientLogin, String primaryHcp,
      final DssProject netId, Customization customization, ResourceMap resources) {
    super(institution, hcp, patient, patientLogin, primaryHcp, netId, customization);
    this.resources = resources;
    // No patient login type is used here. A smart card interface is attached only when the
    // project's net id differs, ignoring case, from the eServices net id.
    setLoginType(PatientRegistrationLoginType.NONE);
    if (!NetworkType.ESERVICES.getNetId().equalsIgnoreCase(netId.getNetId())) {
      setSci(SmartCardInterface.getInstance());
    }
    log.debug("Patient registration with netId: {}", netId);
  }

  public void preparePatientAccount() throws Exception {
    preparePatientAccountSdk();
  }

  /**
   * Registers the patient in the institution's organization and stores the resulting account data.
   *
   * @throws ElementNotFoundException if prepare of account not succeeded
   */
  protected void preparePatientAccountSdk() throws ElementNotFoundException {
    // Once the prepare flag is set, later calls return without contacting the office again.
    if (!isPrepareAccountPerformed()) {
      log.debug("start preparePatientAccountSdk()...");
      Person person = PatientMapper.mapPatient2Person(getPatient());
      Object organization;
      // Pharmacies are looked up through the pharmacy service and every other institution through
      // the practice service, both by the institution uid as a string.
      if (getInstitution().isPharmacy()) {
        organization = getOffice().getPharmacyService()
            .findByCgmUid(getInstitution().getVxInstitutionUid().toString());
      } else {
        organization = getOffice().getPracticeService()
            .findByCgmUid(getInstitution().getVxInstitutionUid().toString());
      }

      assert organization != null;
      PreparedPatientData preparedPatientData = getOffice().registerNewPatientInOrganization(
          (Organization) organization, person, getDssProject().getNetId());
      // UUID.fromString throws IllegalArgumentException if the returned uid is not in UUID form,
      // which stops the method before any flag is set.
      getPatient().setVxPatientUid(UUID.fromString(preparedPatientData.getCgmUid()));
      getPatient().setVxPatientNumber(preparedPatientData.getCgmNumber());

      getLoginInfos().setSuperPin(preparedPatientData.getSuperPin());
      getLoginInfos().setVxNumber(preparedPatientData.getCgmNumber());

      // A registration result is created only if none exists yet, so an existing one is filled in
      // rather than replaced.
      if (getRegistrationResult() == null) {
        setRegistrationResult(new RegistrationResult());
      }
      getRegistrationResult()
          .setParticipant(getOffice().getIPatient(getPatient().getVxPatientUid()));
      getRegistrationResult().setSuperPin(preparedPatientData.getSuperPin().toCharArray());

      // All three flags are set because this one call covers preparation, account preparation and
      // account registration. The updated patient is then saved through the patient DAO.
      setPrepareRegistrationPerformed(true);
      setPrepareAccountPerformed(true);
      setRegisterAccountPerformed(true);
      getPatient().update(getPatient());
      Database.getInstance().getPatientDao().update(getPatient());
    }
  }

  @Override
  public void enrollPatient() throws Exception {
    if (!isEnrollmentPerformed()) {
      log.info("Enrolling patient for {}...", getDssProject().getNetId());
      // Any cached enrolment entry for this patient and net id is dropped before the enrolment is
      // changed.
      getOffice().deleteParticipantEnrollCacheEntry(getPatient().getVxPatientUid(),
          getDssProject().getNetId());

      final CredentialData loginSuperPin = CredentialData.superpin(
          getLoginInfos().getVxNumber(), getLoginInfos().getSuperPin());

      // If granting the insert right throws, the eServices call and the flag are skipped, so a
      // later call runs the whole step again.
      setInfiniteInsertionRight(loginSuperPin);
      getOffice().getEServices()
          .setPatientIdentifiedInclGroupPractice(getPatient().getVxPatientUid().toString());

      setEnrollmentPerformed(true);
    }
  }


  @Override
  protected void enrollPatientInNetwork(final CredentialData patientLoginData) throws Exception {
    // not used due to override
  }

  @Override
  protected String getIdentifierOfDesiredCMT() {
    return "CONTRACT_ESERVICES";
  }

  public void registerAccount(VxAssistantPanel source) {
    // not used
  }

  /**
   * Opens a patient session with the given credential, then creates an insert right from now to
   * the far end date. The session is closed in every case, and timings are logged only at trace
   * level.
   */
  private void setInfiniteInsertionRight(final CredentialData patientLoginData)
      throws AuthenticationException {
    log.debug("start setInfiniteInsertionRight()...");
    long t1 = System.currentTimeMillis();
    final HealthRecordModel visit = getOffice().loginPatient(patientLoginData);
    if (log.isTraceEnabled()) {
      log.trace("getOffice().loginPatient() took {} ms", (System.currentTimeMillis() - t1));
    }

    final Calendar infinity = Calendar.getInstance();
    // insert right is valid until the year 2099
    infinity.set(Calendar.YEAR, 2099);

    t1 = System.currentTimeMillis();
    try {
      visit.createInsertRight(Calendar.getInstance(), infinity);
    } finally {
      // The session is closed with false even when createInsertRight throws; the exception still
      // propagates afterwards.
      visit.close(false);
    }
    if (log.isTraceEnabled()) {
      log.trace("visit.createInsertRight took {} ms", (System.currentTimeMillis() - t1));
    }
    if (log.isTraceEnabled()) {
      log.trace("end enrollPatientInNetwork");
    }
  }

  public ResourceMap getResources() {
    return resources;
  }
}
